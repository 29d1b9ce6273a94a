package app.call.control

/** The looks of the push-to-talk button. */
enum class PushToTalkState { NORMAL, ACTIVE, CANCEL, LOADING, IDLE }
