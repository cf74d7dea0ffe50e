package com.sydato.survey.interactor

import android.content.Context
import com.sydato.persistence.GuidebookDatabase
import com.sydato.persistence.SurveyAnswer
import com.sydato.persistence.SurveyAnswerDao.Properties
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.survey.model.UserAnswer

/**
 * Keeps the answers of a survey in progress in the app's database until they are submitted, with
 * the version of the survey they were given to.
 */
class DaoAnswerDbPersister(context: Context, surveyId: Int, contentType: String, objectId: Int) {
    private val dao = GuidebookDatabase(context).newAppSession().surveyAnswerDao
    /**
     * Answers are kept per survey and per content shown, e.g. "12/page/34" for survey 12 on object
     * 34 of type "page".
     */
    private val surveyKey = "$surveyId/$contentType/$objectId"

    private fun rows(): List<SurveyAnswer> = dao.queryBuilder().where(Properties.SurveyKey.eq(surveyKey)).list()

    /**
     * Each row holds one answer as Gson JSON.
     */
    val answers: List<UserAnswer>
        get() = rows().map { RetrofitProvider.getGson().fromJson(it.answer, UserAnswer::class.java) }

    /**
     * The survey version the saved answers were given to; null when none are saved.
     */
    val version: Int?
        get() = rows().firstOrNull()?.version

    fun save(answer: UserAnswer, version: Int) {
        // One row per question: any earlier answer to it is deleted before the new one is stored.
        clear(answer.uuid)
        dao.insert(SurveyAnswer(surveyKey, answer.uuid, version, RetrofitProvider.getGson().toJson(answer)))
    }

    fun clear(uuid: String) {
        dao.queryBuilder().where(Properties.SurveyKey.eq(surveyKey), Properties.Uuid.eq(uuid))
                .buildDelete().executeDeleteWithoutDetachingEntities()
    }

    fun clearAll() {
        dao.queryBuilder().where(Properties.SurveyKey.eq(surveyKey)).buildDelete().executeDeleteWithoutDetachingEntities()
    }
}
