/*
 * Provides a fixed unsubscribe report: one shared instance returns a RemoteUnsubscribeReport built
 * from a static list of eleven reason questions and the source label "Portal". Ten reasons are
 * plain checkboxes with both middle arguments null. The last, REASON_OTHER, is a checkbox with
 * text input whose third argument carries REASON_OTHER_HINT_ID. The question list is built once,
 * when the class loads.
 */
package com.jalmetra.lifepoints.data.model.unsubscribe;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class UnsubscribeReportDataSource {
    /**
     * Eager singleton; the private constructor keeps this the only instance.
     */
    public static final UnsubscribeReportDataSource INSTANCE = new UnsubscribeReportDataSource();
    public static final String REASON_CANNOT_ACCESS_ACCOUNT = "cannot_access_account";
    public static final String REASON_DO_NOT_WANT_CONTACT_ANYMORE = "do_not_want_contact_anymore";
    public static final String REASON_NO_LONGER_INTERESTED = "no_longer_interested";
    public static final String REASON_OTHER = "other";
    public static final String REASON_OTHER_HINT_ID = "please_specify";
    public static final String REASON_PARTICIPATION_REPETITIVE = "participation_repetitive";
    public static final String REASON_PRIVACY_CONCERNS = "privacy_concerns";
    public static final String REASON_REWARDS_NOT_RELEVANT = "rewards_not_relevant";
    public static final String REASON_SURVEYS_DO_NOT_PAY_ENOUGH = "surveys_do_not_pay_enough";
    public static final String REASON_SURVEY_AVAILABILITY = "survey_availability";
    public static final String REASON_TOO_MANY_EMAILS = "too_many_emails_messages";
    public static final String REASON_TOO_MANY_SCREENOUTS = "too_many_screenouts";
    public static final String TYPE_CHECKBOX = "checkbox";
    public static final String TYPE_CHECKBOX_TEXT_INPUT = "checkbox_text_input";
    public static final String TYPE_TEXT_INPUT = "text_input";
    /**
     * The order of entries in this array is the order every report receives; adding a reason means
     * a new constant and a new entry here.
     */
    private static final List<RemoteUnsubscribeQuestion> questions = CollectionsKt.listOf(new RemoteUnsubscribeQuestion[]{new RemoteUnsubscribeQuestion(REASON_SURVEY_AVAILABILITY, null, null, TYPE_CHECKBOX), new RemoteUnsubscribeQuestion(REASON_TOO_MANY_EMAILS, null, null, TYPE_CHECKBOX), new RemoteUnsubscribeQuestion(REASON_CANNOT_ACCESS_ACCOUNT, null, null, TYPE_CHECKBOX), new RemoteUnsubscribeQuestion(REASON_SURVEYS_DO_NOT_PAY_ENOUGH, null, null, TYPE_CHECKBOX), new RemoteUnsubscribeQuestion(REASON_NO_LONGER_INTERESTED, null, null, TYPE_CHECKBOX), new RemoteUnsubscribeQuestion(REASON_DO_NOT_WANT_CONTACT_ANYMORE, null, null, TYPE_CHECKBOX), new RemoteUnsubscribeQuestion(REASON_TOO_MANY_SCREENOUTS, null, null, TYPE_CHECKBOX), new RemoteUnsubscribeQuestion(REASON_PRIVACY_CONCERNS, null, null, TYPE_CHECKBOX), new RemoteUnsubscribeQuestion(REASON_PARTICIPATION_REPETITIVE, null, null, TYPE_CHECKBOX), new RemoteUnsubscribeQuestion(REASON_REWARDS_NOT_RELEVANT, null, null, TYPE_CHECKBOX), new RemoteUnsubscribeQuestion(REASON_OTHER, null, REASON_OTHER_HINT_ID, TYPE_CHECKBOX_TEXT_INPUT)});

    private UnsubscribeReportDataSource() {
    }

    /**
     * Builds a new report object on each call, but every report shares the same questions list
     * instance.
     */
    public final RemoteUnsubscribeReport getUnsubscribeReport() {
        return new RemoteUnsubscribeReport(questions, "Portal");
    }
}
