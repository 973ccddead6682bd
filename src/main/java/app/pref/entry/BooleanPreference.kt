/*
 * Boolean entry whose default comes from a bool resource, or false when the resource id is -1.
 * Reads and writes delegate to PreferenceStore.
 */
package app.pref.entry

import androidx.annotation.BoolRes
import androidx.annotation.StringRes
import app.pref.PreferenceStore
import mo.org.ugamm.app.application.CustomApplication

class BooleanPreference(@StringRes keyResId: Int,
                        @BoolRes defaultResId: Int) : Preference<Boolean>(keyResId, defaultResId) {
    override val defaultValue: Boolean
        get() = if(defaultResId == -1) false else CustomApplication.requireInstance().resources.getBoolean(defaultResId)

    fun getValue(): Boolean = PreferenceStore.getBoolean(this)

    fun setValue(value: Boolean?) {
        // A null value is stored as false, not removed.
        PreferenceStore.putBoolean(this, value == true)
    }

}
