/*
 * Login endpoints post form-encoded fields and return Response<String>, so callers can read the
 * status and headers as well as the raw body. Both login calls carry Ignore-Authentication.
 */
package app.api

import io.reactivex.rxjava3.core.Observable
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface LoginApi {

    /**
     * 普通登录接口
     */
    @Headers("Ignore-Authentication: true")
    @FormUrlEncoded
    @POST("login")
    fun login(
        @Field("username") username: String,
        @Field("password") password: String
    ): Observable<Response<String>>

    /**
     * BOC 登录接口
     */
    @Headers("Ignore-Authentication: true")
    @FormUrlEncoded
    @POST("public/api/v1/associator/bocLogin")
    fun bocLogin(@Field("code") code: String): Observable<Response<String>>

    /**
     * 获取个人资料接口（指定授权头）
     */
    @Headers(
        "Cache-Control: no-cache",
        "Pragma: no-cache",
        "Expires: 0",
        "Ignore-Authentication: true"
    )
    /**
     * Hits the same profile path as UserApi.getProfile, but with a caller-supplied bearer token
     * and no-cache headers.
     */
    @GET("public/api/v1/users/profile")
    fun verifyToken(
        @Header("Authorization") bearerToken: String
    ): Observable<String>
}
