/*
 * Contract for host services: text translation, a label, a Context and the current StateCode.
 */
package app.host;

import android.content.Context;

public interface HostBridge {

    String translate(String text);

    String getLabel();

    Context getContext();

    StateCode getState();
}
