/*
 * Builds and shows an AlertDialog with an optional title, message and icon and a single OK button.
 * Builder collects the values, build creates the dialog, and show displays it.
 */
package app.widget

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import app.res.StringRes

/**
 * A message dialog with one OK button. The status is the drawable shown beside the title; 0 shows
 * none.
 */
class Dialog private constructor(private val alertDialog: AlertDialog) {

    fun show() {
        alertDialog.show()
    }

    class Builder(private val activity: Activity) {
        private var title: String? = null
        private var message: String? = null
        private var status: Int = 0

        fun setTitle(title: String?): Builder {
            this.title = title
            return this
        }

        fun setMessage(message: String?): Builder {
            this.message = message
            return this
        }

        fun setStatus(status: Int): Builder {
            this.status = status
            return this
        }

        fun build(): Dialog {
            // The OK button gets no listener, so clicking it only dismisses the dialog.
            val builder = AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(StringRes.ok, null)
            // 0 means no icon because 0 is never a valid resource id; any other value must be a
            // drawable id.
            if (status != 0) {
                builder.setIcon(status)
            }
            return Dialog(builder.create())
        }
    }
}
