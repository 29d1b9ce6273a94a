// Stand-in for the ByteRTC SDK (com.ss.bytertc), which no registry serves: only what the app calls.
package com.ss.bytertc.engine.data;

public enum PlayerError {
    OK, FORMAT_NOT_SUPPORT, INVALID_PATH, INVALID_STATE
}
