package com.sydato.survey.model.question

import com.sydato.survey.model.SurveyItemViewModel

/**
 * A question made of rows, each a child question of its own; it is answered when every row is.
 */
class GridQuestion : Question() {
    val questions: List<Question> = emptyList()

    override fun getValidator(viewModelMap: Map<String, SurveyItemViewModel>): SurveyItemViewModel.Validator {
        // Answered only when every row has an answer, so a grid with no rows counts as answered.
        return SurveyItemViewModel.Validator(isRequired) { questions.all { viewModelMap[it.uuid]?.answer != null } }
    }
}
