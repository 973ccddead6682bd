/*
 * String entry whose default is a string resource, or an empty string when the resource id is -1.
 * Reads and writes delegate to PreferenceStore.
 */
package app.pref.entry

import androidx.annotation.StringRes
import app.pref.PreferenceStore
import mo.org.ugamm.app.application.CustomApplication

class StringPreference(@StringRes keyResId: Int,
                       @StringRes defaultResId: Int) : Preference<String>(keyResId, defaultResId) {
    override val defaultValue: String
        get() = if(defaultResId == -1) "" else CustomApplication.requireInstance().getString(defaultResId)

    fun getValue(): String? = PreferenceStore.getString(this)

    fun setValue(value: String?) {
        // Per SharedPreferences.Editor.putString, a null value clears the key, so later reads
        // return the default.
        PreferenceStore.putString(this, value)
    }

}
