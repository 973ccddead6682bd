package permission

import android.content.pm.PackageManager

/**
 * Turns a runtime-permission answer into one granted or denied call for its request code: granted
 * only when every permission asked for was granted.
 */
object PermissionRequester {

    interface Callback {
        fun onGranted(requestCode: Int)

        fun onDenied(requestCode: Int)
    }

    fun dispatchResult(requestCode: Int, grantResults: IntArray, callback: Callback) {
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            callback.onGranted(requestCode)
        } else {
            callback.onDenied(requestCode)
        }
    }
}
