/*
 * Gson model of a Live2D model3.json manifest, holding its version and the file references for the
 * moc, textures, and optional display info, physics and motions. Motions are grouped by name, and
 * motionFiles flattens one group into its file paths; MotionGroup holds group names to pass to it.
 */
package com.lorrizo.voca.model.avatar

import com.google.gson.annotations.SerializedName

data class Live2DModelManifest(
    @SerializedName("Version")
    val version: Int,
    @SerializedName("FileReferences")
    val fileRefs: FileReferences,
) {
    object MotionGroup {
        const val IDLE: String = "Idle"
        const val TALK: String = "Talk"
        const val THINK: String = "Think"
    }

    data class FileReferences(
        @SerializedName("Moc")
        val moc: String,
        @SerializedName("Textures")
        val textures: List<String>,
        @SerializedName("DisplayInfo")
        val displayInfo: String? = null,
        @SerializedName("Physics")
        val physics: String? = null,
        @SerializedName("Motions")
        val motions: Map<String, List<MotionRef>>? = null,
    )

    data class MotionRef(
        @SerializedName("File")
        val file: String,
        @SerializedName("FadeInTime")
        val fadeInTime: Float = 0f,
        @SerializedName("FadeOutTime")
        val fadeOutTime: Float = 0f,
    )

    /**
     * A missing motions map or unknown group yields an empty list, never null.
     */
    fun motionFiles(group: String): List<String> = fileRefs.motions?.get(group)?.map { it.file }.orEmpty()
}
