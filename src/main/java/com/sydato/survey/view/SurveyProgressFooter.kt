/*
 * Footer view whose layout is inflated into itself and then driven by the caller. Visibility and
 * the shown numbers are set separately, so a show() with no arguments leaves the text as it was.
 * Passing the numbers resets the button to its Submit text and enables it only when requirements
 * are met, which also undoes setSubmitted.
 */
package com.sydato.survey.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.sydato.survey.R
import com.sydato.ui.component.ComponentButton

/**
 * The bar under a survey: how many questions are answered, and Submit, enabled once every
 * required question is answered.
 */
class SurveyProgressFooter(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val progressText: TextView
    private val submitButton: ComponentButton

    init {
        // attachToRoot true makes the inflated views children of this layout, so the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(R.layout.survey_progress_footer, this, true)
        progressText = findViewById(R.id.surveyProgressText)
        submitButton = findViewById(R.id.surveySubmitButton)
    }

    fun setListener(listener: ProgressFooterInteractionListener) {
        submitButton.setOnClickListener { listener.onSubmitButtonClicked() }
    }

    fun show() {
        visibility = VISIBLE
    }

    fun hide() {
        visibility = GONE
    }

    fun show(questionsAnswered: Int, questionCount: Int, requirementsFulfilled: Boolean) {
        progressText.text = resources.getString(R.string.SURVEY_PROGRESS, questionsAnswered, questionCount)
        submitButton.setText(R.string.SURVEY_SUBMIT)
        submitButton.isEnabled = requirementsFulfilled
    }

    fun setSubmitted() {
        submitButton.setText(R.string.SURVEY_SUBMITTED)
        submitButton.isEnabled = false
    }
}
