/*
 * Retrofit interface for the public info, advertisement, project type, whitelist and search
 * endpoints. Each method returns an RxJava3 Observable, and the request runs only when that
 * Observable is subscribed. The two searches send their criteria as a JSON body with page and size
 * as query parameters, and return the raw body String for callers to parse.
 */
package app.api

import io.reactivex.rxjava3.core.Observable
import mo.org.ugamm.app.api.request.NewsSearchCriteria
import mo.org.ugamm.app.api.request.ProjectSearchCriteria
import mo.org.ugamm.app.api.response.InfoTextObject
import mo.org.ugamm.app.api.response.ProjectTagObject
import mo.org.ugamm.app.api.response.WhitelistObject
import mo.org.ugamm.app.data.domain.Advertisement
import mo.org.ugamm.app.data.domain.ProjectType
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * getInfoText defaults type to AUTH_TEXT. getRandomAdvertisement and getAppInstruction put their
 * query value directly in the path. clickAdvertisement returns Response<Void>, so only the status
 * and headers reach the caller.
 */
interface ApiService {

    /**
     * 信息文本接口
     */
    @GET("public/api/v1/base/infoText")
    fun getInfoText(
        @Query("authCode") authCode: String,
        @Query("type") type: String = "AUTH_TEXT",
    ): Observable<InfoTextObject>

    /**
     * 广告信息接口
     */
    @GET("public/api/v1/info/advertisement/list")
    fun getAdvertisements(): Observable<List<Advertisement>>

    /**
     * 广告点击接口
     */
    @PUT("public/api/v1/info/advertisement/{adId}/click")
    fun clickAdvertisement(
        @Path("adId") adId: String?
    ): Observable<Response<Void>>

    /**
     * 项目分类接口
     */
    @GET("public/api/v1/base/projectType/search")
    fun getProjectTypes(): Observable<List<ProjectType>>

    /**
     * 白名单接口
     */
    @GET("public/api/v1/miniApp/whiteUrl/list")
    fun getWhiteUrlList(): Observable<List<WhitelistObject>>

    /**
     * 新闻查询接口
     */
    @Headers("Content-Type:application/json")
    @POST("public/api/v1/info/news/list")
    fun searchNews(
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Body search: NewsSearchCriteria
    ): Observable<String>

    /**
     * POST项目查询接口
     */
    @Headers("Content-Type:application/json")
    @POST("public/api/v1/project/list")
    fun searchProjects(
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Body search: ProjectSearchCriteria
    ): Observable<String>

    /**
     * 快速活动广告接口
     */
    @GET("public/api/v1/info/advertisement/random?position=ABOVE_FAST_ACTIVITY")
    fun getRandomAdvertisement(): Observable<Advertisement>

    /**
     * 项目分类标签接口
     */
    @GET("public/api/v1/base/projectTag/search")
    fun getProjectTags(): Observable<List<ProjectTagObject>>

    /**
     * 应用程序说明
     */
    @GET("public/api/v1/base/infoText?type=APP_INSTRUCTION")
    fun getAppInstruction(): Observable<InfoTextObject>
}
