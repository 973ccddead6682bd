package app.dialog.ext

import android.graphics.Color
import androidx.annotation.AttrRes
import androidx.annotation.CheckResult
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.utils.MDUtil

/**
 * Returns a copy of the color identified by [this] along with the given [alpha] value. [alpha]
 * should be in the range 0.0-1.0f.
 */
@CheckResult @ColorInt fun Int.withAlpha(alpha: Float): Int {
    // The original alpha is replaced and RGB kept. For example 0.5 gives (255 × 0.5) = 127.5,
    // truncated to 127.
    return Color.argb((255f * alpha).toInt(), Color.red(this), Color.green(this), Color.blue(this))
}

/**
 * Resolves a color from [colorRes], [attrRes] or [fallback] against the dialog's window context.
 */
@CheckResult @ColorInt fun MaterialDialog.resolveColor(
        @ColorRes colorRes: Int? = null,
        @AttrRes attrRes: Int? = null,
        fallback: (() -> Int)? = null
): Int = MDUtil.resolveColor(windowContext, colorRes, attrRes, fallback)
