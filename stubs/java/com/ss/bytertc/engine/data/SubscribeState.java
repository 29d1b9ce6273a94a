// Stand-in for the ByteRTC SDK (com.ss.bytertc), which no registry serves: only what the app calls.
package com.ss.bytertc.engine.data;

public enum SubscribeState {
    SUBSCRIBE, UNSUBSCRIBE
}
