/*
 * Connects the interactor and the View. Interactor callbacks carry the fetched survey and its
 * answers to View.populateSurvey, and user interactions go back to the interactor to be persisted.
 * The same interactions update per-question view models kept in viewModelMap, keyed by uuid, which
 * covers top-level, branched and grid-child questions. getDataSet rebuilds that map, and progress,
 * submission and leave metrics read from it. Picking a choice that carries a question branch
 * removes any branch already shown after the triggering question and inserts the new branch's
 * questions into the RecyclerView adapter. onStart registers this presenter as the interactor's
 * listener, and recyclerView must be set before any adapter or branch work.
 */
package com.sydato.survey.presenter

import androidx.recyclerview.widget.RecyclerView

import com.sydato.survey.adapter.SurveyItemAdapter
import com.sydato.survey.interactor.SurveyInteractor
import com.sydato.survey.listener.QuestionInteractionListener
import com.sydato.survey.metrics.SurveyMetrics
import com.sydato.survey.model.AnswerSet
import com.sydato.survey.model.Choice
import com.sydato.survey.model.SurveyData
import com.sydato.survey.model.SurveyItem
import com.sydato.survey.model.SurveyItemViewModel
import com.sydato.survey.model.UserAnswer
import com.sydato.survey.model.question.GridQuestion
import com.sydato.survey.model.question.MultipleChoiceQuestion
import com.sydato.survey.model.question.Question
import com.sydato.survey.view.SurveyItemView

class SurveyPresenter(
        val view: View,
        private val surveyId: Int,
        val metrics: SurveyMetrics,
        private val interactor: SurveyInteractor)
    : QuestionInteractionListener, SurveyInteractor.Listener {

    // Used as a lookup to find a question's validator
    var viewModelMap: MutableMap<String, SurveyItemViewModel> = LinkedHashMap()

    // map containing UUID of parentGridQuestion > position of last viewed child for each grid question
    private val lastViewedChildren: MutableMap<String, Int> = HashMap()

    /**
     * Must be assigned before adapter, checkForQuestionBranch or the branch insert and remove
     * helpers are used; reading it earlier throws.
     */
    lateinit var recyclerView: RecyclerView

    /**
     * The cast throws if the RecyclerView holds any other adapter type.
     */
    val adapter: SurveyItemAdapter
        get() = recyclerView.adapter as SurveyItemAdapter

    /**
     * Only written by setSurveyData; getSurveyData reads the interactor's copy instead.
     */
    private var surveyData: SurveyData? = null

    /**
     * Reported in the leave metric from onStop.
     */
    private var hasSubmitted: Boolean = false

    fun getSurvey(productIdentifier: String, spaceUid: String, surveyId: Int,
                  loggedIn: Boolean, refreshSurvey: Boolean,
                  refreshAnswers: Boolean) {
        interactor.getSurvey(
                productIdentifier,
                spaceUid,
                surveyId,
                loggedIn,
                refreshSurvey,
                refreshAnswers)
    }

    fun saveAnswers(userAnswers: List<UserAnswer>) {
        interactor.persistAnswers(userAnswers)
    }

    /**
     * The fetch chain runs in order: survey fetched, then answers fetched, then the view is
     * populated.
     */
    override fun onSurveyFetched(shouldFetchServerAnswers: Boolean) {
        interactor.fetchUserAnswers(shouldFetchServerAnswers)
    }

    override fun onAnswersFetched(userAnswers: List<UserAnswer>, isRefresh: Boolean) {
        // getSurveyData's !! throws if the interactor holds no survey data at this point.
        view.populateSurvey(getSurveyData().questions, userAnswers, isRefresh)
    }

    /**
     * The user interacts with a survey question for the first time - send in the empty answers.
     */
    override fun onFirstSurveyInteraction() {
        view.populateSurvey(getSurveyData().questions, null, false)
        refreshProgress()
    }

    /**
     * A previous submission of the survey was found; mark the survey as submitted.
     */
    override fun onPastSubmissionFound() {
        view.setSubmitted()
    }

    /**
     * A survey was successfully posted to the API.
     */
    override fun onSurveySubmitted(answerSet: AnswerSet) {
        hasSubmitted = true
        // answerSet.id!! throws if the posted set came back without an id.
        metrics.trackSubmission(
                answerSet.surveyId,
                answerSet.id!!,
                answerSet.userAnswers.size)

        // When a survey allows multiple submissions, in-memory answers are wiped so the next round
        // starts empty. The view models and validators stay.
        if (getSurveyData().submissionRuleType == SurveyData.SubmissionRuleType.MULTIPLE.type) {
            clearAnswersFromViewModel()
        }

        view.setSubmitted()
    }

    override fun onQuestionInteraction(question: Question, answer: String) {
        // Each interaction overload persists through the interactor and mirrors the answer into
        // the view model, so progress and submitSurvey see it. A uuid with no view model is
        // persisted but not mirrored.
        interactor.persistAnswer(question, answer)
        updateViewModelAnswer(question.uuid, UserAnswer(
                question.uuid,
                question.type,
                answer))
        refreshProgress()
    }

    override fun onQuestionInteraction(question: Question, multipleChoiceId: Int) {
        interactor.persistAnswer(question, multipleChoiceId)
        updateViewModelAnswer(question.uuid, UserAnswer(
                question.uuid,
                question.type,
                multipleChoiceId
        ))
        refreshProgress()
    }

    override fun onQuestionInteraction(question: Question, multipleChoiceIds: List<Int>) {
        interactor.persistAnswer(question, multipleChoiceIds)
        updateViewModelAnswer(question.uuid, UserAnswer(
                question.uuid,
                question.type,
                multipleChoiceIds
        ))
        refreshProgress()
    }

    override fun onQuestionCleared(uuid: String) {
        // The view model's answer is set to null rather than removed, so the question still counts
        // toward requirements.
        interactor.clearAnswer(uuid)
        updateViewModelAnswer(uuid, null)
        refreshProgress()
    }

    override fun onChildQuestionViewed(uuid: String, viewedChildPosition: Int) {
        updateLastViewedChildPosition(uuid, viewedChildPosition)
    }

    fun onStart() {
        // Pairs with onStop, which unregisters the listener.
        interactor.listener = this
        metrics.trackStartSurvey(surveyId)
    }

    /**
     * The user leaves the survey; clean up references
     */
    fun onStop() {
        interactor.listener = null
        // The answered count excludes grid children.
        metrics.trackLeaveSurvey(surveyId, hasSubmitted, getQuestionsAnsweredCount())
    }

    fun submitSurvey() {
        // Submits the view models' answers, including those of branched and child questions. They
        // go in the map's insertion order.
        val answers: List<UserAnswer> = viewModelMap.values.filter {
            it.answer != null
        }.map { viewModel ->
            viewModel.answer!!
        }
        interactor.submitSurvey(answers)
    }

    fun getDataSet(questions: List<Question>, existingAnswers: List<UserAnswer>?): List<Question> {
        val dataSet = ArrayList<Question>()

        // If two answers share a uuid, the later one wins.
        val answerMap = existingAnswers?.associateBy({ it.uuid }, { it }) ?: mapOf()
        // The set is built anew, so no view model of the old set's questions stays behind.
        viewModelMap.clear()

        // Top-level questions are numbered "1", "2", … by list index, and their branches build
        // letter suffixes on that number.
        questions.forEachIndexed { index, question ->
            question.questionNumber = (index + 1).toString()
            dataSet.add(question)

            // getValidator receives the map while it is still being filled for the questions that
            // come later.
            viewModelMap[question.uuid] = SurveyItemViewModel(question, answerMap[question.uuid]).apply {
                // lastViewedChildren survives the clear above, so a grid reopens at the child last
                // viewed.
                lastViewedChildPosition = lastViewedChildren[question.uuid] ?: 0
                validator = question.getValidator(viewModelMap)
            }
            // Branched questions for a restored answer are appended right after their parent,
            // before the next top-level question.
            addBranchedQuestionsToViewModels(question, dataSet, answerMap)
            addChildQuestionsToViewModels(question, answerMap)
        }
        // Key = child flag + position / 10000. For example, position 3, non-child → 0.0003;
        // position 2, child → 1.0002, which sorts after every non-child. sortedBy is stable, so
        // equal keys keep insertion order.
        return dataSet.sortedBy { question ->
            // Make sure child questions follow their parents in position, but after any branched questions
            (if (question.isChild) 1 else 0).toDouble().plus(question.position.div(10000.0))
        }
    }

    fun getSurveyData() : SurveyData {
        // Throws if the interactor has no survey data yet.
        return interactor.surveyData!!
    }

    override fun onUserUnauthorized() {
        view.setUserUnauthorized()
    }

    override fun onSubmissionsDisabled(hasSentReport: Boolean) {
        view.setSubmissionsDisabled(hasSentReport)
    }

    /**
     * Called when we receive a survey that has changed since we started it
     */
    override fun onSurveyVersionChanged() {
        view.setOutdated()
    }

    override fun onRequestFailed() {
        view.onError()
    }

    fun refreshProgress() {
        var answered = 0
        var fulfilled = true

        // Grid children are skipped, so only top-level and branched questions count toward
        // progress.
        for (surveyItemViewModel in viewModelMap.values) {
            if (surveyItemViewModel.isChild) {
                continue
            }

            if (surveyItemViewModel.isAnswered) answered++

            if (!surveyItemViewModel.fulfillsRequirements()) {
                fulfilled = false
            }
        }

        view.refreshFooter(answered, fulfilled)
    }

    fun refreshQuestions() {
        // The current in-memory answers are handed back so the view can redraw without losing
        // input.
        val existingAnswers: List<UserAnswer> = viewModelMap.values.filter { vm ->
            vm.answer != null
        }.map { vm ->
            vm.answer!!
        }

        view.refreshQuestions(getSurveyData().questions, existingAnswers)
    }

    fun setSurveyData(data: SurveyData?) {
        surveyData = data
        // The interactor needs its own copy because getSurveyData and submission read from it.
        interactor.surveyData = data
    }

    private fun getQuestionsAnsweredCount(): Int {
        var questionsAnswered = 0
        for (surveyItemViewModel in viewModelMap.values) {
            if (surveyItemViewModel.isChild) {
                continue
            } else if (surveyItemViewModel.isAnswered) questionsAnswered++
        }

        return questionsAnswered
    }

    override fun checkForQuestionBranch(questionNumber: String, choice: Choice, uuid: String) {
        val questionBranch = choice.questionBranch
        // The item view is found by its uuid tag, and its adapter position anchors the branch.
        val targetQuestion: SurveyItemView<*> = recyclerView.findViewWithTag(uuid)
        val triggeringQuestionPosition = recyclerView.getChildAdapterPosition(targetQuestion)
        // The previous choice's branch is removed first, even when the new choice has none, so
        // switching choices never stacks branches.
        removeExistingBranchedSurvey(triggeringQuestionPosition + 1)
        if (questionBranch != null && !questionBranch.isEmpty()) {
            addBranchedSurvey(questionNumber, triggeringQuestionPosition, questionBranch)
        }
    }

    private fun removeExistingBranchedSurvey(targetPosition: Int) {
        val questionsToRemove = ArrayList<SurveyItem>()
        // Scans forward from just after the trigger and collects the contiguous run of branched
        // items, stopping at the first item that is not branched.
        for (i in targetPosition until adapter.itemCount) {
            val nthQuestion = adapter.dataSet.get(i) as Question
            // The !! requires every adapter item to have a view model.
            val targetViewModel = viewModelMap[nthQuestion.uuid]!!
            if (targetViewModel.isBranched) {
                questionsToRemove.add(nthQuestion)
                // The answers given in the branch are taken back with it.
                viewModelMap.remove(nthQuestion.uuid)
                interactor.clearAnswer(nthQuestion.uuid)
                (nthQuestion as? GridQuestion)?.questions?.forEach { viewModelMap.remove(it.uuid); interactor.clearAnswer(it.uuid) }
            } else {
                break
            }
        }

        // With no branch following, the run is empty.
        adapter.removeContiguousItems(targetPosition, questionsToRemove)
    }

    private fun updateLastViewedChildPosition(parentQuestionUuid: String, viewedChildPosition: Int) {
        // The position is stored in both places so it survives getDataSet rebuilding the map.
        viewModelMap[parentQuestionUuid]?.lastViewedChildPosition = viewedChildPosition
        lastViewedChildren[parentQuestionUuid] = viewedChildPosition
    }

    private fun updateViewModelAnswer(questionUuid: String, userAnswer: UserAnswer?) {
        viewModelMap[questionUuid]?.answer = userAnswer
    }

    private fun addBranchedQuestionsToViewModels(question: Question, targetQuestions: MutableList<Question>, answerMap: Map<String, UserAnswer>) {
        // We need to get all the branch questions for the answer IDs
        if (question !is MultipleChoiceQuestion) return

        // Only a restored answer to a single-selection question can reopen its branch.
        if (question.isSingleSelection && answerMap.containsKey(question.uuid)) {
            // The answer must hold at least one id matching a choice; first() throws otherwise.
            val answerId = answerMap.getValue(question.uuid).multipleChoiceAnswerIds.first()
            val triggerChoice = question.choices.first { it.id == answerId }
            val branchedQuestions = triggerChoice.questionBranch

            if (branchedQuestions != null && branchedQuestions.isNotEmpty()) {
                // For example, a parent numbered "3" gives branch questions "3A", "3B", ….
                val numberedQuestions = BranchHelper.applyBranchedQuestionNumbers(branchedQuestions, question.questionNumber)
                targetQuestions.addAll(numberedQuestions)

                numberedQuestions.forEach { branchedQuestion ->
                    addChildQuestionsToViewModels(branchedQuestion, answerMap)
                    viewModelMap[branchedQuestion.uuid] = SurveyItemViewModel(branchedQuestion, answerMap[branchedQuestion.uuid])
                    viewModelMap[branchedQuestion.uuid]!!.isBranched = true
                    // The validator is built after the entry is in the map, so it sees the
                    // question's own view model.
                    viewModelMap[branchedQuestion.uuid]!!.validator = branchedQuestion.getValidator(viewModelMap)
                }
            }
        }
    }

    private fun addBranchedSurvey(questionNumber: String, triggeringQuestionPosition: Int, questionBranch: List<Question>) {
        // Questions are inserted one by one at consecutive positions after the trigger, so they
        // keep the branch's order.
        var targetPosition = triggeringQuestionPosition + 1
        BranchHelper.applyBranchedQuestionNumbers(questionBranch, questionNumber)
        questionBranch.forEach { question ->
            viewModelMap[question.uuid] = SurveyItemViewModel(question, null)
            viewModelMap[question.uuid]!!.isBranched = true
            viewModelMap[question.uuid]!!.validator = question.getValidator(viewModelMap)
            addChildQuestionsToViewModels(question, emptyMap())
            adapter.addItem(targetPosition, question)
            targetPosition++
        }
    }

    private fun addChildQuestionsToViewModels(question: Question, answerMap: Map<String, UserAnswer>) {
        // Grid children get view models flagged isChild but are never added to the data set; the
        // parent grid renders them.
        if (question !is GridQuestion) return

        question.questions.forEach {
            viewModelMap[it.uuid] = SurveyItemViewModel(it, answerMap[it.uuid]).apply {
                isChild = true
            }
        }
    }

    private fun clearAnswersFromViewModel() {
        // Only answers are cleared; view models, validators and branch flags remain.
        viewModelMap.forEach {
            it.value.answer = null
        }
    }

    /**
     * Implemented by the survey screen, which receives every UI update from this presenter.
     */
    interface View {
        fun populateSurvey(questions: List<Question>, answers: List<UserAnswer>?, isRefresh: Boolean)
        fun refreshQuestions(questions: List<Question>, answers: List<UserAnswer>)
        fun refreshFooter(questionsAnswered: Int, requirementsFulfilled: Boolean)
        fun setSubmitted()
        fun setOutdated()
        fun onError()
        fun setSubmissionsDisabled(hasSentReport: Boolean)
        fun setUserUnauthorized()
    }
}
