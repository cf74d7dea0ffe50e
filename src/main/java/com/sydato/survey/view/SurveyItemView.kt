package com.sydato.survey.view

import android.content.Context
import android.graphics.Color
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sydato.survey.listener.QuestionInteractionListener
import com.sydato.survey.model.SurveyItem
import com.sydato.survey.model.SurveyItemViewModel
import com.sydato.survey.model.question.Question
import com.sydato.util.DimensionUtil

/**
 * A row of the survey list, a card showing one item.
 */
abstract class SurveyItemView<T : SurveyItem>(context: Context) : LinearLayout(context) {
    protected val titleView = TextView(context)

    init {
        orientation = VERTICAL
        // RecyclerView params because each card is a row of the survey list: full width, as tall
        // as its content.
        layoutParams = RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        val padding = DimensionUtil.dpToPx(context, 16f)
        setPadding(padding, padding, padding, padding)
        setBackgroundColor(Color.WHITE)
        titleView.textSize = 16f
        addView(titleView)
    }

    /**
     * Shows the item with the answers in the map; rows that are not editable take no input.
     */
    abstract fun bind(item: T, viewModelMap: Map<String, SurveyItemViewModel>, editable: Boolean, listener: QuestionInteractionListener)

    protected fun showTitle(question: Question) {
        // Example: required question 3 with text "Age" reads "3. Age *". An optional one gets no
        // star.
        titleView.text = "${question.questionNumber}. ${question.text}${if (question.isRequired) " *" else ""}"
    }
}
