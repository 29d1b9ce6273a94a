package avatar

/**
 * Where the avatar stands in a scene background: the background's size, the avatar's feet
 * point in it ([offsetX], [offsetY]), the size of the avatar's box and the box's anchor (0..1 of
 * its width and height) that sits on the feet point. All in the background's pixels.
 */
data class ScenePlacement(
    val width: Float,
    val height: Float,
    val offsetX: Float,
    val offsetY: Float,
    val overlayWidth: Float,
    val overlayHeight: Float,
    val anchorX: Float,
    val anchorY: Float,
) {
    companion object {
        /** The avatar call's scene backgrounds: 1080 x 1920, the avatar centred, its feet at 88 %. */
        val DEFAULT = ScenePlacement(1080f, 1920f, 540f, 1690f, 900f, 1400f, 0.5f, 1f)
    }
}
