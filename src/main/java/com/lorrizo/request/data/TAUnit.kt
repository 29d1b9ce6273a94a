/*
 * Groups the Gson-parsed tasks of one category unit with their total and display text, and counts
 * how many of those tasks are finished.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

/**
 * Task Unit
 */
data class TAUnit(
    @SerializedName("cate_id")
    val categoryId: Int = 0,
    @SerializedName("emoji")
    val emoji: String = "",
    @SerializedName("cate_name")
    val cateName: String = "",
    @SerializedName("unit_index")
    val unitIndex: Int = 0,
    @SerializedName("unit_index_text")
    val unitIndexText: String = "",
    @SerializedName("total")
    val total: Int = 0,
    @SerializedName("list")
    val list: List<TAList>? = null
) {
    /**
     * A null list counts as zero, and isFinish values 1, 0, 1 give 2.
     */
    fun getCompletedCount(): Int = (list ?: emptyList()).count { it.isCompleted() }
}
