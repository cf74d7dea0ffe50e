/*
 * Base of the survey question kinds, read from JSON by Gson through the Deserializer named in
 * @JsonAdapter. The vals' defaults stand only until Gson fills them from the reply.
 */
package com.sydato.survey.model.question

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.annotations.JsonAdapter
import com.sydato.survey.model.SurveyItem
import com.sydato.survey.model.SurveyItemViewModel
import java.lang.reflect.Type

/**
 * A survey question; its "type" names its kind. Questions sort by position, grid rows
 * (children) after the rest.
 */
@JsonAdapter(Question.Deserializer::class)
abstract class Question : SurveyItem {
    val uuid: String = ""
    val type: String = ""
    val text: String = ""
    val position: Int = 0
    val isRequired: Boolean = false
    val isChild: Boolean = false
    var questionNumber: String = ""

    /**
     * Answered when the view model map holds an answer under this uuid; GridQuestion overrides
     * this to check its rows instead.
     */
    open fun getValidator(viewModelMap: Map<String, SurveyItemViewModel>): SurveyItemViewModel.Validator {
        return SurveyItemViewModel.Validator(isRequired) { viewModelMap[uuid]?.answer != null }
    }

    class Deserializer : JsonDeserializer<Question> {
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Question {
            // Picks the class by "type": "multiple_choice" and "grid" map to their classes, any
            // other value to TextQuestion; an object with no "type" member fails here.
            return context.deserialize(json, when (json.asJsonObject.get("type").asString) {
                "multiple_choice" -> MultipleChoiceQuestion::class.java
                "grid" -> GridQuestion::class.java
                else -> TextQuestion::class.java
            })
        }
    }
}
