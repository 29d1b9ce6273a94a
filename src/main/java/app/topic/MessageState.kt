package app.topic

/** State of an AI message: TYPING while the reply is pending, ERROR when it failed. */
enum class MessageState { NORMAL, TYPING, ERROR }
