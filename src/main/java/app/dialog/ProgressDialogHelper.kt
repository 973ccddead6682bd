/*
 * Keeps at most one progress dialog for the whole app in a singleton field. show builds it from
 * the layout on the first call and reuses it after that. dismiss closes it and drops the
 * reference, so the next show builds a fresh one.
 */
package app.dialog

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import app.res.IdRes
import app.res.LayoutRes

object ProgressDialogHelper {

    private var progressDialog: MaterialDialog? = null;

    /**
     * Message and cancel settings take effect only when a new dialog is built. While one exists
     * they are ignored and the existing dialog is just shown again. With no dialog and a null
     * context, nothing happens.
     */
    fun show(
        context: Context?,
        msg: String? = null,
        canceledOnTouchOutside: Boolean = false
    ) {
        if (progressDialog == null && context != null) {
            progressDialog = MaterialDialog(context).apply {
                customView(
                    LayoutRes.dialog_progress,
                    null,
                    true,
                    true,
                    false,
                    true
                )
                cancelable(canceledOnTouchOutside)
                cancelOnTouchOutside(canceledOnTouchOutside)
                if (msg.isNullOrBlank().not()) {
                    this.view.findViewById<AppCompatTextView>(
                        IdRes.tv_message
                    ).apply {
                        this.visibility = View.VISIBLE
                        this.text = msg
                    }
                }
            }
            progressDialog?.show()
        } else {
            progressDialog?.show()
        }
    }

    fun dismiss() {
        if (progressDialog != null) {
            progressDialog?.dismiss()
            progressDialog = null
        }
    }

}
