/*
 * Looks up one of a dialog's action buttons by the index of the WhichButton value.
 */
package app.dialog.ext

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.internal.button.DialogActionButton

/**
 * MaterialDialog返回相应的按钮
 */
fun MaterialDialog.getActionButton(which: WhichButton): DialogActionButton {
    // Throws IllegalStateException through error() when the buttons layout or its button array is
    // null, instead of returning null.
    return view.buttonsLayout?.actionButtons?.get(which.index)
        ?: error("The dialog does not have an attached buttons layout.")
}
