/*
 * Reads and writes typed entries in one private SharedPreferences file, using each entry's key and
 * default. Every write goes through a fresh editor.
 */
package app.pref

import android.content.Context
import android.content.SharedPreferences
import mo.org.ugamm.app.application.CustomApplication

/**
 * SharePreference类
 */
object PreferenceStore {

    /**
     * Fetched from the application context on every access, so CustomApplication must be
     * initialised before any entry is read or written.
     */
    val sharedPrefs: SharedPreferences
        get() = CustomApplication.requireInstance().getSharedPreferences("mo.org.ugamm.mcp.pref_info", Context.MODE_PRIVATE)

    fun edit(): SharedPreferences.Editor {
        return sharedPrefs.edit()
    }

    fun getString(entry: PreferenceEntry<String>): String? {
        // The entry's default is returned when the key is absent.
        return sharedPrefs.getString(entry.key, entry.defaultValue)
    }

    fun getBoolean(entry: PreferenceEntry<Boolean>): Boolean {
        // A null default counts as false.
        return sharedPrefs.getBoolean(entry.key, entry.defaultValue == true)
    }

    fun putBoolean(entry: PreferenceEntry<Boolean>, value: Boolean) {
        edit().putBoolean(entry.key, value).apply()
    }

    /**
     * 存储String类型
     *
     * @param entry
     * @param s
     */
    fun putString(entry: PreferenceEntry<String>, s: String?) {
        edit().putString(entry.key, s).apply()
    }

    fun remove(entry: PreferenceEntry<*>) {
        // commit() writes synchronously and returns a success flag that is ignored here, unlike
        // the asynchronous apply() used by the setters.
        edit().remove(entry.key).commit()
    }

    interface PreferenceEntry<out T> {
        val key: String
        val defaultValue: T?
    }
}
