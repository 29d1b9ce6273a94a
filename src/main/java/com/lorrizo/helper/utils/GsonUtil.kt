/*
 * JSON conversion through one shared Gson. Reads give null (or an empty list) for null, blank or
 * malformed text instead of throwing.
 */
package com.lorrizo.helper.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object GsonUtil {

    private val gson = Gson()

    @JvmStatic
    fun <T> fromString(json: String?, clazz: Class<T>): T? {
        if (json.isNullOrBlank()) return null
        return try {
            gson.fromJson(json, clazz)
        } catch (e: Exception) {
            Logger.w("GsonUtil", "fromString ${clazz.simpleName} failed: ${e.message}")
            null
        }
    }

    @JvmStatic
    fun toJson(obj: Any?): String? = if (obj == null) null else gson.toJson(obj)

    @JvmStatic
    fun <T> listFromString(json: String?, clazz: Class<T>): List<T> {
        if (json.isNullOrBlank()) return emptyList()
        return try {
            gson.fromJson<List<T>>(json, TypeToken.getParameterized(List::class.java, clazz).type) ?: emptyList()
        } catch (e: Exception) {
            Logger.w("GsonUtil", "listFromString ${clazz.simpleName} failed: ${e.message}")
            emptyList()
        }
    }
}
