/*
 * Wraps a map parsed by JsonUtils and reads typed values from it. It falls back to a default or
 * null when the map is null, the key is missing or the value has another type.
 */
package app.json

import mo.org.ugamm.app.util.JsonUtils

class JsonMap(
    val map: Map<String, Any?>?
) {

    fun getBoolean(name: String, default: Boolean): Boolean {
        val v = map?.get(name)
        return if (v is Boolean) v else default
    }

    /**
     * Long values are narrowed with toInt, so 4294967297 gives 1. Doubles such as 3.0 fall back to
     * default.
     */
    fun getInt(name: String, default: Int): Int {
        val v = map?.get(name)
        return when (v) {
            is Int -> v
            is Long -> v.toInt()
            else -> default
        }
    }

    fun getMap(name: String): Map<String, Any?>? {
        return map?.get(name) as? Map<String, Any?>
    }

    fun getString(name: String): String? {
        return map?.get(name)?.toString()
    }

    fun getStringOrDefault(name: String, defaultVal: String): String {
        return map?.get(name)?.toString() ?: defaultVal
    }


    companion object {

        fun fromAny(element: Any?): JsonMap {
            return fromJson((element ?: "{}").toString())
        }

        fun fromJson(element: String): JsonMap {
            return JsonMap(JsonUtils.toMap(element))
        }

    }

}
