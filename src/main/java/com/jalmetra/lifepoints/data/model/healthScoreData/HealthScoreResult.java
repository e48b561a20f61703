/*
 * Holds a response made of a list of Datum entries, each with an id, a type and an Attributes
 * block. That block carries a page title, four question texts, three response option lists and a
 * version id. Every field is private, with a plain getter and setter, and nothing is validated or
 * copied: getters hand back the stored references, lists included, so changes through them reach
 * the held object. Unset fields keep Java defaults, so strings, lists, description and data start
 * null, the tid starts at 0 and status starts false.
 */
package com.jalmetra.lifepoints.data.model.healthScoreData;

import java.util.List;

public final class HealthScoreResult {
    /**
     * Null until set, so callers must tell a null list apart from an empty one.
     */
    private List<Datum> data;

    /**
     * Question wording and answer choices for one entry; the easy, enjoyable and wantmore
     * questions each have a matching response list, while shs_question_reason has none.
     */
    public static final class Attributes {
        private String button_label;
        /**
         * Typed as Object, so any kind of value is accepted and the getter gives no type
         * guarantee; check the runtime type before casting.
         */
        private Object description;
        /**
         * Primitive int, so an absent value reads as 0 and cannot be told apart from a real 0.
         */
        private int drupal_internal__tid;
        private String langcode;
        private String name;
        private String shs_page_title;
        private String shs_question_easy;
        private String shs_question_enjoyable;
        private String shs_question_reason;
        private String shs_question_wantmore;
        /**
         * The response lists are held by reference: setters keep the caller's list and getters
         * return it, so later edits on either side show through.
         */
        private List<String> shs_response_easy;
        private List<String> shs_response_enjoyable;
        private List<String> shs_response_wantmore;
        private String shs_version_id;
        /**
         * Primitive boolean, so an unset status reads as false.
         */
        private boolean status;

        public final String getButton_label() {
            return this.button_label;
        }

        public final Object getDescription() {
            return this.description;
        }

        public final int getDrupal_internal__tid() {
            return this.drupal_internal__tid;
        }

        public final String getLangcode() {
            return this.langcode;
        }

        public final String getName() {
            return this.name;
        }

        public final String getShs_page_title() {
            return this.shs_page_title;
        }

        public final String getShs_question_easy() {
            return this.shs_question_easy;
        }

        public final String getShs_question_enjoyable() {
            return this.shs_question_enjoyable;
        }

        public final String getShs_question_reason() {
            return this.shs_question_reason;
        }

        public final String getShs_question_wantmore() {
            return this.shs_question_wantmore;
        }

        public final List<String> getShs_response_easy() {
            return this.shs_response_easy;
        }

        public final List<String> getShs_response_enjoyable() {
            return this.shs_response_enjoyable;
        }

        public final List<String> getShs_response_wantmore() {
            return this.shs_response_wantmore;
        }

        public final String getShs_version_id() {
            return this.shs_version_id;
        }

        public final boolean getStatus() {
            return this.status;
        }

        public final void setButton_label(String button_label) {
            this.button_label = button_label;
        }

        public final void setDescription(Object description) {
            this.description = description;
        }

        public final void setDrupal_internal__tid(int drupal_internal__tid) {
            this.drupal_internal__tid = drupal_internal__tid;
        }

        public final void setLangcode(String langcode) {
            this.langcode = langcode;
        }

        public final void setName(String name) {
            this.name = name;
        }

        public final void setShs_page_title(String shs_page_title) {
            this.shs_page_title = shs_page_title;
        }

        public final void setShs_question_easy(String shs_question_easy) {
            this.shs_question_easy = shs_question_easy;
        }

        public final void setShs_question_enjoyable(String shs_question_enjoyable) {
            this.shs_question_enjoyable = shs_question_enjoyable;
        }

        public final void setShs_question_reason(String shs_question_reason) {
            this.shs_question_reason = shs_question_reason;
        }

        public final void setShs_question_wantmore(String shs_question_wantmore) {
            this.shs_question_wantmore = shs_question_wantmore;
        }

        public final void setShs_response_easy(List<String> shs_response_easy) {
            this.shs_response_easy = shs_response_easy;
        }

        public final void setShs_response_enjoyable(List<String> shs_response_enjoyable) {
            this.shs_response_enjoyable = shs_response_enjoyable;
        }

        public final void setShs_response_wantmore(List<String> shs_response_wantmore) {
            this.shs_response_wantmore = shs_response_wantmore;
        }

        public final void setShs_version_id(String shs_version_id) {
            this.shs_version_id = shs_version_id;
        }

        public final void setStatus(boolean status) {
            this.status = status;
        }
    }

    /**
     * One entry of the data list, with id and type as strings plus the Attributes block, which
     * stays null if never set.
     */
    public static final class Datum {
        private Attributes attributes;
        private String id;
        private String type;

        public final Attributes getAttributes() {
            return this.attributes;
        }

        public final String getId() {
            return this.id;
        }

        public final String getType() {
            return this.type;
        }

        public final void setAttributes(Attributes attributes) {
            this.attributes = attributes;
        }

        public final void setId(String id) {
            this.id = id;
        }

        public final void setType(String type) {
            this.type = type;
        }
    }

    /**
     * Returns the stored list itself, which may be null.
     */
    public final List<Datum> getData() {
        return this.data;
    }

    public final void setData(List<Datum> data) {
        this.data = data;
    }
}
