/*
 * An OkHttp interceptor that copies each request, adds fixed app headers and a fresh trace id, and
 * sends the copy down the chain.
 */
package app.trace

import okhttp3.Interceptor
import okhttp3.Response
import java.util.UUID

/**
 * 为全部接口添加header属性，包含traceId
 */
class TraceIdInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // A UUID string has 36 characters including four hyphens; removing them leaves 32 hex
        // digits, so each id is 40 characters long.
        val traceId = "android_" + UUID.randomUUID().toString().replace("-".toRegex(), "")

        // addHeader appends, so a header with the same name that is already on the request stays
        // next to the new value.
        val newRequest = request.newBuilder()
            .addHeader("App-Version", "3.2.0")
            .addHeader("Platform", "ANDROID")
            .addHeader("X-B3-TraceId", traceId)
            .addHeader("MCP-Account-Type", "MEMBER")
            .build()

        return chain.proceed(newRequest)
    }
}
