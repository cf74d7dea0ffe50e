/*
 * Sends three analytics events through AnalyticsTrackerUtil, each built and tracked at once: a
 * survey started, a survey left with whether it was submitted and how many questions were
 * answered, and a submission with its answer set id and answer count.
 */
package com.sydato.survey.metrics

import com.sydato.analytics.AnalyticsTrackerUtil
import com.sydato.analytics.TrackerEventBuilder

/**
 * The survey screen's analytics events.
 */
class SurveyMetrics {

    fun trackStartSurvey(surveyId: Int) {
        AnalyticsTrackerUtil.trackEvent(TrackerEventBuilder().setEvent("SurveyStarted")
                .addProperty("survey_id", surveyId).build())
    }

    /**
     * questionsAnswered is passed through as given; nothing here counts it.
     */
    fun trackLeaveSurvey(surveyId: Int, submitted: Boolean, questionsAnswered: Int) {
        AnalyticsTrackerUtil.trackEvent(TrackerEventBuilder().setEvent("SurveyLeft")
                .addProperty("survey_id", surveyId)
                .addProperty("submitted", submitted)
                .addProperty("questions_answered", questionsAnswered).build())
    }

    fun trackSubmission(surveyId: Int, answerSetId: Int, answerCount: Int) {
        AnalyticsTrackerUtil.trackEvent(TrackerEventBuilder().setEvent("SurveySubmitted")
                .addProperty("survey_id", surveyId)
                .addProperty("answer_set_id", answerSetId)
                .addProperty("answer_count", answerCount).build())
    }
}
