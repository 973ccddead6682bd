package app.dialog.callback

import app.util.ViewEvent
import com.afollestad.materialdialogs.MaterialDialog

/**
 * Calls each callback in list order with the same dialog; results are dropped.
 */
fun List<(MaterialDialog) -> ViewEvent>.invokeAll(dialog: MaterialDialog) = forEach { it(dialog) }
