/*
 * Glide request listener that stores the given URL only when it is non-blank, and returns false
 * from both callbacks so Glide handles every load event in its default way.
 */
package app.glide

import android.text.TextUtils
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * A non blank request listener.
 *
 */
class NonBlankRequestListener<T> constructor(url: String?) : RequestListener<T> {

    private val normalizedUrl: String?

    init {
        // Trimming removes every character at or below the space code, so a URL made only of
        // spaces or control characters is stored as null.
        normalizedUrl = url?.takeIf {
            !TextUtils.isEmpty(it.trim { ch -> ch <= ' ' })
        }
    }

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<T>, isFirstResource: Boolean): Boolean {
        return false
    }

    override fun onResourceReady(resource: T & Any, model: Any, target: Target<T>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        return false
    }
}
