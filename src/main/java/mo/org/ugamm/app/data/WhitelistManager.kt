/*
 * Holds regexes built from whitelisted URL prefixes and checks URLs against them. The lazy
 * singleton loads a JSON string array from preferences when created. Each non-blank entry gets a
 * trailing '*' and becomes a regex through globToRegex, so isAllowed accepts any URL that starts
 * with a listed prefix. updatePatterns and isAllowed share the instance lock, so a check through
 * isAllowed never overlaps a rebuild.
 */
package mo.org.ugamm.app.data

import app.pref.PreferenceKeys
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.regex.Pattern

/**
 * 白名单管理
 */
class WhitelistManager private constructor() {
    val patterns: MutableList<String> = ArrayList()

    init {
        initData()
    }

    fun initData() {
        val jsonArray = PreferenceKeys.webWhitelist.getValue()
        if (!jsonArray.isNullOrBlank()) {
            val listType = object : TypeToken<ArrayList<String>>() {}.getType()
            // Malformed JSON makes fromJson throw, and the exception propagates out of the
            // constructor.
            var list: List<String> = Gson().fromJson(jsonArray, listType)
            updatePatterns(list)
        }
    }

    @Synchronized
    fun updatePatterns(list: List<String?>) {
        // Clears first, so an empty list removes every pattern and isAllowed then rejects all
        // URLs.
        patterns.clear()
        if (list.isEmpty()) {
            return
        }
        for (source in list) {
            if (source.isNullOrBlank()) {
                continue
            }
            // The appended '*' turns the entry into a prefix; an entry already ending in '*'
            // yields '**', which also becomes '.*'.
            val reg = globToRegex("$source*")
            patterns.add(reg)
        }
    }

    /**
     * True when url matches one of the patterns, that is starts with one of the whitelisted base
     * URLs.
     */
    @Synchronized
    fun isAllowed(url: String?): Boolean {
        return url != null && patterns.any { matches(it, url) }
    }

    companion object {
        val instance: WhitelistManager by lazy {
            WhitelistManager()
        }

        fun globToRegex(path: String): String {
            val cs = path.toCharArray()
            val sz = cs.size
            val builder = StringBuilder()
            var asterisk = false
            for (i in 0 until sz) {
                if (cs[i] == '*') {
                    if (asterisk) {
                        builder.append(".*")
                        asterisk = false
                    } else if (i + 1 == sz) {
                        builder.append(".*")
                        // this is last char
                    } else {
                        asterisk = true
                    }
                } else {
                    if (asterisk) {
                        builder.append("[^/]*")
                        asterisk = false
                    }
                    val it = cs[i]
                    // '?' matches any single char; every other char matches only itself
                    if (it == '?') {
                        builder.append('.')
                    } else {
                        builder.append(Pattern.quote(it.toString()))
                    }
                }
            }
            return builder.toString()
        }

        /**
         * Compiles the regex on every call and requires the whole URL to match, not just a part of
         * it.
         */
        fun matches(regPath: String, reqPath: String): Boolean {
            val pattern = Pattern.compile(regPath)
            return pattern.matcher(reqPath).matches()
        }

    }
}
