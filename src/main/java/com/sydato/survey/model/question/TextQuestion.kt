package com.sydato.survey.model.question

/**
 * A question answered in free text.
 */
class TextQuestion : Question()
