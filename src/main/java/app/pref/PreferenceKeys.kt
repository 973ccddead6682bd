/*
 * Declares the app's stored settings as shared entries, one boolean and four strings. Each entry
 * pairs a key string resource with a default-value resource, and both are resolved only when the
 * entry is read.
 */
package app.pref

import app.pref.entry.BooleanPreference
import app.pref.entry.StringPreference
import mo.org.ugamm.app.R

object PreferenceKeys {
    val appTerm = BooleanPreference(R.string.pref_key_app_term, R.bool.pref_default_value_boolean)
    val activeToken = StringPreference(R.string.pref_key_active_token, R.string.pref_default_value_empty_string)
    val activeProfile = StringPreference(R.string.pref_key_active_profile, R.string.pref_default_value_empty_string)
    val webWhitelist = StringPreference(R.string.pref_key_web_whitelist, R.string.pref_default_value_empty_string)

    var appUpgrade = StringPreference(R.string.pref_key_app_upgrade, R.string.pref_default_value_empty_string)
}
