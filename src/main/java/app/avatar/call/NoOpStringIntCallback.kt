package app.avatar.call

/** 空实现的 (String, String, Int) 回调。 */
class NoOpStringIntCallback : (String, String, Int) -> Unit {
    /**
     * Ignores all three arguments, for callers that require a callback.
     */
    override fun invoke(p1: String, p2: String, p3: Int) {}
}
