/*
 * One Gson instance is shared by every caller. fromJson returns Any, so callers cast the result,
 * as readLocalConfig does.
 */
package base.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/** JSON through one shared Gson. */
object JsonUtils {

    val gson = Gson()

    fun fromJson(json: String, type: Type): Any = gson.fromJson(json, type)

    fun getType(cls: Class<*>): Type = TypeToken.get(cls).type

    fun toJson(value: Any?): String = gson.toJson(value)
}
