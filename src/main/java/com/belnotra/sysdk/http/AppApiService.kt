/*
 * Declares the Retrofit endpoints that fetch questionnaire data with a GET and report a completed
 * activity with a form-encoded POST. Each method returns an unexecuted Call, which the caller must
 * enqueue or execute.
 */
package com.belnotra.sysdk.http

import com.belnotra.sysdk.entity.BaseResp
import com.belnotra.sysdk.entity.QuestionDataEntity
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

interface AppApiService {
    /**
     * 获得问卷数据
     */
    @GET("v1/question/sdk-question")
    fun getQuestionData(
    ): Call<BaseResp<List<QuestionDataEntity>>>

    // 上报活动完成接口
    @POST("v1/activity/send-complete-task")
    @FormUrlEncoded
    fun activitySuccessNotify(
        @Field("type") type: Int = 13,
        @Field("activity_id") activity_id: String,
        @Field("username") username: String
    ):
            Call<BaseResp<Any>>
}
