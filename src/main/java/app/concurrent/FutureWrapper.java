/*
 * Completes a shared ResultSlot only once, with either a value or an exception. Both setters take
 * the slot's lock and check the same completed flag, so the first call of either kind wins and any
 * later call changes nothing.
 */
package app.concurrent;

import app.concurrent.internal.ResultSlot;

public final class FutureWrapper {
    public final ResultSlot future = new ResultSlot();

    public final void setException(Exception e) {
        ResultSlot slot = this.future;

        synchronized (slot.lock) {
            if (!slot.completed) {
                slot.completed = true;
                slot.exception = e;
                slot.lock.notifyAll();
                slot.notifyListeners();
            }

        }
    }

    public final void setResult(Object result) {
        ResultSlot slot = this.future;

        synchronized (slot.lock) {
            if (!slot.completed) {
                slot.completed = true;
                slot.result = result;
                slot.lock.notifyAll();
                slot.notifyListeners();
            }

        }
    }
}
