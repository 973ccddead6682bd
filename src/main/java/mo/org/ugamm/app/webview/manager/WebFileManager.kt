/*
 * Downloads a file requested by web content into a "Download" folder under the app cache, then
 * opens it and reports its name and path back to JavaScript. handleDownload checks url and
 * fileName and rejects any fileName that would resolve outside that folder, then hands the rest to
 * download. download builds and enqueues an okdownload task that carries the WebView's cookies and
 * the caller's headers. The task listener shows a progress dialog on start, dismisses it on end,
 * and sends each outcome through reportFailure or reportFileInfo, both of which address the
 * callback by the download type rather than by reference.
 */
package mo.org.ugamm.app.webview.manager

import android.app.Activity
import android.text.TextUtils
import android.util.ArrayMap
import android.webkit.CookieManager
import app.dialog.ProgressDialogHelper
import app.json.JsonMap
import app.log.AppLogger
import storage.StorageUtils
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.DownloadListener1
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import mo.org.ugamm.app.application.CustomApplication
import mo.org.ugamm.app.util.FileOpener
import mo.org.ugamm.app.util.JsonUtils
import mo.org.ugamm.app.webview.api.JavaScriptError
import mo.org.ugamm.webview.Callback

class WebFileManager private constructor() {

  /**
   * The single instance is created on first access to instance, since the constructor is private.
   */
  companion object {
    val instance by lazy {
      WebFileManager()
    }
  }

  /**
   * Download file from http[s]
   */
  fun handleDownload(activity: Activity?, params: JsonMap, callback: Callback<String>?) {
    // This runs before validation so that the early failures below, which report by
    // CallbackType.Donwnload rather than by callback, reach this caller.
    CallbackManager.instance.registerCallback(CallbackType.Donwnload, callback)
    val url = params.getString("url") ?: ""
    if (TextUtils.isEmpty(url)) {
      reportFailure(JavaScriptError.INVALID_PARAMETER, "Call failed\uff1aThe parameter of url is required. ")
      return
    }
    val fileName = params.getString("fileName") ?: ""
    if (TextUtils.isEmpty(fileName)) {
      reportFailure(JavaScriptError.INVALID_PARAMETER, "Call failed\uff1aThe parameter of fileName is required. ")
      return
    }
    // This rejects names such as "../x" that would land outside the download folder; see
    // isInsideDir.
    if (!isInsideDir(getDownloadDir(), fileName)) {
      reportFailure(JavaScriptError.INVALID_PARAMETER, "Call failed\uff1aThe parameter of fileName is invalid. ")
      return
    }
    val mimeType = params.getStringOrDefault("mimeType", "") ?: ""
    // When absent, the dialog text defaults to "Downloading " plus the file name, for example
    // "Downloading a.pdf".
    val downloadMessage = params.getStringOrDefault("downloadMessage", "Downloading $fileName") ?: ""
    val headers = params.getMap("headers")

    download(activity, url, mimeType, fileName, downloadMessage, headers)
  }

  /**
   * Download file from http[s]
   */
  private fun download(activity: Activity?, url: String, mimeType: String, fileName: String, message: String, requestHeaders: Map<String, Any?>?) {
    val downloadDir = getDownloadDir()
    // The task downloads again even if a completed file already exists, uses one connection, and
    // limits progress callbacks to one per 30 ms.
    val builder = DownloadTask.Builder(url, downloadDir)
      .setFilename(fileName)
      .setMinIntervalMillisCallbackProcess(30)
      .setPassIfAlreadyCompleted(false)
      .setConnectionCount(1)
    // The MIME type is sent as a request header literally named "mimeType", and only when it is
    // non-empty.
    if (!TextUtils.isEmpty(mimeType)) {
      builder.addHeader("mimeType", mimeType)
    }
    // Cookies the WebView holds for this URL are forwarded, so the download request carries the
    // same cookies as the page.
    val cookies = CookieManager.getInstance().getCookie(url)
    if (!TextUtils.isEmpty(cookies)) {
      builder.addHeader("Cookie", cookies)
    }
    // Caller headers are added after Cookie; entries with null values are skipped, and the rest
    // are sent as their toString() text.
    if (requestHeaders != null) {
      for ((key, value) in requestHeaders) {
        value?.also {
          builder.addHeader(key, it.toString())
        }
      }
    }
    try {
      builder.build().enqueue(object : DownloadListener1() {

        override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) {
          AppLogger.info("WebFileManager", "totalLength >> $totalLength, currentOffset >> $currentOffset")
        }

        override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?, model: Listener1Assist.Listener1Model) {
          // The dialog is dismissed on every end cause, so the one opened in taskStart does not
          // stay up after a failure.
          ProgressDialogHelper.dismiss()
          // Open the file
          if (cause == EndCause.COMPLETED && task.file != null && activity != null) {
            val file = task.file!!
            val filePath = file.path
            // Opening the file is launched as a separate coroutine on Dispatchers.Main, so
            // reportFileInfo runs without waiting for it.
            GlobalScope.launch(Dispatchers.Main) {
              FileOpener.openFile(activity, filePath)
            }
            reportFileInfo(fileName, filePath)
          } else {
            // Without an exception, the failure carries an empty message.
            if (realCause != null) {
              reportFailure(JavaScriptError.FAILURE, realCause.message)
            } else {
              reportFailure(JavaScriptError.FAILURE, "")
            }
          }
        }

        override fun taskStart(task: DownloadTask, model: Listener1Assist.Listener1Model) {
          // Show loading dialog
          ProgressDialogHelper.show(activity, message)
        }

        override fun connected(task: DownloadTask, blockCount: Int, currentOffset: Long, totalLength: Long) {

        }

        override fun retry(task: DownloadTask, cause: ResumeFailedCause) {
        }
      })
    } catch (e: Exception) {
      // This catches exceptions from building or enqueueing the task; the message falls back to
      // "download fail" when the exception has none.
      AppLogger.error("WebFileManager", "OKDownload file", e)
      reportFailure(JavaScriptError.FAILURE, e.message ?: "download fail")
    }
  }

  /**
   * Errors go to the callback registered for the download type, not to a callback passed in.
   */
  private fun reportFailure(err: JavaScriptError, customError: String?) {
    CallbackManager.instance.invokeError(CallbackType.Donwnload, err, customError)
  }

  private fun reportFileInfo(fileName: String, filePath: String) {
    // The success result holds two keys, fileName and filePath, serialized with JsonUtils.toJson.
    val results = ArrayMap<String, String>()
    results.put("fileName", fileName)
    results.put("filePath", filePath)
    CallbackManager.instance.sendResult(CallbackType.Donwnload, JsonUtils.toJson(results))
  }

  private fun getDownloadDir(): File {
    // Validation and download both use this folder, so the folder checked in isInsideDir is the
    // one the task writes into.
    return StorageUtils.getCacheDir(CustomApplication.requireInstance(), true, "Download")
  }

  private fun isInsideDir(dir: File, fileName: String): Boolean {
    return try {
      // Both paths are canonicalized so that ".." segments and symbolic links are resolved before
      // the comparison.
      val base = dir.canonicalFile
      val target = File(base, fileName).canonicalFile
      // The trailing separator stops a sibling such as ".../DownloadX/a" from matching
      // ".../Download" and rejects a name that resolves to the folder itself. For example, base
      // /c/Download with "../x" gives /c/x, which fails.
      target.path.startsWith(base.path + File.separator)
    } catch (e: IOException) {
      // If canonicalization throws, the name is treated as outside the folder.
      false
    }
  }
}
