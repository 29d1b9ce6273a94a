/*
 * Collects static helpers used by the push connection code, plus a small abstract byte-stream
 * base. The compare helpers order numbers, lists and maps; collection elements are ordered by the
 * shared BoundedComparator in cache. getOuid performs one Binder transaction, and unpackPayload
 * strips a magic-prefixed header and gunzips the body when it is marked as compressed.
 * refreshNetType classifies the active network and feeds setNetId, which keeps the shared netId
 * under the class lock. Subclasses supply readPartial and writeBytes; readFully loops over
 * readPartial until the requested count arrives.
 */
package push.core;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import app.ui.hierarchy.BoundedComparator;
import app.fragment.util.FragmentUtils;
import app.wrapper.DelegateAdapter;
import com.xiaomi.push.service.XMPushService;
import logging.Logger2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;

public abstract class PacketHelper {
    /**
     * The single comparator that compareLists and compareMaps use for elements, keys and values.
     */
    public static final BoundedComparator cache = new BoundedComparator(10);
    /**
     * Last known network ID; written only through the synchronized setNetId, and null when
     * unknown.
     */
    public static String netId = null;
    public static int netType = -1;
    public static ConnectionStatsListener packetListener = null;
    public static PacketSender packetSender = null;
    public static DelegateAdapter statsRecord = null;
    public static androidx.appcompat.app.r0_2 statsHandler = null;

    public static int compareInts(int i, int i2) {
        if (i < i2) {
            return -1;
        }
        return i2 < i ? 1 : 0;
    }

    public static int compareLongs(long j, long j2) {
        if (j < j2) {
            return -1;
        }
        return j2 < j ? 1 : 0;
    }

    /**
     * Size decides first, so [9] sorts before [1, 2] whatever the contents. Only equal-sized lists
     * are compared element by element.
     */
    public static int compareLists(List list, List list2) {
        int compareInts = compareInts(list.size(), list2.size());
        if (compareInts != 0) {
            return compareInts;
        }
        for (int i = 0; i < list.size(); i++) {
            int compare = cache.compare(list.get(i), list2.get(i));
            if (compare != 0) {
                return compare;
            }
        }
        return 0;
    }

    public static int compareMaps(Map map, Map map2) {
        int compareInts = compareInts(map.size(), map2.size());
        if (compareInts != 0) {
            return compareInts;
        }
        // Copying into TreeMaps sorted by cache gives both maps the same iteration order whatever
        // their own Map type. Keys that cache treats as equal merge into one entry.
        TreeMap treeMap = new TreeMap(cache);
        treeMap.putAll(map);
        Iterator it = treeMap.entrySet().iterator();
        TreeMap treeMap2 = new TreeMap(cache);
        treeMap2.putAll(map2);
        Iterator it2 = treeMap2.entrySet().iterator();
        while (it.hasNext() && it2.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            Map.Entry entry2 = (Map.Entry) it2.next();
            int compare = cache.compare(entry.getKey(), entry2.getKey());
            if (compare != 0) {
                return compare;
            }
            int compare2 = cache.compare(entry.getValue(), entry2.getValue());
            if (compare2 != 0) {
                return compare2;
            }
        }
        return 0;
    }

    /**
     * Uses Boolean ordering, so false sorts before true.
     */
    public static int compareBooleans(boolean z, boolean z2) {
        return Boolean.valueOf(z).compareTo(Boolean.valueOf(z2));
    }

    public static String getOuid(IBinder iBinder, String str, String str2) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The parcel must start with the interface token the remote side checks. The three
            // strings then follow in this fixed order.
            data.writeInterfaceToken("com.heytap.openid.IOpenID");
            data.writeString(str);
            data.writeString(str2);
            data.writeString("OUID");
            // Transaction code 1 is a blocking call (flags 0). readException rethrows a remote
            // failure as an exception before the reply string is read.
            iBinder.transact(1, data, reply, 0);
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public static boolean isArrayBacked(ByteBuffer byteBuffer) {
        // True only when the backing array holds exactly the visible bytes: position 0, offset 0,
        // and limit equal to capacity.
        return byteBuffer.hasArray() && byteBuffer.position() == 0 && byteBuffer.arrayOffset() == 0 && byteBuffer.remaining() == byteBuffer.capacity();
    }

    public static boolean isSpecialDevice(XMPushService xMPushService) {
        // True when DeviceUtils accepts the device or the service runs in one of the two named
        // packages.
        return DeviceUtils.isSupportedDevice(xMPushService) || "com.mitv.tvhome".equals(xMPushService.getPackageName()) || "com.xiaomi.micolauncher".equals(xMPushService.getPackageName());
    }

    public static byte[] unpackPayload(byte[] data) {
        GZIPInputStream gZIPInputStream = null;
        // Input too short to hold the magic, or not starting with Packet2.magic, is returned as
        // is, so plain payloads pass through unchanged.
        if (data.length < 4) {
            return data;
        }
        byte[] magic = Packet2.magic;
        for (int i = 0; i < 4; i++) {
            if (magic[i] != data[i]) {
                return data;
            }
        }
        // header: magic, a short, the compression type, the unpacked length, the body length
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
        // The fixed header is 15 bytes (4+2+1+4+4); if fewer remain, these reads throw
        // BufferUnderflowException.
        buffer.getInt();
        buffer.getShort();
        byte type = buffer.get();
        int unpackedLength = buffer.getInt();
        int bodyLength = buffer.getInt();
        // A negative or oversized body length is rejected before allocating, so a corrupt header
        // cannot request a huge array.
        if (bodyLength < 0 || bodyLength > buffer.remaining()) {
            throw new BufferUnderflowException();
        }
        byte[] body = new byte[bodyLength];
        buffer.get(body);
        Packet2 packet = new Packet2(body, unpackedLength, type);
        byte[] payload = packet.data;
        byte compression = packet.compression;
        // Only compression type 2 is gunzipped; every other type returns the body unchanged.
        if (compression == 0 || compression != 2) {
            return payload;
        }
        int length = packet.length;
        try {
            try {
                gZIPInputStream = new GZIPInputStream(new ByteArrayInputStream(payload));
                // The starting capacity is clamped to the compressed size so a large declared
                // length does not preallocate memory.
                ByteArrayOutputStream unpacked = new ByteArrayOutputStream(Math.max(0, Math.min(length, payload.length)));
                byte[] chunk = new byte[4096];
                int total = 0;
                // Reads stop at the declared length even if more data would inflate. For example,
                // 10000 bytes are read as 4096, 4096, then 1808. Early end of stream returns fewer
                // bytes.
                while (total < length) {
                    int n = gZIPInputStream.read(chunk, 0, Math.min(chunk.length, length - total));
                    if (n < 0) {
                        break;
                    }
                    unpacked.write(chunk, 0, n);
                    total += n;
                }
                try {
                    gZIPInputStream.close();
                } catch (IOException e) {
                }
                return unpacked.toByteArray();
            } catch (IOException e2) {
                if (gZIPInputStream != null) {
                    try {
                        gZIPInputStream.close();
                    } catch (IOException e3) {
                        return payload;
                    }
                }
                return payload;
            }
        } catch (Throwable th) {
            if (gZIPInputStream != null) {
                try {
                    gZIPInputStream.close();
                } catch (IOException e4) {
                }
            }
            throw th;
        }
    }

    public static synchronized void setNetId(String str) {
        // Any other value, including null, replaces netId directly.
        if (!"WIFI-ID-UNKNOWN".equals(str)) {
            netId = str;
        } else if (netId == null || !netId.startsWith("W-")) {
            netId = null;
        }
        List list = DeviceUtils.listeners;
    }

    public byte[] getExtra() {
        return null;
    }

    public int getLength() {
        return -1;
    }

    public int getVersion() {
        return 0;
    }

    public abstract int readPartial(byte[] bytes, int i, int i2) throws ProtocolException;

    /**
     * Fills bytes from offset 0 until i bytes have arrived, and returns i on success.
     */
    public int readFully(int i, byte[] bytes) throws ProtocolException {
        int i2 = 0;
        while (i2 < i) {
            int readPartial = readPartial(bytes, i2, i - i2);
            // Zero or a negative count is treated as the peer closing, so a short stream fails
            // here rather than looping forever.
            if (readPartial <= 0) {
                throw new ProtocolException(FragmentUtils.concatIntPair(i, i2, "Cannot read. Remote side has closed. Tried to read ", " bytes, but only got ", " bytes."));
            }
            i2 += readPartial;
        }
        return i2;
    }

    public void onIndexChanged(int i) {
    }

    public abstract void writeBytes(byte[] bytes, int i, int i2);

    public static ByteBuffer toArrayBuffer(ByteBuffer byteBuffer) {
        byte[] bytes;
        // An already-exact buffer is returned as is, not copied.
        if (isArrayBacked(byteBuffer)) {
            return byteBuffer;
        }
        if (isArrayBacked(byteBuffer)) {
            bytes = byteBuffer.array();
        } else {
            bytes = new byte[byteBuffer.remaining()];
            // Copies the remaining bytes out of the backing array; a buffer without an accessible
            // array makes array() throw.
            System.arraycopy(byteBuffer.array(), byteBuffer.arrayOffset() + byteBuffer.position(), bytes, 0, byteBuffer.remaining());
        }
        return ByteBuffer.wrap(bytes);
    }

    public static int refreshNetType() {
        try {
            ConfigValue info = NetworkUtils.getActiveNetwork();
            if (info == null) {
                setNetId(null);
                return -1;
            }
            // Type 0 gives "M-" plus the subtype, e.g. "LTE" becomes "M-LTE"; an empty or
            // "UNKNOWN" subtype clears netId. The return value is 0.
            if (info.getType() == 0) {
                String subtype = info.getSubtypeName();
                setNetId((TextUtils.isEmpty(subtype) || "UNKNOWN".equalsIgnoreCase(subtype)) ? null : "M-".concat(subtype));
                return 0;
            }
            // Types 1 and 6 both count as Wi-Fi (return 1); the placeholder lets setNetId keep an
            // existing "W-" ID.
            if (info.getType() == 1 || info.getType() == 6) {
                setNetId("WIFI-ID-UNKNOWN");
                return 1;
            }
            setNetId(null);
            return -1;
        } catch (Exception e) {
            Logger2.t("DisconnectStatsHelper getNetType occurred error: " + e.getMessage());
            setNetId(null);
            return -1;
        }
    }
}
