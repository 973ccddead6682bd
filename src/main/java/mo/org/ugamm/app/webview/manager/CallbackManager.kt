package mo.org.ugamm.app.webview.manager

import com.google.gson.Gson
import mo.org.ugamm.app.webview.api.JavaScriptError
import mo.org.ugamm.webview.Callback

/**
 * Manager for managing js callback
 */
class CallbackManager private constructor() {

  /**
   * Lazily created on first access; Kotlin's default lazy is synchronized, so every caller shares
   * one instance.
   */
  companion object {
    val instance by lazy {
      CallbackManager()
    }
  }

  var downloadCallback: Callback<String>? = null

  var wifiInfoCallback: Callback<String>? = null

  var loginCallback: Callback<String>? = null

  private val gson = Gson()

  fun reportError(callback: Callback<String>?, javaScriptError: JavaScriptError, customError: String? = null) {
    // JS receives {code, message}: code is the enum name; message is customError when given,
    // otherwise the enum's value.
    val errStructure = mapOf<String, Any?>(
      "code" to javaScriptError.name,
      "message" to (customError ?: javaScriptError.value)
    )
    val errorJson = toJsonString(errStructure)
    // Propagate the error to JS.
    callback?.fail(errorJson)
  }

  /**
   * When results is null, JS gets the fixed literal "{success: 'true'}".
   */
  fun reportSuccess(callback: Callback<String>?, results: String?) {
    // Propagate the success to JS.
    callback?.success(results ?: "{success: 'true'}")
  }

  /**
   * Convert specified data to json string.
   *
   * @param data
   * @return json string, or data.toString()
   */
  fun toJsonString(data: Any): String {
    // If Gson throws, the caller gets data.toString(), so this never throws from serialization.
    try {
      return gson.toJson(data)
    } catch (e: Exception) {
      return data.toString()
    }
  }
}
