/*
 * Base for typed entries: it holds the key and default resource ids, resolves the key string from
 * the application on each access, and can delete the stored value.
 */
package app.pref.entry

import androidx.annotation.StringRes
import app.pref.PreferenceStore
import app.pref.PreferenceStore.PreferenceEntry
import mo.org.ugamm.app.application.CustomApplication

abstract class Preference<T>(@StringRes val keyResId: Int,
                             val defaultResId: Int) : PreferenceEntry<T> {
    override val key: String
        get() = CustomApplication.requireInstance().getString(keyResId)

    fun remove() {
        PreferenceStore.remove(this)
    }
}
