/*
 * User endpoints. Both PUT calls send their value as a query parameter and return Response<Void>,
 * so only status and headers come back, while getProfile yields the raw body String.
 */
package app.api

import io.reactivex.rxjava3.core.Observable
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Query

interface UserApi {

    /**
     * 设置用户注册ID接口
     */
    @PUT("public/api/v1/users/setRegistrationId")
    fun setRegistrationId(@Query("registrationId") registrationId: String): Observable<Response<Void>>

    /**
     * 获取个人资料
     */
    @GET("public/api/v1/users/profile")
    fun getProfile(): Observable<String>

    /**
     * 同意认证接口
     */
    @PUT("public/api/v1/users/agreeAuth")
    fun agreeAuth(@Query("authCode") authCode: String): Observable<Response<Void>>
}
