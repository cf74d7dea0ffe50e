package com.sydato.survey.model.question

import com.sydato.survey.model.Choice

/**
 * A question answered by one choice, or by any number of them.
 */
class MultipleChoiceQuestion : Question() {
    /**
     * false, the default when the server leaves it out, allows any number of choices.
     */
    val isSingleSelection: Boolean = false
    val choices: List<Choice> = emptyList()
}
