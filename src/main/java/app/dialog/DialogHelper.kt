/*
 * Shows Android dialogs from an Activity: a one-button alert, a titled status message built with
 * the app's Dialog builder, and a two-button confirm. The alert and confirm are skipped for a null
 * activity or an empty message, while the status message only needs an activity. Buttons without a
 * caller listener close the dialog through private null-safe extensions.
 */
package app.dialog

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import app.res.StringRes
import app.widget.Dialog

object DialogHelper {

    fun showAlert(
        activity: Activity?,
        msg: String? = null,
        onClickListener: DialogInterface.OnClickListener? = null
    ) {
        // Nothing is shown when there is no activity or the message is empty.
        if (activity != null && !msg.isNullOrEmpty()) {
            // The alert can be cancelled only when no listener is given, so a caller's listener
            // cannot be bypassed by back-press or an outside touch.
            AlertDialog.Builder(activity)
                .setCancelable(onClickListener == null)
                .setMessage(msg)
                .setPositiveButton(
                    StringRes.ok,
                    onClickListener ?: DialogInterface.OnClickListener { dialog, which -> dialog.dismissOnClick(which) }
                )
                .show()
        }

    }

    /**
     * The receiver is nullable, so a null dialog is skipped instead of throwing.
     */
    private fun DialogInterface?.dismissOnClick(which: Int) {
        this?.dismiss()
    }

    private fun DialogInterface?.dismissOnCancel(which: Int) {
        this?.dismiss()
    }

    /**
     * The title is always the fixed message string.
     */
    fun showMessage(activity: Activity?, message: String?, status: Int) {
        if (activity == null) return
        // Unlike the alert, a null or empty message is still passed to the builder.
        Dialog.Builder(activity)
            .setTitle(activity.getString(StringRes.message))
            .setMessage(message)
            .setStatus(status)
            .build()
            .show()
    }

    fun showConfirm(context: Activity?, msg: String?, listener: DialogInterface.OnClickListener?) {
        // The dialog cannot be cancelled, so the user must pick confirm or cancel.
        if (context != null && !msg.isNullOrEmpty()) {
            // A null listener goes to setPositiveButton unchanged, where AlertDialog only
            // dismisses on click.
            AlertDialog.Builder(context)
                .setCancelable(false)
                .setMessage(msg)
                .setPositiveButton(
                    StringRes.confirm,
                    listener
                )
                .setNegativeButton(
                    StringRes.cancel,
                    DialogInterface.OnClickListener { dialog, which -> dialog.dismissOnCancel(which) }
                )
                .create()
                .show()
        }
    }

}
