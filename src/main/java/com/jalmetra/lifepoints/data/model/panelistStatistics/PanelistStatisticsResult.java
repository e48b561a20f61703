/*
 * Wraps one Data object that holds a panelist id and three survey counters, each read and written
 * through plain accessors with no checks or derived values.
 */
package com.jalmetra.lifepoints.data.model.panelistStatistics;

public final class PanelistStatisticsResult {
    private Data data;

    public static final class Data {
        /**
         * All three counters are primitive ints that default to 0, so an unset count and a real
         * zero look alike, and no relation between the counts is enforced.
         */
        private int firstProfilersTaken;
        private String panelistId;
        private int surveysCompleted;
        private int surveysTaken;

        public final int getFirstProfilersTaken() {
            return this.firstProfilersTaken;
        }

        public final String getPanelistId() {
            return this.panelistId;
        }

        public final int getSurveysCompleted() {
            return this.surveysCompleted;
        }

        public final int getSurveysTaken() {
            return this.surveysTaken;
        }

        public final void setFirstProfilersTaken(int firstProfilersTaken) {
            this.firstProfilersTaken = firstProfilersTaken;
        }

        public final void setPanelistId(String panelistId) {
            this.panelistId = panelistId;
        }

        public final void setSurveysCompleted(int surveysCompleted) {
            this.surveysCompleted = surveysCompleted;
        }

        public final void setSurveysTaken(int surveysTaken) {
            this.surveysTaken = surveysTaken;
        }
    }

    /**
     * Null until setData is called.
     */
    public final Data getData() {
        return this.data;
    }

    public final void setData(Data data) {
        this.data = data;
    }
}
