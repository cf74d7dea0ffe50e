/*
 * Shows one survey that a SurveyPresenter fetches and submits, and switches its panels from one
 * SurveyViewState. onCreate builds the presenter from the fragment arguments id, content_type and
 * object_id. The fragment is retained, so the presenter and viewState outlive view recreation.
 * Presenter callbacks such as populateSurvey, setSubmitted or onError set a ViewStateEnum.
 * onViewStateChanged, the listener registered on viewState, maps that state onto the footer,
 * overlay, cards, empty states and outdated dialog, while a SurveyItemAdapter is rebuilt whenever
 * questions or answers arrive.
 */
package com.sydato.survey

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.sydato.module_common.fragment.ModuleFragment
import com.sydato.module_common.util.FragmentSoftKeyboardHelper
import com.sydato.module_common.util.SoftKeyboardHelper
import com.sydato.persistence.buildType.Build
import com.sydato.persistence.spaces.SpacesManager
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.survey.adapter.SurveyItemAdapter
import com.sydato.survey.interactor.DaoAnswerDbPersister
import com.sydato.survey.interactor.SurveyInteractor
import com.sydato.survey.metrics.SurveyMetrics
import com.sydato.survey.model.SurveyData.SubmissionRuleType
import com.sydato.survey.model.UserAnswer
import com.sydato.survey.model.question.Question
import com.sydato.survey.network.SurveyAPI
import com.sydato.survey.presenter.SurveyPresenter
import com.sydato.survey.view.ProgressFooterInteractionListener
import com.sydato.survey.view.SurveyItemView
import com.sydato.survey.view.SurveyProgressFooter
import com.sydato.survey.view.SurveyViewState
import com.sydato.survey.view.SurveyViewState.ViewStateChangedListener
import com.sydato.survey.view.SurveyViewState.ViewStateEnum
import com.sydato.ui.component.ComponentButton
import com.sydato.ui.component.ComponentEmptyState
import com.sydato.ui.component.SpaceAwareEmptyState
import com.sydato.ui.ui.recyclerview.GuidebookRecyclerView
import com.sydato.ui.ui.recyclerview.MarginItemDecoration
import com.sydato.util.eventbus.CurrentUserUpdatedEvent
import com.sydato.util.router.UriLauncher
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the presenter's view, the footer's submit listener, the keyboard listener and the
 * viewState listener; most of these callbacks touch views, so they need onViewCreated to have run.
 */
class SurveyFragment : ModuleFragment(), SurveyPresenter.View, ProgressFooterInteractionListener, SoftKeyboardHelper.Listener, ViewStateChangedListener {

    /**
     * Created with the fragment and kept across view recreation because the instance is retained;
     * its current ViewStateEnum decides every panel.
     */
    private val viewState: SurveyViewState = SurveyViewState()

    /**
     * Rebuilt by setQuestionAdapter and viewAnswers; refreshFooter reads its question count, so a
     * footer refresh before the first adapter exists throws.
     */
    private lateinit var adapter: SurveyItemAdapter
    private lateinit var presenter: SurveyPresenter

    /**
     * Set by setQuestionListItemDecoration on each new view, so whether it is already set tells
     * onViewCreated that an earlier view existed.
     */
    private lateinit var questionRecyclerView: GuidebookRecyclerView
    private lateinit var progressFooter: SurveyProgressFooter
    /**
     * Loaded in initProgressFooter; showFooter checks whether either is mid-run before starting
     * another.
     */
    private lateinit var slideIn: Animation
    private lateinit var slideOut: Animation
    // The dialog shown last, dismissed with the view so it does not outlive its window
    private var dialog: AlertDialog? = null

    private fun getContentType(): String {
        // Throws if the arguments or the content_type entry are missing.
        return arguments!!.getString("content_type")!!
    }

    private fun getObjectId(): Int {
        // Goes through toString so the entry parses whether it was stored as a number or a string;
        // a missing entry throws, and a non-numeric one throws NumberFormatException.
        return Integer.parseInt(arguments!!.get("object_id")!!.toString())
    }

    /**
     * Same parsing as getObjectId; this id also goes to the presenter and to the answer persister.
     */
    private fun getSurveyId(): Int {
        return Integer.parseInt(arguments!!.get("id")!!.toString())
    }

    private fun getTitle(): String {
        // A missing or empty title falls back to the generic survey string.
        val title = arguments?.getString("title")

        if (title == null || title.isEmpty()) {
            return getString(R.string.SURVEY)
        }

        return title
    }

    private fun initProgressFooter() {
        progressFooter = view!!.findViewById(R.id.progressFooter)

        // The footer's show() and hide() run only when a slide finishes, so during a slide the
        // footer keeps its old state.
        slideIn = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom)
        slideIn.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                progressFooter.show()
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })

        slideOut = AnimationUtils.loadAnimation(context, R.anim.slide_out_to_bottom)
        slideOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                progressFooter.hide()
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })

        progressFooter.setListener(this)
    }

    private fun loadSurvey(refreshSurvey: Boolean, refreshAnswers: Boolean) {
        // LOADING is set before the request so the loading overlay is up while the presenter
        // fetches.
        viewState.setState(ViewStateEnum.LOADING)

        val spaceId = SpacesManager.get().currentSpace.uid
        val guideIdentifier = guide.productIdentifier
        val surveyId = getSurveyId()
        // Whether a user is signed in is read on each call, which is why onEvent reloads after a
        // user change.
        val loggedIn = GlobalsUtil.CURRENT_USER != null

        // The flags depend on the caller: the outdated dialog passes refreshSurvey, the submitted
        // card's button passes refreshAnswers, and the first load and user changes pass neither.
        presenter.getSurvey(guideIdentifier, spaceId, surveyId, loggedIn, refreshSurvey, refreshAnswers)
    }

    private fun setActionBarTitle(title: String) {
        // The cast throws if the host activity is not an AppCompatActivity; a missing action bar
        // is simply skipped.
        val actionBar = (activity as AppCompatActivity).supportActionBar

        if (actionBar != null) {
            actionBar.setTitle(title)
        }
    }

    /**
     * Expects the inflated dialog layout to contain views with the ids title, subtitle and button.
     */
    private fun setDialogContents(root: View, titleResource: Int, subtitleResource: Int, buttonResource: Int) {
        val title = root.findViewById<TextView>(R.id.title)
        title.text = context!!.getString(titleResource)

        val subtitle = root.findViewById<TextView>(R.id.subtitle)
        subtitle.text = context!!.getString(subtitleResource)

        val button = root.findViewById<ComponentButton>(R.id.button)
        button.text = context!!.getString(buttonResource)
    }

    private fun setQuestionAdapter(questions: List<Question>, userAnswers: List<UserAnswer>?) {
        // Builds the rows from the questions and any saved answers; the fourth adapter argument is
        // true here, as in the editable branches of viewAnswers.
        val dataSet = presenter.getDataSet(questions, userAnswers)
        val description = presenter.getSurveyData().description
        val viewModelMap = presenter.viewModelMap

        adapter = SurveyItemAdapter(description, dataSet, viewModelMap, true, presenter)
        questionRecyclerView.adapter = adapter
    }

    private fun setQuestionListItemDecoration() {
        // Must run before anything else uses questionRecyclerView on a new view; onViewCreated
        // reads the old value first and only then calls this.
        questionRecyclerView = view!!.findViewById(R.id.questionRecyclerView)

        val margin = resources.getDimensionPixelSize(R.dimen.base_h_padding_x_tight)
        // The same margin is passed twice, so every vertical gap between cards is equal.
        questionRecyclerView.addItemDecoration(MarginItemDecoration(margin, margin, MarginItemDecoration.Orientation.VERTICAL))
    }

    private fun showDisabledCard(visible: Boolean) {
        val container = requireView().findViewById<View>(R.id.disabledCard)
        container.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun showFooter(visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.GONE
        // A slide that is still running is left to finish
        val animating = slideIn.hasStarted() && !slideIn.hasEnded() ||
                (slideOut.hasStarted() && !slideOut.hasEnded())

        // The slide starts only when the wanted visibility differs and no slide runs; for example,
        // asking to show a GONE footer while slideOut runs does nothing, and it stays hidden until
        // a later call.
        if (progressFooter.visibility != visibility && !animating) {
            if (visible) {
                progressFooter.startAnimation(slideIn)
            } else {
                progressFooter.startAnimation(slideOut)
            }
        }
    }

    private fun showLoadingOverlay(visible: Boolean) {
        val overlay = requireView().findViewById<View>(R.id.loadingOverlaySurveyView)
        overlay.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun showLoginEmptyState(visible: Boolean) {
        val container = requireView().findViewById<SpaceAwareEmptyState>(R.id.loginRequiredState)
        container.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun showQuestionCards(visible: Boolean) {
        // Every state change that shows the question cards asks the presenter to refresh the
        // questions, not only the first one.
        if (visible) {
            presenter.refreshQuestions()
        }

        questionRecyclerView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun showSubmittedCard(visible: Boolean) {
        val container = requireView().findViewById<View>(R.id.submittedCard)
        container.visibility = if (visible) View.VISIBLE else View.GONE

        if (visible) {
            val submissionRuleType = presenter.getSurveyData().submissionRuleType
            val submissionRuleTypeResourceId: Int

            // The label follows the submission rule: SINGLE offers to view the response,
            // CAN_REVISE_SUBMISSION to edit it, and any other rule, MULTIPLE included, to retake
            // it; the button itself is wired in onViewCreated.
            if (submissionRuleType == SubmissionRuleType.SINGLE.type) {
                submissionRuleTypeResourceId = R.string.SURVEY_RESPONSE_VIEW
            } else if (submissionRuleType == SubmissionRuleType.CAN_REVISE_SUBMISSION.type) {
                submissionRuleTypeResourceId = R.string.SURVEY_RESPONSE_EDIT
            } else {
                submissionRuleTypeResourceId = R.string.SURVEY_RESPONSE_RETAKE
            }

            val emptyState = requireView().findViewById<View>(R.id.submittedCard).findViewById<ComponentEmptyState>(R.id.emptyState)
            emptyState.setButtonText(context!!.getString(submissionRuleTypeResourceId))
        }
    }

    private fun showSurveyOutdatedDialog(visible: Boolean) {
        if (visible) {
            // Each visible call builds a new dialog and stores it in dialog so onDestroyView can
            // close it.
            val alertDialog = AlertDialog.Builder(context).create().also { dialog = it }
            // Inflated without a parent, so the root's layout attributes in survey_error_dialog
            // are not applied.
            val dialogView = LayoutInflater.from(context).inflate(R.layout.survey_error_dialog, null)

            setDialogContents(dialogView, R.string.SURVEY_RELOAD_TITLE, R.string.SURVEY_RELOAD_SUBTITLE, R.string.SURVEY_RELOAD_BUTTON_TEXT)

            val button = dialogView.findViewById<ComponentButton>(R.id.button)

            // Reloads the survey itself rather than only the answers, then closes the dialog.
            button.setOnClickListener { view ->
                loadSurvey(true, false)
                alertDialog.dismiss()
            }

            // Not cancellable, so the reload button is the only way out.
            alertDialog.setCancelable(false)
            alertDialog.setView(dialogView)
            alertDialog.show()
        }
    }

    private fun showUnknownErrorState(visible: Boolean) {
        val container = requireView().findViewById<SpaceAwareEmptyState>(R.id.unknownErrorState)
        container.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Picks editability by submission rule: SINGLE shows answers read-only and dimmed to half
     * opacity, CAN_REVISE_SUBMISSION keeps the saved answers editable, MULTIPLE starts a blank
     * form. Any other rule leaves the previous adapter in place, if there is one.
     */
    private fun viewAnswers(questions: List<Question>, userAnswers: List<UserAnswer>?) {
        val submissionRuleType = presenter.getSurveyData().submissionRuleType

        if (submissionRuleType == SubmissionRuleType.SINGLE.type) {
            val description = presenter.getSurveyData().description
            val dataSet = presenter.getDataSet(questions, userAnswers)
            val viewModelMap = presenter.viewModelMap

            adapter = SurveyItemAdapter(description, dataSet, viewModelMap, false, presenter)

            val container = requireView().findViewById<RelativeLayout>(R.id.questionRecyclerViewContainer)
            container.alpha = 0.5f

            // Marks the footer as submitted, since these answers are shown read-only.
            progressFooter.setSubmitted()
        } else if (submissionRuleType == SubmissionRuleType.CAN_REVISE_SUBMISSION.type) {
            val description = presenter.getSurveyData().description
            val dataSet = presenter.getDataSet(questions, userAnswers)
            val viewModelMap = presenter.viewModelMap

            adapter = SurveyItemAdapter(description, dataSet, viewModelMap, true, presenter)
            // Hands the saved answers to the presenter so edits start from them; a null list
            // throws here.
            presenter.saveAnswers(userAnswers!!)

            val container = requireView().findViewById<RelativeLayout>(R.id.questionRecyclerViewContainer)
            container.alpha = 1f

            presenter.refreshProgress()
        } else if (submissionRuleType == SubmissionRuleType.MULTIPLE.type) {
            val description = presenter.getSurveyData().description
            // Passes no answers, so the rows start empty even when answers were loaded.
            val dataSet = presenter.getDataSet(questions, null)
            val viewModelMap = presenter.viewModelMap

            adapter = SurveyItemAdapter(description, dataSet, viewModelMap, true, presenter)

            val container = requireView().findViewById<RelativeLayout>(R.id.questionRecyclerViewContainer)
            // Reset to full opacity because the same container may have been dimmed by an earlier
            // SINGLE pass.
            container.alpha = 1f

            presenter.refreshProgress()
        }

        // With an unknown rule and no adapter yet, nothing is attached; with an earlier adapter,
        // that one is set again.
        if (::adapter.isInitialized) questionRecyclerView.adapter = adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Pan mode shifts the window instead of resizing it when the keyboard opens.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        // Paired with the unregister in onDestroy, not onDestroyView, so user changes still arrive
        // while the view is gone.
        EventBus.getDefault().register(this)

        // Retained across configuration changes, so onCreate and the presenter it builds are not
        // redone on rotation.
        retainInstance = true

        // Registered here so the listener is in place before loadSurvey sets the first state.
        viewState.setListener(this)

        // Throws if the provider returns null.
        val surveyApi = RetrofitProvider.newBuilderApi(SurveyAPI::class.java)!!

        // The persister and interactor get the same survey id, content type and object id read
        // from the arguments, so all three entries must be present before onCreate.
        presenter = SurveyPresenter(this,
                getSurveyId(),
                SurveyMetrics(),
                SurveyInteractor(surveyApi,
                        DaoAnswerDbPersister(context!!,
                                getSurveyId(),
                                getContentType(),
                                getObjectId()),
                        getContentType(),
                        getObjectId()))
    }

    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater)

        // The avatar menu is added only when login is enabled.
        if (!Build.isLoginEnabled(context)) {
            return
        }

        // Skips inflating when an avatar item is already present, so repeated menu creation does
        // not add a second one.
        if (menu.findItem(R.id.avatarMenu) != null) {
            return
        }

        menuInflater.inflate(R.menu.avatar_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.avatarMenu) {
            UriLauncher.launch("gb://profile", context)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.activity_survey, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onError() {
        // Any presenter error shows the unknown-error empty state.
        viewState.setState(ViewStateEnum.UNKNOWN_ERROR)
    }

    /**
     * Delivered on the main thread, so the reload and the view changes it leads to run on the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(currentUserUpdatedEvent: CurrentUserUpdatedEvent) {
        // Reloads with neither flag so the sign-in check in loadSurvey is read again for the new
        // user.
        loadSurvey(false, false)
    }

    override fun onKeyboardDeployed() {}

    override fun onKeyboardDismissed() {
        // Only the rows currently attached are told; each child is cast to SurveyItemView, and
        // only those that also implement the keyboard listener get the call.
        for (i in 0 until questionRecyclerView.childCount) {
            val itemView = questionRecyclerView.getChildAt(i) as SurveyItemView<*>

            if (itemView is SoftKeyboardHelper.Listener) {
                itemView.onKeyboardDismissed()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The presenter's lifecycle follows the fragment's start and stop.
        presenter.onStart()
    }

    override fun onStop() {
        super.onStop()
        presenter.onStop()
    }

    override fun onSubmitButtonClicked() {
        // The overlay shows during submission, and the presenter's result callback sets the next
        // state.
        viewState.setState(ViewStateEnum.LOADING)
        presenter.submitSurvey()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only a retained instance has the recycler view of an earlier view.
        val retained = ::questionRecyclerView.isInitialized
        // Must run before viewState.refresh below, since showFooter reads the animations and the
        // footer.
        initProgressFooter()

        // Uses this fragment as the keyboard listener for the root layout, which drives
        // onKeyboardDismissed.
        FragmentSoftKeyboardHelper(requireView().findViewById(R.id.root) as FrameLayout, this)
        setQuestionListItemDecoration()
        setActionBarTitle(getTitle())

        val loginRequiredState = requireView().findViewById<SpaceAwareEmptyState>(R.id.loginRequiredState)
        // The login empty state's button opens the profile screen.
        loginRequiredState.button.setOnClickListener { v -> context!!.startActivity(UriLauncher.getIntent("gb://profile", context)) }

        val submittedCard = requireView().findViewById<View>(R.id.submittedCard)
        val submittedEmptyState = submittedCard.findViewById<SpaceAwareEmptyState>(R.id.emptyState)
        // Reloads only the answers, which is how view, edit or retake on the submitted card start.
        submittedEmptyState.button.setOnClickListener { v -> loadSurvey(false, true) }

        // The presenter gets the new list on every view creation, so it does not keep the one from
        // a destroyed view.
        presenter.recyclerView = questionRecyclerView

        // A fresh creation fetches the survey, as does a new instance restored after the process
        // was killed; after a recreation the retained viewState already holds the last state, so
        // only the panels are redrawn.
        if (savedInstanceState == null || !retained) {
            loadSurvey(false, false)
        } else {
            viewState.refresh()
        }
    }

    override fun onViewStateChanged() {
        // With no view (a user change while detached) the panels are redrawn when it is back.
        if (view == null) return
        // Each panel follows its own flag; showQuestionCards also asks the presenter to refresh
        // questions, and the outdated dialog is built anew while its flag holds.
        showFooter(viewState.shouldShowFooter())
        showLoadingOverlay(viewState.shouldShowLoadingOverlay())
        showSubmittedCard(viewState.shouldShowSubmittedCard())
        showDisabledCard(viewState.shouldShowDisabledCard())
        showQuestionCards(viewState.shouldShowQuestionCards())
        showUnknownErrorState(viewState.shouldShowUnknownErrorState())
        showLoginEmptyState(viewState.shouldShowLoginEmptyState())
        showSurveyOutdatedDialog(viewState.shouldShowOutdatedDialog())
    }

    override fun populateSurvey(questions: List<Question>, userAnswers: List<UserAnswer>?, shouldViewAnswers: Boolean) {
        // Submitted answers go through viewAnswers and the submission rule; otherwise the editable
        // list is built and progress refreshed before IN_PROGRESS.
        if (shouldViewAnswers) {
            viewAnswers(questions, userAnswers)
            viewState.setState(ViewStateEnum.VIEWING_ANSWERS)
        } else {
            setQuestionAdapter(questions, userAnswers)
            presenter.refreshProgress()
            viewState.setState(ViewStateEnum.IN_PROGRESS)
        }
    }

    override fun refreshFooter(answered: Int, requirementsFulfilled: Boolean) {
        // For example, 3 answered in a 5-question adapter shows three of five with
        // requirementsFulfilled passed through; it reads adapter, so one must have been set.
        progressFooter.show(answered, adapter.questionCount, requirementsFulfilled)
    }

    override fun refreshQuestions(questions: List<Question>, userAnswers: List<UserAnswer>) {
        // Keeps the current mode: while viewing answers the rule-based adapter is rebuilt,
        // otherwise the editable one.
        if (viewState.state == ViewStateEnum.VIEWING_ANSWERS) {
            viewAnswers(questions, userAnswers)
        } else {
            setQuestionAdapter(questions, userAnswers)
            presenter.refreshProgress()
        }
    }

    override fun setOutdated() {
        viewState.setState(ViewStateEnum.OUTDATED)
    }

    override fun setSubmissionsDisabled(hasSentReport: Boolean) {
        // The dialog appears only when hasSentReport is true, but the state changes in both cases.
        if (hasSentReport) {
            val alertDialog = AlertDialog.Builder(context).create().also { dialog = it }

            // Inflated against the root for its layout params but not attached, since the dialog
            // owns the view.
            val dialogView = LayoutInflater.from(context).inflate(R.layout.survey_error_dialog, requireView().findViewById(R.id.root) as FrameLayout, false)

            setDialogContents(dialogView, R.string.SURVEY_SUBMISSIONS_DISABLED_TITLE, R.string.SURVEY_SUBMISSIONS_DISABLED_SUBTITLE_ERROR, R.string.OK)

            val button = dialogView.findViewById<ComponentButton>(R.id.button)
            button.setOnClickListener { alertDialog.dismiss() }

            alertDialog.setCancelable(false)
            alertDialog.setView(dialogView)
            alertDialog.show()
        }

        viewState.setState(ViewStateEnum.SUBMISSIONS_DISABLED)
    }

    override fun setSubmitted() {
        viewState.setState(ViewStateEnum.SUBMITTED)
    }

    override fun setUserUnauthorized() {
        viewState.setState(ViewStateEnum.UNAUTHORIZED)
    }

    override fun onDestroyView() {
        // Only the last dialog is tracked, since both dialog methods overwrite the field.
        dialog?.dismiss()
        super.onDestroyView()
    }
}
