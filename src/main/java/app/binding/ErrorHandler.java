package app.binding;

import async.ExceptionHandler;

import coroutine.ContextElement;
import coroutine.ContextKey;

/**
 * Prints the stack trace only; the exception is not rethrown.
 */
public final class ErrorHandler extends ContextElement implements ExceptionHandler {
    @Override // async.ExceptionHandler
    public final void handleException(Throwable th) {
        th.printStackTrace();
    }

    /**
     * The key is passed through to ContextElement.
     */
    public ErrorHandler(ContextKey key) {
        super(key);
    }
}
