/*
 * Extension functions on CallbackManager keep one pending callback per CallbackType in its
 * loginCallback, downloadCallback and wifiInfoCallback fields. registerCallback fills a slot.
 * invokeError or sendResult hands whatever the slot holds to reportError or reportSuccess and then
 * empties it, so through these functions a registered callback is answered once at most.
 */
package mo.org.ugamm.app.webview.manager

import mo.org.ugamm.app.webview.api.JavaScriptError
import mo.org.ugamm.webview.Callback

/**
 * Overwrites the slot, so an earlier callback of the same type that was not yet answered is
 * dropped without being called. Passing null clears the slot.
 */
fun CallbackManager.registerCallback(
    callbackType: CallbackType,
    callback: Callback<String>?,
) {
    when (callbackType) {
        CallbackType.Login -> loginCallback = callback
        CallbackType.Donwnload -> downloadCallback = callback
        CallbackType.WifiInfo -> wifiInfoCallback = callback
    }
}

/**
 * The slot is emptied after reporting, so a second call for the same type passes null on to
 * reportError.
 */
fun CallbackManager.invokeError(callbackType: CallbackType, error: JavaScriptError, errorMessage: String? = null) {
    when (callbackType) {
        CallbackType.Login -> {
            reportError(loginCallback, error, errorMessage)
            loginCallback = null
        }
        CallbackType.Donwnload -> {
            reportError(downloadCallback, error, errorMessage)
            downloadCallback = null
        }
        CallbackType.WifiInfo -> {
            reportError(wifiInfoCallback, error, errorMessage)
            wifiInfoCallback = null
        }
    }
}

fun CallbackManager.sendResult(callbackType: CallbackType, result: String?) {
    when (callbackType) {
        CallbackType.Login -> {
            reportSuccess(loginCallback, result)
            loginCallback = null
        }
        CallbackType.Donwnload -> {
            reportSuccess(downloadCallback, result)
            downloadCallback = null
        }
        CallbackType.WifiInfo -> {
            reportSuccess(wifiInfoCallback, result)
            wifiInfoCallback = null
        }
    }
}
