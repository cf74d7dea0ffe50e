/*
 * Text question row that reports every edit of its field to the bound listener. Non-empty text is
 * sent as the answer, and empty text clears the answer by the question's uuid. bind fills the
 * field from the saved answer and enables it only when editable. Dismissing the soft keyboard
 * takes focus away from the field.
 */
package com.sydato.survey.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.sydato.module_common.util.SoftKeyboardHelper
import com.sydato.survey.R
import com.sydato.survey.listener.QuestionInteractionListener
import com.sydato.survey.model.SurveyItemViewModel
import com.sydato.survey.model.question.TextQuestion

/**
 * A text question: an answer field; emptying it clears the answer.
 */
class TextQuestionView(context: Context) : SurveyItemView<TextQuestion>(context), SoftKeyboardHelper.Listener {
    private val editText = EditText(context)
    private var question: TextQuestion? = null
    private var listener: QuestionInteractionListener? = null

    init {
        editText.setHint(R.string.SURVEY_TEXT_HINT)
        addView(editText)
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                val question = question ?: return
                if (s.isEmpty()) listener?.onQuestionCleared(question.uuid) else listener?.onQuestionInteraction(question, s.toString())
            }
        })
    }

    override fun bind(item: TextQuestion, viewModelMap: Map<String, SurveyItemViewModel>, editable: Boolean, listener: QuestionInteractionListener) {
        showTitle(item)
        // Clearing the question first makes the watcher return early while setText runs. Filling
        // the field, or reusing the row for another question, is then not reported as the user's
        // answer.
        question = null
        editText.setText(viewModelMap[item.uuid]?.answer?.text)
        editText.isEnabled = editable
        question = item
        this.listener = listener
    }

    override fun onKeyboardDeployed() {}

    override fun onKeyboardDismissed() {
        editText.clearFocus()
    }
}
