package storage

import android.content.Context
import android.os.Environment
import java.io.File

object StorageUtils {

    /**
     * A folder under the app's cache, on external storage when asked for and mounted, otherwise
     * internal. The folder is created when missing.
     */
    fun getCacheDir(context: Context, preferExternal: Boolean, sub: String): File {
        val external = if (preferExternal && Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            context.externalCacheDir
        } else {
            null
        }
        val dir = File(external ?: context.cacheDir, sub)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }
}
