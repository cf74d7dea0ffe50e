/*
 * Shows a grid question one row at a time, rebuilding the row's radio buttons on every move. bind
 * opens on the view model's lastViewedChildPosition; previous and next first report the new
 * position through onChildQuestionViewed, as this view never writes that position itself. Each
 * choice click is reported as a single choice id for the row's question.
 */
package com.sydato.survey.view

import android.content.Context
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import com.sydato.survey.R
import com.sydato.survey.listener.QuestionInteractionListener
import com.sydato.survey.model.SurveyItemViewModel
import com.sydato.survey.model.question.GridQuestion
import com.sydato.survey.model.question.MultipleChoiceQuestion

/**
 * A grid question, one row at a time: the row's choices, and buttons to the previous and the next
 * row. It opens on the row viewed last.
 */
class GridQuestionView(context: Context) : SurveyItemView<GridQuestion>(context) {
    private val rowTitle = TextView(context)
    private val choicesView = LinearLayout(context)
    private val previous = Button(context)
    private val next = Button(context)

    init {
        choicesView.orientation = VERTICAL
        addView(rowTitle)
        addView(choicesView)
        val buttons = LinearLayout(context)
        previous.setText(R.string.SURVEY_GRID_PREVIOUS)
        next.setText(R.string.SURVEY_GRID_NEXT)
        buttons.addView(previous)
        buttons.addView(next)
        addView(buttons)
    }

    override fun bind(item: GridQuestion, viewModelMap: Map<String, SurveyItemViewModel>, editable: Boolean, listener: QuestionInteractionListener) {
        showTitle(item)
        showRow(item, viewModelMap[item.uuid]?.lastViewedChildPosition ?: 0, viewModelMap, editable, listener)
    }

    private fun showRow(item: GridQuestion, position: Int, viewModelMap: Map<String, SurveyItemViewModel>, editable: Boolean, listener: QuestionInteractionListener) {
        // Every row must be a MultipleChoiceQuestion and position must be in range, so a grid
        // needs at least one row.
        val row = item.questions[position] as MultipleChoiceQuestion
        // Position 2 of 5 rows shows "(3/5)", as position counts from 0.
        rowTitle.text = "${row.text} (${position + 1}/${item.questions.size})"
        choicesView.removeAllViews()
        val chosen = viewModelMap[row.uuid]?.answer?.multipleChoiceAnswerIds.orEmpty()
        row.choices.forEach { choice ->
            val button = RadioButton(context)
            button.text = choice.text
            button.isChecked = choice.id in chosen
            button.isEnabled = editable
            button.setOnClickListener {
                // The buttons sit in a plain LinearLayout, not a RadioGroup, so the others are
                // unchecked here by hand to keep one choice shown.
                for (i in 0 until choicesView.childCount) (choicesView.getChildAt(i) as RadioButton).isChecked = choicesView.getChildAt(i) === button
                listener.onQuestionInteraction(row, choice.id)
            }
            choicesView.addView(button)
        }
        // At row 0 previous is off and at the last row next is off, so moveTo never gets an index
        // out of range.
        previous.isEnabled = position > 0
        next.isEnabled = position < item.questions.size - 1
        // Set again on each row, replacing the earlier handlers, so they capture the current
        // position.
        previous.setOnClickListener { moveTo(item, position - 1, viewModelMap, editable, listener) }
        next.setOnClickListener { moveTo(item, position + 1, viewModelMap, editable, listener) }
    }

    private fun moveTo(item: GridQuestion, position: Int, viewModelMap: Map<String, SurveyItemViewModel>, editable: Boolean, listener: QuestionInteractionListener) {
        listener.onChildQuestionViewed(item.uuid, position)
        showRow(item, position, viewModelMap, editable, listener)
    }
}
