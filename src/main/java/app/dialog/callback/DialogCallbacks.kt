/*
 * Runs every callback in the list, in order, against one dialog; an empty list does nothing.
 */
package app.dialog.callback

import com.afollestad.materialdialogs.MaterialDialog

fun List<(MaterialDialog) -> Unit>.invokeAll(dialog: MaterialDialog) = forEach { it(dialog) }
