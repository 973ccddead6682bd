/*
 * Opens a local file or a URI in whatever app handles ACTION_VIEW. A file path becomes a URI with
 * a MIME type. If no app can open it, a toast shows instead of an error being raised.
 */
package mo.org.ugamm.app.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import app.res.StringRes
import java.io.File

object FileOpener {

    fun openFile(context: Context, filePath: String?) {
        // Null and empty paths are both ignored, which is why the later non-null assertion on
        // filePath holds.
        if (TextUtils.isEmpty(filePath)) return

        val mimeType = MimeUtils.getMimeType(filePath)
        val uri = FileUriUtils.getUriForFile(context, File(filePath!!))

        // A null or empty MIME type falls back to the wildcard, so openFile never reaches the
        // untyped branch of openUri.
        openUri(context, uri, if (TextUtils.isEmpty(mimeType)) "*/*" else mimeType)
    }

    fun openUri(context: Context, uri: Uri?, type: String?) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // With a null type only the data is set, which lets the system infer the type from the
            // URI.
            if (type == null) intent.data = uri
            else intent.setDataAndType(uri, type)
            // The read grant lets the receiving app open a content URI it could not read
            // otherwise.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            context.startActivity(intent)
        } catch (e: java.lang.Exception) {
            ToastUtils.showToast(context.getString(StringRes.error_open_app))
        }
    }

}
