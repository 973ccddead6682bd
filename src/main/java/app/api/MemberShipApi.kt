/*
 * Returns the membership list as a raw String body for callers to parse.
 */
package app.api

import io.reactivex.rxjava3.core.Observable
import retrofit2.http.GET

interface MemberShipApi {
    /**
     * 会籍列表接口
     */
    @GET("api/v1/member-ship/list")
    fun getMemberShipList(): Observable<String>
}
