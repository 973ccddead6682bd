package scan

import android.content.Intent

/**
 * Receives the scan code from ScanLauncher and the capture screen's data.
 */
fun interface ScanCallback {
    fun onActivityResult(resultCode: Int, data: Intent?)
}
