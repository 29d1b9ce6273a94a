/*
 * Gson-mapped module with an id, a name, a lock flag sent as an integer, and its topics.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class TopicModule(
    @SerializedName("module_id")
    val moduleId: Int,
    @SerializedName("module_name")
    val moduleName: String,
    @SerializedName("is_lock")
    val isLock: Int,
    @SerializedName("list")
    val topics: List<TopicItem> = emptyList()
)
