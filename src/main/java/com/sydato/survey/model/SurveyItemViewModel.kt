package com.sydato.survey.model

import com.sydato.survey.model.question.Question

/**
 * A question of the shown survey with the user's answer to it.
 */
class SurveyItemViewModel(val question: Question, var answer: UserAnswer?) {
    var lastViewedChildPosition: Int = 0
    var validator: Validator? = null
    var isChild: Boolean = false
    var isBranched: Boolean = false

    /**
     * Without a validator, a question counts as answered when it holds an answer.
     */
    val isAnswered: Boolean
        get() = validator?.isAnswered() ?: (answer != null)

    /**
     * Without a validator nothing is required, so the question never holds back submission.
     */
    fun fulfillsRequirements(): Boolean = validator?.fulfillsRequirements() ?: true

    /**
     * Tells whether a question is answered, and so whether a required one lets the survey be
     * submitted.
     */
    class Validator(private val required: Boolean, private val answered: () -> Boolean) {
        fun isAnswered(): Boolean = answered()

        fun fulfillsRequirements(): Boolean = !required || answered()
    }
}
