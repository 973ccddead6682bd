/*
 * Shows a modal two-button AlertDialog with the given title and text, and reports the user's
 * choice through a ResultCallback.
 */
package app.auth

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import app.callback.ResultCallback
import app.res.StringRes

/**
 * Asks the user to agree to a page's privacy/authorisation text before it opens.
 */
object AuthDialogHelper {

    /**
     * Agree gives onResult(true), disagree gives onResult(false); the dialog cannot be dismissed
     * otherwise.
     */
    fun showAuthDialog(activity: Activity, title: String?, text: String?, callback: ResultCallback<Boolean>?) {
        AlertDialog.Builder(activity)
            .setCancelable(false)
            .setTitle(title)
            .setMessage(text)
            .setPositiveButton(StringRes.agree) { dialog, _ ->
                dialog.dismiss()
                // The dialog is dismissed before the result is reported, so the callback can go on
                // to open the page. With a null callback the dialog just closes, and onError is
                // never used.
                callback?.onResult(true)
            }
            .setNegativeButton(StringRes.disagree) { dialog, _ ->
                dialog.dismiss()
                callback?.onResult(false)
            }
            .show()
    }
}
