package app.topic

/** Input bar of the topic chat: voice idle, recording, waiting for the reply, or keyboard. */
enum class InputMode { VOICE_IDLE, RECORDING, SENDING, KEYBOARD }
