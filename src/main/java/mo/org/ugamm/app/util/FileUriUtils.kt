package mo.org.ugamm.app.util

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

object FileUriUtils {

    private const val AUTHORITY = "mo.org.ugamm.app.fileprovider"

    /**
     * A content URI other apps may read, served by the app's FileProvider.
     */
    fun getUriForFile(context: Context, file: File): Uri {
        return FileProvider.getUriForFile(context, AUTHORITY, file)
    }
}
