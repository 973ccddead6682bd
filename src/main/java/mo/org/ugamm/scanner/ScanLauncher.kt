package mo.org.ugamm.scanner

import android.app.Activity
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import java.util.concurrent.atomic.AtomicInteger
import scan.ScanCallback

/**
 * Opens the capture screen for a result and hands the callback a scan code: RESULT_SUCCESS with the
 * decoded texts under INTENT_KEY_RESULT_SUCCESS, RESULT_CANCEL when the user backed out, RESULT_FAIL
 * otherwise.
 */
object ScanLauncher {

    const val EXTRA_SCAN_CONFIG = "extra_scan_config"
    const val INTENT_KEY_RESULT_SUCCESS = "INTENT_KEY_RESULT_SUCCESS"

    const val RESULT_SUCCESS = 0
    const val RESULT_FAIL = 1
    const val RESULT_CANCEL = 2

    private val nextKey = AtomicInteger()

    fun launch(activity: Activity, config: ScanConfig, callback: ScanCallback) {
        val host = activity as? ComponentActivity
        if (host == null) {
            callback.onActivityResult(RESULT_FAIL, null)
            return
        }
        val intent = Intent(activity, CaptureActivity::class.java)
        intent.putExtra(EXTRA_SCAN_CONFIG, config)
        var launcher: ActivityResultLauncher<Intent>? = null
        launcher = host.activityResultRegistry.register(
            "scan_" + nextKey.incrementAndGet(),
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            launcher?.unregister()
            val texts = result.data?.getStringArrayListExtra(INTENT_KEY_RESULT_SUCCESS)
            val code = when {
                result.resultCode == Activity.RESULT_OK && !texts.isNullOrEmpty() -> RESULT_SUCCESS
                result.resultCode == Activity.RESULT_CANCELED -> RESULT_CANCEL
                else -> RESULT_FAIL
            }
            callback.onActivityResult(code, result.data ?: Intent())
        }
        launcher.launch(intent)
    }
}
