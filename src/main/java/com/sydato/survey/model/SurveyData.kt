package com.sydato.survey.model

import com.sydato.survey.model.question.Question

/**
 * A survey as the server sends it: its questions, which version of them this is, and how often a
 * user may submit.
 */
class SurveyData {
    val description: String? = null
    val questions: List<Question> = emptyList()
    val submissionRuleType: String? = null
    val version: Int = 0
    val loginRequired: Boolean = false
    /**
     * These defaults hold when the server leaves a field out: no sign-in needed, open to
     * submissions.
     */
    val submissionsEnabled: Boolean = true

    /**
     * type is the value of submissionRuleType as the server sends it.
     */
    enum class SubmissionRuleType(val type: String) {
        SINGLE("single"),
        CAN_REVISE_SUBMISSION("can_revise_submission"),
        MULTIPLE("multiple")
    }
}
