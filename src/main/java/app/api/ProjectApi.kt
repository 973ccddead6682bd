/*
 * Project session endpoints. The two list queries filter by projectTypeId and return raw String
 * bodies, and the attend calls form-post sessionId and return Response<String>.
 */
package app.api

import io.reactivex.rxjava3.core.Observable
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * attendSession and attendSessionById post to the same path; the only difference is whether an
 * associatorId field is sent with sessionId.
 */
interface ProjectApi {

    /**
     * 待出席的项目活动接口
     */
    @GET("api/v1/project/applicant/session/waitAttendances")
    fun getWaitingAttendances(
        @Query("projectTypeId") projectTypeId: String
    ): Observable<String>

    /**
     * 已出席的项目活动列表接口
     */
    @GET("api/v1/project/applicant/session/attendanceSessions")
    fun getAttendanceSessions(
        @Query("projectTypeId") projectTypeId: String,
        @Query("page") page: Int,
        @Query("size") size: Int
    ): Observable<String>

    /**
     * 出席活动接口
     */
    @FormUrlEncoded
    @POST("api/v1/project/session/attend")
    fun attendSession(
        @Field("sessionId") sessionId: String,
        @Field("associatorId") associatorId: String
    ): Observable<Response<String>>

    /**
     * 出席活动接口
     */
    @FormUrlEncoded
    @POST("api/v1/project/session/attend")
    fun attendSessionById(
        @Field("sessionId") sessionId: String
    ): Observable<Response<String>>
}
