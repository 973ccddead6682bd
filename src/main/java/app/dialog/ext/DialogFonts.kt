/*
 * Loads typefaces for a MaterialDialog. resolveFont accepts either a font resource or a theme
 * attribute that points at one. It resolves the attribute through the theme of the dialog's window
 * context and passes the resulting ID to loadFont. loadFont wraps ResourcesCompat.getFont so that
 * every failure becomes null instead of an exception.
 */
package app.dialog.ext

import android.content.Context
import android.graphics.Typeface
import androidx.annotation.AttrRes
import androidx.annotation.CheckResult
import androidx.annotation.FontRes
import androidx.core.content.res.ResourcesCompat
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.utils.MDUtil

/**
 * Resolves a font for the dialog, either from [fontRes] or from the theme attribute [attrRes].
 * Returns null if the attribute resolves to no resource.
 */
@CheckResult fun MaterialDialog.resolveFont(
    @FontRes fontRes: Int? = null,
    @AttrRes attrRes: Int? = null
): Typeface? {
    MDUtil.assertOneSet("font", attrRes, fontRes)
    // fontRes takes precedence when both are given.
    if (fontRes != null) {
        return loadFont(windowContext, fontRes)
    }

    // Throws IllegalArgumentException if neither argument was set.
    requireNotNull(attrRes)
    var fontResFallback: Int
    // Attributes are read from the window context's theme, so the same attribute can yield a
    // different font under a different dialog theme. Index 0 is the single attribute requested.
    windowContext.theme.obtainStyledAttributes(intArrayOf(attrRes)).apply {
        try {
            fontResFallback = this.getResourceId(0, 0)
            // Resource id 0 means the attribute is unset, so null is returned.
            if (fontResFallback != 0) {
                return loadFont(windowContext, fontResFallback)
            }

            return null
        } finally {
            // Runs on both return paths, so the typed array is always recycled.
            recycle()
        }
    }
}

/**
 * Any load failure is printed and mapped to null, so a missing font and a failed load look the
 * same.
 */
fun loadFont(context: Context, @FontRes fontRes: Int): Typeface? {
    // Catching Throwable also absorbs errors such as Resources.NotFoundException for an invalid
    // ID, so callers only ever get a Typeface or null.
    val font = try {
        ResourcesCompat.getFont(context, fontRes)
    } catch (t: Throwable) {
        t.printStackTrace()
        null
    }
    return font
}
