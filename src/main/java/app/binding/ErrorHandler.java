/*
 * Supplies a coroutine exception handler whose only reaction to an uncaught coroutine failure is
 * to print its stack trace.
 */
package app.binding;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;

public final class ErrorHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    @Override // kotlinx.coroutines.CoroutineExceptionHandler
    public final void handleException(CoroutineContext context, Throwable th) {
        // Nothing is rethrown, so handling of the failure ends with this print.
        th.printStackTrace();
    }

    /**
     * The key is passed through to AbstractCoroutineContextElement.
     */
    public ErrorHandler(CoroutineContext.Key<?> key) {
        super(key);
    }
}
