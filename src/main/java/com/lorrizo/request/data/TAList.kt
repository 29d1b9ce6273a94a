/*
 * Holds one task entry that Gson maps from the JSON keys in @SerializedName, and lets Android
 * components pass it as a Parcelable. writeToParcel and Creator.createFromParcel form a pair that
 * writes and reads fields in one fixed order, so any added or reordered field must change in both.
 * isFinish is the only mutable field, and isCompleted reads it.
 */
package com.lorrizo.request.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Task List Item
 */
data class TAList(
    @SerializedName("id") val id: Int,
    @SerializedName("emoji") val emoji: String,
    @SerializedName("title") val title: String? = null,
    @SerializedName("topic") val topic: String? = null,
    @SerializedName("scenario") val scenario: String? = null,
    @SerializedName("user_role") val userRole: String? = null,
    @SerializedName("ai_role") val aiRole: String? = null,
    @SerializedName("focus") val focus: String? = null,
    @SerializedName("cate_id") val cateId: Int = 0,
    @SerializedName("cate_name") val cateName: String = "",
    @SerializedName("is_finish") var isFinish: Int = 0,// 1 means completed
    @SerializedName("learning_outcomes") val learningOutcomes: List<String>? = null,
    @SerializedName("is_custom") val isCustom: Boolean = false
) : Parcelable {

    /**
     * Only the exact value 1 counts as completed, so 0, 2 or any other value returns false.
     */
    fun isCompleted(): Boolean = isFinish == 1

    /**
     * A Parcel carries no field names, so this write order must match the read order in
     * Creator.createFromParcel field by field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(emoji)
        parcel.writeString(title)
        parcel.writeString(topic)
        parcel.writeString(scenario)
        parcel.writeString(userRole)
        parcel.writeString(aiRole)
        parcel.writeString(focus)
        parcel.writeInt(cateId)
        parcel.writeString(cateName)
        parcel.writeInt(isFinish)
        parcel.writeStringList(learningOutcomes)
        // The flag is stored as the int 1 or 0 and is read back as true for any non-zero value.
        parcel.writeInt(if (isCustom) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TAList> = Creator()
    }

    class Creator : Parcelable.Creator<TAList> {
        override fun createFromParcel(parcel: Parcel): TAList = TAList(
            id = parcel.readInt(),
            emoji = parcel.readString()!!,
            title = parcel.readString(),
            topic = parcel.readString(),
            scenario = parcel.readString(),
            userRole = parcel.readString(),
            aiRole = parcel.readString(),
            focus = parcel.readString(),
            cateId = parcel.readInt(),
            cateName = parcel.readString()!!,
            isFinish = parcel.readInt(),
            learningOutcomes = parcel.createStringArrayList(),
            isCustom = parcel.readInt() != 0
        )

        override fun newArray(size: Int): Array<TAList?> = arrayOfNulls(size)
    }
}
