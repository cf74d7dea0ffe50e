package com.sydato.survey.model

import com.sydato.survey.model.question.Question

/**
 * A choice of a multiple-choice question; choosing it can branch into further questions.
 */
class Choice {
    val id: Int = 0
    val text: String = ""
    /**
     * Null when this choice opens no further questions.
     */
    val questionBranch: List<Question>? = null
}
