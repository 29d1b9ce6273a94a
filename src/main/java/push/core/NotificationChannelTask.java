/*
 * Wraps a context, a channel id and a notification channel so that one call can run later, for
 * example on an executor, as a Callable.
 */
package push.core;

import android.app.NotificationChannel;
import android.content.Context;

import java.util.concurrent.Callable;

public final class NotificationChannelTask implements Callable {

    public final Context context;

    public final String channelId;

    public final NotificationChannel channel;

    public NotificationChannelTask(Context context, String str, NotificationChannel notificationChannel) {
        this.context = context;
        this.channelId = str;
        this.channel = notificationChannel;
    }

    @Override
    public final Object call() {

        Context context = this.context;
        String str = this.channelId;
        NotificationChannel notificationChannel = this.channel;

        // The three fields go to i2_2.b, and its result comes back as text through String.valueOf,
        // so a null result becomes "null".
        return String.valueOf(com.xiaomi.push.service.i2_2.b(context, str, notificationChannel));

    }
}
