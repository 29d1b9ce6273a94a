// Stand-in for the ByteRTC SDK (com.ss.bytertc), which no registry serves: only what the app calls.
package com.ss.bytertc.engine.data;

import android.content.Context;
import org.json.JSONObject;

public class EngineConfig {
    public Context context;
    public String appID;
    public JSONObject parameters;
}
