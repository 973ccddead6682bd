package mo.org.ugamm.app.util

import android.webkit.MimeTypeMap
import java.util.Locale

object MimeUtils {

    /**
     * The MIME type for a file name's extension, or null when it has none or it is unknown.
     */
    fun getMimeType(path: String?): String? {
        val name = path?.substringAfterLast('/') ?: return null
        if (!name.contains('.')) return null
        val extension = name.substringAfterLast('.').lowercase(Locale.ROOT)
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
    }
}
