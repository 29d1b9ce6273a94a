/*
 * Pairs a task-query callback with an integer code as plain mutable fields.
 */
package app.liquid;

import com.heytap.msp.push.callback.ILiquidTaskQueryCallback;

public final class LiquidTaskState {

    public ILiquidTaskQueryCallback callback;

    public int code;
}
