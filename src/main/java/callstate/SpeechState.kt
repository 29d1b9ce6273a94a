package callstate

/** Who is talking in the call. */
enum class SpeechState { IDLE, USER_SPEAKING, THINKING, AI_SPEAKING }
