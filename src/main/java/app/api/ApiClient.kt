package app.api

import app.trace.TraceIdInterceptor
import network.auth.SessionRetryInterceptor
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object ApiClient {

    /**
     * The server address: the system property ugamm.api.baseUrl when set, else the production host.
     */
    val baseUrl: String
        get() = System.getProperty("ugamm.api.baseUrl", "https://service.example/api/")

    /**
     * 根据指定API接口类创建接口实例
     *
     * @param apiClass API接口类的Class对象
     * @param timeoutSeconds 超时时间（秒），默认30秒
     * @param baseUrl 基础URL，为空时使用默认地址
     * @return API接口实例
     */
    fun <T> createApi(apiClass: Class<T>, timeoutSeconds: Int = 30, baseUrl: String? = null): T {
        // Retrofit requires the base URL to end with "/". Paths with no leading slash, such as
        // public/api/v1/..., are resolved below it.
        val url = baseUrl ?: this.baseUrl
        // Each call builds a new Retrofit and OkHttpClient, so created instances share no
        // connection pool.
        val retrofit: Retrofit = createRetrofit(url, timeoutSeconds)
        return retrofit.create(apiClass)
    }

    /**
     * 创建Retrofit实例
     *
     * @param baseUrl 基础URL
     * @param timeoutSeconds 超时时间（秒）
     * @return Retrofit实例
     */
    fun createRetrofit(baseUrl: String, timeoutSeconds: Int): Retrofit {
        // Retrofit tries converters in order. Scalars must come first so String return types get
        // the raw body, because Gson would accept any type.
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .client(createOkHttpClient(timeoutSeconds))
            .build()
    }

    /**
     * 创建OkHttpClient实例
     *
     * @param timeoutSeconds 超时时间（秒）
     * @return OkHttpClient实例
     */
    fun createOkHttpClient(timeoutSeconds: Int): OkHttpClient {
        // The single timeout value is used for both connect and read.
        val builder = OkHttpClient.Builder()
            .connectTimeout(timeoutSeconds.toLong(), TimeUnit.SECONDS)
            .readTimeout(timeoutSeconds.toLong(), TimeUnit.SECONDS)
            .addNetworkInterceptor(TraceIdInterceptor())
            .addInterceptor(SessionRetryInterceptor())

        return builder.build()
    }
}
