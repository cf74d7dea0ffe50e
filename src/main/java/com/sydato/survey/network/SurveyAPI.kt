package com.sydato.survey.network

import com.sydato.survey.model.AnswerSet
import com.sydato.survey.model.SurveyData
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The backend's survey calls. Answer sets belong to the signed-in user named in the header and to
 * the content the survey is shown for.
 */
interface SurveyAPI {

    @GET("surveys/{id}")
    fun getSurvey(@Path("id") surveyId: Int, @Query("guide") productIdentifier: String, @Query("space") spaceUid: String): Call<SurveyData>

    /**
     * content_type and object_id select the content's answer sets; a null user id leaves out the
     * header.
     */
    @GET("surveys/{id}/answer-sets")
    fun getAnswerSets(@Path("id") surveyId: Int, @Query("content_type") contentType: String, @Query("object_id") objectId: Int,
                      @Header("User-Id") userId: Long?): Call<List<AnswerSet>>

    /**
     * version is the survey version the answers were given to; the server can refuse it with 409.
     */
    @POST("surveys/{id}/answer-sets")
    fun submitAnswerSet(@Path("id") surveyId: Int, @Query("content_type") contentType: String, @Query("object_id") objectId: Int,
                        @Query("version") version: Int, @Header("User-Id") userId: Long?, @Body answerSet: AnswerSet): Call<AnswerSet>
}
