/*
 * Retrofit interface for mini-app data. getMiniAppsWithToken calls the same list path as
 * getMiniApps but takes the Authorization value from the caller and adds no-cache headers.
 */
package app.api

import io.reactivex.rxjava3.core.Observable
import mo.org.ugamm.app.appupgrade.AppUpgradeInfo
import mo.org.ugamm.app.data.domain.AppWebInfo
import mo.org.ugamm.app.data.domain.MiniAppInfo
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers

interface AppApi {

    /**
     * 应用程序网址接口
     */
    @GET("public/api/v1/miniApp/url/list")
    fun getAppWebUrls(): Observable<List<AppWebInfo>>

    /**
     * 应用程序列表接口
     */
    @GET("public/api/v1/miniApp/list")
    fun getMiniApps(): Observable<List<MiniAppInfo>>

    /**
     * 应用程序列表接口（指定授权头）
     */
    @Headers(
        "Cache-Control: no-cache",
        "Pragma: no-cache",
        "Expires: 0",
        "Ignore-Authentication: true"
    )
    /**
     * The Ignore-Authentication header goes out together with the explicit Authorization header
     * passed by the caller.
     */
    @GET("public/api/v1/miniApp/list")
    fun getMiniAppsWithToken(
        @Header("Authorization") bearerToken: String
    ): Observable<List<MiniAppInfo>>

    /**
     * 版本信息接口
     */
    @Headers(
        "Cache-Control: no-cache",
        "Pragma: no-cache",
        "Expires: 0"
    )
    /**
     * The system=ANDROID query is fixed in the path, and the no-cache headers ask for a fresh
     * version record.
     */
    @GET("public/api/v1/miniApp/version/now?system=ANDROID")
    fun getAppUpgradeInfo(): Observable<AppUpgradeInfo>
}
