package com.sydato.survey.interactor

import com.sydato.persistence.util.GlobalsUtil
import com.sydato.survey.model.AnswerSet
import com.sydato.survey.model.SurveyData
import com.sydato.survey.model.UserAnswer
import com.sydato.survey.model.question.Question
import com.sydato.survey.network.SurveyAPI
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Loads a survey and the user's answers to it, from the server and from the answers kept on the
 * device, keeps the answers given and submits them. Outcomes go to the listener; one that arrives
 * while there is no listener waits for the next one.
 */
class SurveyInteractor(
        private val api: SurveyAPI,
        private val persister: DaoAnswerDbPersister,
        private val contentType: String,
        private val objectId: Int) {

    var surveyData: SurveyData? = null

    var listener: Listener? = null
        set(value) {
            field = value
            val outcome = pendingOutcome
            if (value != null && outcome != null) {
                // Cleared before it runs, so a listener set during the outcome does not get it a
                // second time.
                pendingOutcome = null
                outcome(value)
            }
        }

    /**
     * Holds only the latest outcome; one delivered while no listener is set replaces any still
     * waiting.
     */
    private var pendingOutcome: ((Listener) -> Unit)? = null
    private var surveyId = 0
    private var viewAnswers = false

    /**
     * @param refreshSurvey take the survey as it is now, dropping answers kept for another version
     * @param refreshAnswers show the last submission's answers instead of reporting that there is one
     */
    fun getSurvey(productIdentifier: String, spaceUid: String, surveyId: Int,
                  loggedIn: Boolean, refreshSurvey: Boolean, refreshAnswers: Boolean) {
        // Kept for the later calls: fetching the answer sets and submitting use this survey id.
        this.surveyId = surveyId
        // Decides whether a past submission found later is shown or only reported.
        viewAnswers = refreshAnswers
        enqueue(api.getSurvey(surveyId, productIdentifier, spaceUid)) { data ->
            val keptVersion = persister.version
            // Kept answers are dropped only when refreshing and the versions differ.
            if (refreshSurvey && keptVersion != data.version) {
                persister.clearAll()
            }
            surveyData = data
            when {
                // Checked in this order: sign-in first, then closed submissions, then a changed
                // version.
                data.loginRequired && !loggedIn -> deliver { it.onUserUnauthorized() }
                !data.submissionsEnabled -> deliver { it.onSubmissionsDisabled(false) }
                // Answers kept for another version are reported rather than shown, unless
                // refreshing, which has already cleared them.
                !refreshSurvey && keptVersion != null && keptVersion != data.version -> deliver { it.onSurveyVersionChanged() }
                else -> deliver { it.onSurveyFetched(loggedIn) }
            }
        }
    }

    fun fetchUserAnswers(fetchServerAnswers: Boolean) {
        if (!fetchServerAnswers) {
            deliverKeptAnswers()
            return
        }
        // With no signed-in user the id is null and Retrofit sends no User-Id header.
        enqueue(api.getAnswerSets(surveyId, contentType, objectId, GlobalsUtil.CURRENT_USER?.id)) { answerSets ->
            when {
                answerSets.isEmpty() -> deliverKeptAnswers()
                // The last answer set in the server's list is taken as the latest submission.
                viewAnswers -> deliver { it.onAnswersFetched(answerSets.last().userAnswers, true) }
                else -> deliver { it.onPastSubmissionFound() }
            }
        }
    }

    fun persistAnswer(question: Question, answer: String) = persist(UserAnswer(question.uuid, question.type, answer))

    fun persistAnswer(question: Question, multipleChoiceId: Int) = persist(UserAnswer(question.uuid, question.type, multipleChoiceId))

    fun persistAnswer(question: Question, multipleChoiceIds: List<Int>) = persist(UserAnswer(question.uuid, question.type, multipleChoiceIds))

    fun persistAnswers(userAnswers: List<UserAnswer>) = userAnswers.forEach { persist(it) }

    fun clearAnswer(uuid: String) = persister.clear(uuid)

    fun submitSurvey(userAnswers: List<UserAnswer>) {
        val answerSet = AnswerSet(surveyId, null, userAnswers)
        // The survey must have been fetched first; before that surveyData!! throws.
        enqueue(api.submitAnswerSet(surveyId, contentType, objectId, surveyData!!.version, GlobalsUtil.CURRENT_USER?.id, answerSet)) { submitted ->
            persister.clearAll()
            deliver { it.onSurveySubmitted(submitted) }
        }
    }

    /**
     * Needs the fetched survey too; every answer is saved with its version.
     */
    private fun persist(answer: UserAnswer) = persister.save(answer, surveyData!!.version)

    private fun deliverKeptAnswers() {
        val answers = persister.answers
        // The answers are read now, so a waiting outcome shows them as they were at this point.
        deliver { if (answers.isEmpty()) it.onFirstSurveyInteraction() else it.onAnswersFetched(answers, false) }
    }

    /**
     * Runs at once when a listener is set; otherwise it waits, replacing any outcome already
     * waiting.
     */
    private fun deliver(outcome: (Listener) -> Unit) {
        val current = listener
        if (current != null) outcome(current) else pendingOutcome = outcome
    }

    /**
     * Runs onSuccess with the body of a successful reply; other replies become the listener's
     * outcomes: 401 no signed-in user, 403 submissions refused, 409 a changed survey version.
     */
    private fun <T> enqueue(call: Call<T>, onSuccess: (T) -> Unit) {
        call.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                when (response.code()) {
                    in 200..299 -> onSuccess(response.body()!!)
                    401 -> deliver { it.onUserUnauthorized() }
                    403 -> deliver { it.onSubmissionsDisabled(true) }
                    409 -> deliver { it.onSurveyVersionChanged() }
                    else -> deliver { it.onRequestFailed() }
                }
            }

            // Network and conversion failures all become a failed request.
            override fun onFailure(call: Call<T>, t: Throwable) = deliver { it.onRequestFailed() }
        })
    }

    interface Listener {
        fun onSurveyFetched(shouldFetchServerAnswers: Boolean)

        /**
         * @param isRefresh the answers of a past submission, asked for to be viewed
         */
        fun onAnswersFetched(userAnswers: List<UserAnswer>, isRefresh: Boolean)

        /**
         * No answers were given yet: the survey starts empty.
         */
        fun onFirstSurveyInteraction()

        fun onPastSubmissionFound()

        fun onSurveySubmitted(answerSet: AnswerSet)

        fun onUserUnauthorized()

        /**
         * @param hasSentReport the answers were sent and refused, rather than the survey found closed
         */
        fun onSubmissionsDisabled(hasSentReport: Boolean)

        fun onSurveyVersionChanged()

        fun onRequestFailed()
    }
}
