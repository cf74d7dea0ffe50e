package com.sydato.survey.listener

import com.sydato.survey.model.Choice
import com.sydato.survey.model.question.Question

/**
 * What the question rows report as the user answers.
 */
interface QuestionInteractionListener {
    fun onQuestionInteraction(question: Question, answer: String)

    fun onQuestionInteraction(question: Question, multipleChoiceId: Int)

    fun onQuestionInteraction(question: Question, multipleChoiceIds: List<Int>)

    /**
     * Sent when a multiple-selection question has no choice left checked.
     */
    fun onQuestionCleared(uuid: String)

    /**
     * viewedChildPosition is the index of the grid row now shown, counting from 0.
     */
    fun onChildQuestionViewed(uuid: String, viewedChildPosition: Int)

    /**
     * A single choice was chosen; its branch, if any, replaces the one shown below the question.
     */
    fun checkForQuestionBranch(questionNumber: String, choice: Choice, uuid: String)
}
