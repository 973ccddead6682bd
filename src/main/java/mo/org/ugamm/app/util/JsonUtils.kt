package mo.org.ugamm.app.util

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.google.gson.ToNumberPolicy
import com.google.gson.reflect.TypeToken

/**
 * One shared Gson. JSON objects read into maps keep whole numbers as Long and other numbers as
 * Double; null, blank or malformed text reads as an empty map.
 */
object JsonUtils {

    private val gson: Gson = GsonBuilder()
        .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
        .create()

    private val mapType = object : TypeToken<Map<String, Any?>>() {}.type

    fun getGson(): Gson {
        return gson
    }

    fun toMap(json: String?): Map<String, Any?> {
        if (json.isNullOrBlank()) {
            return emptyMap()
        }
        return try {
            gson.fromJson<Map<String, Any?>>(json, mapType) ?: emptyMap()
        } catch (e: JsonParseException) {
            emptyMap()
        }
    }

    fun toJson(data: Any?): String {
        return gson.toJson(data)
    }
}
