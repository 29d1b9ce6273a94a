package app.call.control

/** Gestures of the push-to-talk button; dy is the drag from the press point, upward negative. */
interface PushToTalkListener {
    fun onPressStart()

    fun onRelease()

    fun onDrag(dy: Float)

    fun onCancel()
}
