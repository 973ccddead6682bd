/*
 * Push message endpoints. The unread count is parsed as an Int, and markAsRead returns a bodiless
 * Response, so callers check only its status.
 */
package app.api

import io.reactivex.rxjava3.core.Observable
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Query

interface PushApi {

    /**
     * 获取未读推送消息数量
     */
    @GET("api/v1/myPush/unReadCount")
    fun getUnreadCount(): Observable<Int>

    /**
     * 标记推送消息为已读
     */
    @PUT("api/v1/myPush/read")
    fun markAsRead(@Query("myMsgNo") myMsgNo: String): Observable<Response<Void>>
}
