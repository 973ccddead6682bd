/*
 * Looks up a WebOption in a loosely typed map and converts the value to match the default's type,
 * returning the default when the map, key or value is missing.
 */
package mo.org.ugamm.app.webview.activity

internal object WebOptionReader {
    fun getOption(option: Map<String, *>?, key: WebOption, defaultValue: Any): Any {
        return option?.get(key.value())?.let {
            when (defaultValue) {
                is String -> it.toString()
                is Boolean -> {
                    when {
                        it is Boolean -> it
                        // Text "true"/"false" in any letter case becomes a Boolean, so "TRUE"
                        // gives true while "yes" gives the default.
                        it.toString().equals("true", ignoreCase = true) -> true
                        it.toString().equals("false", ignoreCase = true) -> false
                        else -> defaultValue
                    }
                }
                else -> it
            }
        } ?: defaultValue
    }

}
