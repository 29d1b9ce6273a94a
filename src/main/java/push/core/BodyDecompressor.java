/*
 * Unpacks a compressed packet body with PacketHelper.unpackPayload and logs the before and after
 * sizes under the "BCompressed" tag when that tag is loggable at level 3. If unpacking throws, it
 * falls back to the original bytes.
 */
package push.core;

import android.util.Log;

import logging.Logger2;

public abstract class BodyDecompressor {
    public static final boolean LOGGABLE = Log.isLoggable("BCompressed", 3);

    public static byte[] decompress(SlimPacket packet, byte[] data) {
        try {
            byte[] result = PacketHelper.unpackPayload(data);
            if (LOGGABLE) {
                Logger2.logTagged("BCompressed", "decompress " + data.length + " to " + result.length + " for " + packet);
                if (packet.direction == 1) {
                    Logger2.logTagged("BCompressed", "decompress not support upStream");
                    return result;
                }
            }
            return result;
        } catch (Exception e) {
            Logger2.logTagged("BCompressed", "decompress error " + e);
            // Any failure returns the input array itself rather than null.
            return data;
        }
    }
}
