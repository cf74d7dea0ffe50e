/*
 * Holds the survey's rows in one mutable list and maps each row's class to one of four views:
 * text, multiple-choice, grid or description. Rows change through removeContiguousItems and
 * addItem, which notify the RecyclerView of the exact range changed. Every view binds against the
 * shared viewModelMap, editable flag and listener, so answers live outside the rows.
 */
package com.sydato.survey.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.sydato.survey.listener.QuestionInteractionListener
import com.sydato.survey.model.SurveyItem
import com.sydato.survey.model.SurveyItemViewModel
import com.sydato.survey.model.question.GridQuestion
import com.sydato.survey.model.question.MultipleChoiceQuestion
import com.sydato.survey.model.question.Question
import com.sydato.survey.model.question.TextQuestion
import com.sydato.survey.view.GridQuestionView
import com.sydato.survey.view.MultipleChoiceQuestionView
import com.sydato.survey.view.SurveyItemView
import com.sydato.survey.view.TextQuestionView

/**
 * The survey's rows: its description, when it has one, then the questions. Each question's row is
 * tagged with the question's uuid and shows the answer held in the view model map.
 */
class SurveyItemAdapter(
        description: String?,
        dataSet: List<Question>,
        private val viewModelMap: MutableMap<String, SurveyItemViewModel>,
        private val editable: Boolean,
        private val listener: QuestionInteractionListener)
    : RecyclerView.Adapter<SurveyItemAdapter.ViewHolder>() {

    /**
     * With a description, index 0 is the description row and question i sits at i + 1.
     */
    val dataSet: MutableList<SurveyItem> = ArrayList()

    init {
        if (!description.isNullOrEmpty()) this.dataSet.add(Description(description))
        this.dataSet.addAll(dataSet)
    }

    /**
     * Counts only questions, leaving the description out: a description plus 4 questions gives 4.
     */
    val questionCount: Int
        get() = dataSet.count { it is Question }

    /**
     * Only items.size is used: with start 2 and three items, rows 2 to 4 are cleared whatever they
     * hold, so start plus the size must not pass the list's end.
     */
    fun removeContiguousItems(start: Int, items: List<SurveyItem>) {
        dataSet.subList(start, start + items.size).clear()
        notifyItemRangeRemoved(start, items.size)
    }

    fun addItem(position: Int, question: Question) {
        dataSet.add(position, question)
        notifyItemInserted(position)
    }

    override fun getItemCount(): Int = dataSet.size

    /**
     * Types 1 to 3 match the views built in onCreateViewHolder; any other row, the description,
     * gets 0.
     */
    override fun getItemViewType(position: Int): Int = when (dataSet[position]) {
        is TextQuestion -> 1
        is MultipleChoiceQuestion -> 2
        is GridQuestion -> 3
        else -> 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(when (viewType) {
        1 -> TextQuestionView(parent.context)
        2 -> MultipleChoiceQuestionView(parent.context)
        3 -> GridQuestionView(parent.context)
        else -> DescriptionView(parent)
    })

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = dataSet[position]
        // Set on every bind, null for the description row, so a recycled view never keeps an
        // earlier question's uuid.
        holder.itemView.tag = (item as? Question)?.uuid
        (holder.itemView as SurveyItemView<SurveyItem>).bind(item, viewModelMap, editable, listener)
    }

    class ViewHolder(view: SurveyItemView<*>) : RecyclerView.ViewHolder(view)

    private class Description(val text: String) : SurveyItem

    private class DescriptionView(parent: ViewGroup) : SurveyItemView<Description>(parent.context) {
        override fun bind(item: Description, viewModelMap: Map<String, SurveyItemViewModel>, editable: Boolean, listener: QuestionInteractionListener) {
            titleView.text = item.text
        }
    }
}
