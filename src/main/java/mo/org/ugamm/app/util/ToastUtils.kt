/*
 * Shows long, centered toasts from any thread by moving the work onto the main dispatcher. One
 * Toast object is kept and reused, so a new message replaces the text of the current toast instead
 * of queueing another one.
 */
package mo.org.ugamm.app.util

import android.text.TextUtils
import android.view.Gravity
import android.widget.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import mo.org.ugamm.app.application.CustomApplication

object ToastUtils {

    /**
     * Created on the first call and then kept for the life of the process.
     */
    private var toast: Toast? = null
    fun showToast(message: String?) {
        if(TextUtils.isEmpty(message)) return
        GlobalScope.launch(Dispatchers.Main) {
            // Gravity is set only at creation; later calls change just the text.
            if (toast == null) {
                toast = Toast.makeText(CustomApplication.context, message, Toast.LENGTH_LONG)
                toast?.setGravity(Gravity.CENTER, 0, 0)
            }
            toast?.setText(message)
            toast?.show()
        }
    }
}
