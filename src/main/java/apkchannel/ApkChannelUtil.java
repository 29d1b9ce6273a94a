package apkchannel;

import apkverify.SigningBlockMissingException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipFile;

/**
 * Reads the channel of an APK: the ID-value pairs of its APK Signing Block (which sits right before
 * the ZIP central directory; all numbers little-endian), or else the ZIP comment.
 */
public final class ApkChannelUtil {
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final String BLOCK_MAGIC = "APK Sig Block 42";

    private ApkChannelUtil() {
    }

    /** The ID-value pairs section of the APK Signing Block, little-endian, position 0. */
    public static ByteBuffer getSigningBlock(File apk) throws IOException, SigningBlockMissingException {
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            long centralDirOffset = findCentralDirectoryOffset(file);
            if (centralDirOffset < 32) {
                throw new SigningBlockMissingException("APK too small for an APK Signing Block");
            }
            ByteBuffer footer = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN);
            file.seek(centralDirOffset - 24);
            file.readFully(footer.array());
            long blockSize = footer.getLong(0);
            byte[] magic = new byte[16];
            System.arraycopy(footer.array(), 8, magic, 0, 16);
            if (!BLOCK_MAGIC.equals(new String(magic, "US-ASCII"))) {
                throw new SigningBlockMissingException("No APK Signing Block before the central directory");
            }
            // blockSize counts everything after its own first 8-byte copy: the pairs, the second
            // size and the magic.
            long pairsSize = blockSize - 24;
            long blockStart = centralDirOffset - blockSize - 8;
            if (pairsSize < 0 || blockStart < 0 || pairsSize > Integer.MAX_VALUE) {
                throw new SigningBlockMissingException("APK Signing Block size out of range: " + blockSize);
            }
            byte[] pairs = new byte[(int) pairsSize];
            file.seek(blockStart + 8);
            file.readFully(pairs);
            return ByteBuffer.wrap(pairs).order(ByteOrder.LITTLE_ENDIAN);
        }
    }

    /** Each pair: uint64 length, uint32 id, then length - 4 bytes of value. */
    public static Map<Integer, ByteBuffer> getIdValueMap(ByteBuffer pairs) throws IOException {
        Map<Integer, ByteBuffer> result = new LinkedHashMap<>();
        ByteBuffer buffer = pairs.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.remaining() >= 8) {
            long length = buffer.getLong();
            if (length < 4 || length > buffer.remaining()) {
                throw new IOException("Bad ID-value pair length " + length + " with " + buffer.remaining() + " bytes left");
            }
            int id = buffer.getInt();
            int valueLength = (int) length - 4;
            ByteBuffer value = buffer.slice();
            value.limit(valueLength);
            result.put(id, value);
            buffer.position(buffer.position() + valueLength);
        }
        return result;
    }

    /** The ZIP comment of the APK, trimmed; "" when it has none. */
    public static String readChannelFromComment(File apk) throws IOException {
        try (ZipFile zip = new ZipFile(apk)) {
            String comment = zip.getComment();
            return comment == null ? "" : comment.trim();
        }
    }

    private static long findCentralDirectoryOffset(RandomAccessFile file) throws IOException, SigningBlockMissingException {
        long length = file.length();
        // The end-of-central-directory record is 22 bytes plus a comment of up to 65535 bytes.
        int tail = (int) Math.min(length, 22 + 65535);
        byte[] bytes = new byte[tail];
        file.seek(length - tail);
        file.readFully(bytes);
        ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = tail - 22; i >= 0; i--) {
            if (buffer.getInt(i) == EOCD_SIGNATURE && (buffer.getShort(i + 20) & 0xffff) == tail - 22 - i) {
                return buffer.getInt(i + 16) & 0xffffffffL;
            }
        }
        throw new SigningBlockMissingException("Not a ZIP file: no end of central directory record");
    }
}
