/*
 * Turns scanned QR codes into actions. startScan opens the scanner with a fixed configuration and
 * passes the first decoded string to handleQrCode; startScanWithCallback uses the same settings
 * but hands the results to the caller. handleQrCode reads the text as JSON: if a sessionId is
 * present it sends an attendance request, and AttendCallback reports success or an error through
 * showResult. Any other text is opened as a link if it is an http address on the whitelist;
 * everything else gets an invalid-code alert. The progress dialog shown before the request is
 * closed on every AttendCallback path.
 */
package mo.org.ugamm.app.manager

import android.app.Activity
import app.api.ApiClient
import app.api.ProjectApi
import app.dialog.DialogHelper
import app.dialog.ProgressDialogHelper
import app.intent.AppIntentBuilder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Locale
import app.log.AppLogger
import mo.org.ugamm.app.api.exception.ExceptionHandle
import mo.org.ugamm.app.data.WhitelistManager
import mo.org.ugamm.app.util.JsonUtils
import mo.org.ugamm.scanner.ScanConfig
import mo.org.ugamm.scanner.ScanLauncher
import app.net.BaseObserver
import retrofit2.Response
import scan.ScanCallback
import whitelist.WhitelistInitializer

class ScanQrCodeManager private constructor()  {

    /**
     * A null, empty or whitespace-only message falls back to the fixed failure alert, so callers
     * can pass server text without checking it first.
     */
    fun showResult(activity: Activity, message: String? = null) {
        if(message.isNullOrBlank()) {
            DialogHelper.showAlert(activity, "簽到失敗，請稍候重試或請相關工作人員協助處理。")
        }
        else {
            DialogHelper.showAlert(activity, message)
        }
    }

    fun startScan(activity: Activity) {
        val config = ScanConfig.Builder()
            .setPlayBeep(false)
            .setLaserStyle(ScanConfig.LaserStyle.Line)
            .setLaserColor("#FF538ed1")
            .setAutoFocus(true)
            .build()
        // Cancelled or failed scans and empty result lists are ignored silently; only the first
        // decoded string is used.
        ScanLauncher.launch(activity, config) { resultCode, data ->
            if (data != null && resultCode == ScanLauncher.RESULT_SUCCESS) {
                val result = data.getStringArrayListExtra(ScanLauncher.INTENT_KEY_RESULT_SUCCESS)
                if (result != null && result.size > 0) {
                    val qrcode = result[0]
                    handleQrCode(activity, qrcode)
                }
            }
        }
    }

    /**
     * This builds its own copy of the scanner settings, so a change to one builder does not affect
     * the other.
     */
    fun startScanWithCallback(activity: Activity, scanCallback: ScanCallback) {
        val config = ScanConfig.Builder()
            .setPlayBeep(false)
            .setLaserStyle(ScanConfig.LaserStyle.Line)
            .setLaserColor("#FF538ed1")
            .setAutoFocus(true)
            .build()
        ScanLauncher.launch(activity, config, scanCallback)
    }

    fun handleQrCode(activity: Activity, qrcode: String) {
        if(qrcode.isBlank()) {
            return
        }
        val map = JsonUtils.toMap(qrcode)
        // Without a sessionId key, the text is treated as a possible link instead.
        if(!map.isEmpty() && map.containsKey("sessionId")) {
            ProgressDialogHelper.show(activity)
            val api = ApiClient.createApi(ProjectApi::class.java)
            // A missing key defaults to "", which selects the session-only call. For example,
            // {"sessionId":"42"} calls attendSessionById("42"), while adding "associatorId":"7"
            // calls attendSession("42", "7").
            val sessionId = map.getOrDefault("sessionId", "").toString()
            val associatorId = map.getOrDefault("associatorId", "").toString()
            val attendSub = if(associatorId.isNullOrBlank()) {
                api.attendSessionById(sessionId)
            }
            else {
                api.attendSession(sessionId, associatorId)
            }
            attendSub
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(AttendCallback(activity, this))
        }
        else {
            val isHttp = qrcode.lowercase(Locale.ROOT).startsWith("http")
            if (isHttp && WhitelistInitializer.isWhitelisted(WhitelistManager.instance, qrcode)) {
                AppIntentBuilder.openUrl(activity, qrcode.trim())
            }
            else {
                DialogHelper.showAlert(activity, "無效二維碼")
            }
        }
    }

    companion object {
        val instance: ScanQrCodeManager by lazy { ScanQrCodeManager() }
    }

    /**
     * Each handler closes the progress dialog from handleQrCode before showing any alert.
     */
    class AttendCallback(private val activity: Activity, private val manager: ScanQrCodeManager): BaseObserver<Response<String>>() {
        override fun onApiError(code: Int, e: ExceptionHandle.ApiException?) {
            AppLogger.error("", "QrCode attend error >> ", e)
            ProgressDialogHelper.dismiss()
            // When the exception or its message is null, showResult falls back to the default
            // failure text.
            manager.showResult(activity, e?.message)
        }

        override fun onSuccess(data: Response<String>) {
            ProgressDialogHelper.dismiss()
            // Because the response is wrapped, non-2xx replies arrive here instead of in
            // onApiError, so the HTTP status must be checked.
            if(data.isSuccessful) {
                AppLogger.info("", "QrCode attend success ")
                DialogHelper.showAlert(activity, "簽到成功")
            }
            else {
                // string() reads the whole error body; a body that is JSON without "message"
                // yields "", which falls back to the default alert.
                val errorBody = data.errorBody()?.string()
                AppLogger.info("", "QrCode attend fail >> $errorBody")
                if(errorBody.isNullOrEmpty()) {
                    manager.showResult(activity)
                }
                else {
                    val map = JsonUtils.toMap(errorBody)
                    val message = map.getOrDefault("message", "").toString()
                    manager.showResult(activity, message)
                }

            }
        }
    }
}
