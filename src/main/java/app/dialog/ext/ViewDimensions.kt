package app.dialog.ext

import android.util.TypedValue
import android.view.View

/** Converts an integer of dp (device-independent pixel) units to px units. */
fun View.dp(value: Int): Float {
    // The result is fractional and unrounded. For example, 16dp at density 2.0 gives 32.0px.
    return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            value.toFloat(),
            resources.displayMetrics
    )
}
