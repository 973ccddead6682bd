/*
 * Turns any Throwable into an ApiException that carries a numeric code, an error string and a
 * localized message for display. toApiException picks the code by exception type. HTTP errors keep
 * their status code and try to read an ErrorResponse from the error body. getLocalizedString reads
 * messages through the application's resources, so this needs CustomApplication to be initialized.
 */
package mo.org.ugamm.app.api.exception

import app.log.AppLogger
import app.res.StringRes
import com.google.gson.Gson
import com.google.gson.JsonParseException
import mo.org.ugamm.app.application.CustomApplication
import org.apache.http.conn.ConnectTimeoutException
import org.json.JSONException
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.ParseException
import javax.net.ssl.SSLHandshakeException

object ExceptionHandle {
    class ApiException(e: Throwable?, private var code: Int) : Exception(e) {
        private var error: String? = null
        private var msg: String? = null
        override val message: String?
            get() = msg
        override fun getLocalizedMessage(): String {
            return message ?: ""
        }
        fun getCode(): Int {
            return code
        }
        fun getError(): String? {
            return error
        }
        fun setError(error: String?) {
            this.error = error
        }
        fun setMessage(message: String?) {
            msg = message
        }

        init {
            // Runs before any secondary constructor body, so error defaults to the code as text,
            // for example "1002", unless the HTTP error body supplies one.
            error = this.code.toString()
        }

        constructor(e: Throwable?, exception: HttpException): this(e, exception.code()){
            if(exception.response() != null){
                try{
                    val response = exception.response()!!
                    val body = response.errorBody()
                    if (body != null) {
                        val responseBody = Gson().fromJson(
                            body.charStream(),
                            ErrorResponse::class.java
                        )
                        // A parsed body replaces both error and message, even when its fields are
                        // null.
                        this.error = responseBody.getError()
                        this.setMessage(responseBody.getMessage())
                    }
                }catch (ex: Exception){
                    AppLogger.error(
                        "ApiException",
                        "ErrorBody", ex)
                    // When the body fails to parse, error stays as the status code text and the
                    // message becomes the localized response error with that code.
                    this.setMessage(getLocalizedString(StringRes.error_ResponseError,"$code"))
                }
            }
        }
    }

    /**
     * Gson fills this by reflection from the error body, so its field names must match the JSON
     * keys.
     */
    class ErrorResponse{
        private var error: String? = null

        private var message: String? = null

        fun getError(): String?{
            return this.error
        }

        fun getMessage(): String?{
            return this.message
        }
    }

    /**
     * With a non-null arg the resource string is formatted with it; otherwise the plain string is
     * returned.
     */
    private fun getLocalizedString(@androidx.annotation.StringRes resId: Int, arg: String? = null): String {
        return if(arg != null){
            CustomApplication.InstanceHolder.requireInstance().resources
                .getString(resId, arg)
        }else{
            CustomApplication.InstanceHolder.requireInstance().resources
                .getString(resId)
        }
    }

    fun toApiException(e: Throwable?): ApiException {
        // An existing ApiException is returned as is, so it is never wrapped twice.
        val ex: ApiException = if (e is ApiException) {
            e
        } else if (e is HttpException) {
            ApiException(e, e).apply {
                // This message replaces any message taken from the error body, while the error
                // parsed from the body is kept.
                setMessage(getLocalizedString(StringRes.error_ResponseError,"${e.code()}"))
            }
        } else if (e is JsonParseException
            || e is JSONException
            || e is ParseException
        ) {
            ApiException(e, 1001).apply {
                setMessage(getLocalizedString(StringRes.error_ParseError))
            }
        }
        else if (e is ConnectException || e is UnknownHostException) {
            ApiException(e, 1002).apply {
                setMessage(getLocalizedString(StringRes.error_NetworkError))
            }
        } else if (e is SSLHandshakeException) {
            ApiException(e, 1004).apply {
                setMessage(getLocalizedString(StringRes.error_SslError))
            }
        } else if (e is ConnectTimeoutException
            || e is SocketTimeoutException
        ) {
            ApiException(e, 1005).apply {
                setMessage(getLocalizedString(StringRes.error_Timeout))
            }
        } else {
            // A null throwable or a blank message falls back to the localized unknown error, still
            // with code 1000.
            val msg = e?.localizedMessage
            ApiException(e, 1000).apply {
                setMessage(
                    if (msg.isNullOrBlank()) getLocalizedString(StringRes.error_Unknown)
                    else msg
                )
            }
        }
        return ex
    }
}
