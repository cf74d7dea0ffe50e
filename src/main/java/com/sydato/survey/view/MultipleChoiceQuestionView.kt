/*
 * Builds one button per choice on each bind, radio buttons when isSingleSelection and check boxes
 * otherwise, checked from the saved answer's ids. Clicks become listener calls: the full set of
 * checked ids for check boxes, or a branch check followed by the single chosen id for radio
 * buttons.
 */
package com.sydato.survey.view

import android.content.Context
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RadioButton
import com.sydato.survey.listener.QuestionInteractionListener
import com.sydato.survey.model.SurveyItemViewModel
import com.sydato.survey.model.question.MultipleChoiceQuestion

/**
 * A multiple-choice question: radio buttons for a single choice, which may branch, or check boxes.
 */
class MultipleChoiceQuestionView(context: Context) : SurveyItemView<MultipleChoiceQuestion>(context) {
    private val choicesView = LinearLayout(context)

    init {
        choicesView.orientation = VERTICAL
        addView(choicesView)
    }

    override fun bind(item: MultipleChoiceQuestion, viewModelMap: Map<String, SurveyItemViewModel>, editable: Boolean, listener: QuestionInteractionListener) {
        showTitle(item)
        choicesView.removeAllViews()
        val chosen = viewModelMap[item.uuid]?.answer?.multipleChoiceAnswerIds.orEmpty()
        val buttons = item.choices.map { choice ->
            val button: CompoundButton = if (item.isSingleSelection) RadioButton(context) else CheckBox(context)
            button.text = choice.text
            button.isChecked = choice.id in chosen
            button.isEnabled = editable
            choicesView.addView(button)
            button
        }
        buttons.forEachIndexed { index, button ->
            val choice = item.choices[index]
            button.setOnClickListener {
                if (!item.isSingleSelection) {
                    // Reads every box after the click toggled it: with ids 4, 7 and 9 and the
                    // first and last checked, it sends [4, 9]; none checked clears the answer
                    // instead.
                    val ids = item.choices.filterIndexed { i, _ -> buttons[i].isChecked }.map { it.id }
                    if (ids.isEmpty()) listener.onQuestionCleared(item.uuid) else listener.onQuestionInteraction(item, ids)
                } else if (viewModelMap[item.uuid]?.answer?.multipleChoiceAnswerIds != listOf(choice.id)) {
                    // The radio buttons are not in a RadioGroup, so the others are unchecked by
                    // hand.
                    buttons.forEach { it.isChecked = it === button }
                    listener.checkForQuestionBranch(item.questionNumber, choice, item.uuid)
                    listener.onQuestionInteraction(item, choice.id)
                }
            }
        }
    }
}
