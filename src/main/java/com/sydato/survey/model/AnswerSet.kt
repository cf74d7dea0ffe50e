package com.sydato.survey.model

/**
 * One submission of a survey; the server gives it its id.
 */
class AnswerSet(val surveyId: Int, val id: Int?, val userAnswers: List<UserAnswer>)
