package com.sydato.survey.model

/**
 * The answer to one question: a text, or the ids of the chosen choices.
 */
class UserAnswer(val uuid: String, val type: String, val text: String?, val multipleChoiceAnswerIds: List<Int>) {

    constructor(uuid: String, type: String, text: String) : this(uuid, type, text, emptyList())

    /**
     * A single choice is kept as a one-item id list, like several choices; text is then null.
     */
    constructor(uuid: String, type: String, multipleChoiceId: Int) : this(uuid, type, null, listOf(multipleChoiceId))

    constructor(uuid: String, type: String, multipleChoiceIds: List<Int>) : this(uuid, type, null, multipleChoiceIds)
}
