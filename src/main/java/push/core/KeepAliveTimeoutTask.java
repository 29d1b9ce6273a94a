/*
 * Runs as the "ka_timeout" task: when the shared companion holds a handler, it posts a follow-up
 * runnable to it; otherwise it does nothing.
 */
package push.core;

import android.os.Handler;

public final class KeepAliveTimeoutTask extends BaseTask {

    @Override
    public final void run() {
        ChatListDialogCompanion companion = ChatListCallbacks.companion;
        Handler handler = (Handler) companion.handler;
        if (handler == null) {
            return;
        }
        handler.post(new ChatListBounds(companion, 7));
    }

    @Override
    public final String getTaskName() {
        return "ka_timeout";
    }
}
