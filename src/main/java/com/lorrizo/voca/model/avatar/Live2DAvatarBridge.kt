package com.lorrizo.voca.model.avatar

/**
 * What the avatar screens ask of a Live2D renderer: load the model, play motions, follow the voice
 * level with the mouth, colour and show or hide parts, and let go of it all.
 */
interface Live2DAvatarBridge {
    fun loadModel(assetModelDir: String)

    /** A negative [index] picks a random motion of [group]. */
    fun playMotion(group: String, index: Int, priority: MotionPriority)

    fun playRandomMotion()

    /** Voice level 0..1 that opens the mouth. */
    fun setLipSyncVolume(volume: Float)

    /** [hexColor] is `#RRGGBB` or `#RRGGBBAA`. */
    fun setPartColor(partId: String, hexColor: String)

    fun setPartVisible(partId: String, visible: Boolean)

    fun setPartVisible(partIds: Collection<String>, visible: Boolean) {
        for (id in partIds) setPartVisible(id, visible)
    }

    fun dispose()

    enum class MotionPriority { NONE, IDLE, NORMAL, FORCE }
}
