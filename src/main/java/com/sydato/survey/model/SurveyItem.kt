package com.sydato.survey.model

/**
 * One row of a survey's list: a question or the survey's description.
 */
interface SurveyItem
