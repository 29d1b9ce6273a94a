package app.topic

/** 挂起调用 [delegate] 并返回其结果 */
class DelegatingCoroutine(val delegate: suspend () -> Any?) {
    /**
     * Returns whatever delegate returns; its exceptions reach the caller.
     */
    suspend fun run(): Any? = delegate()
}
