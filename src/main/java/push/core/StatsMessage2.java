/*
 * Protobuf-style message with six optional fields: a package name, a channel, start and end times,
 * an enabled flag and a count, each paired with a has-flag that marks it present. parseFrom fills
 * fields from the input stream and sets their flags. writeTo emits only flagged fields, in
 * field-number order 1 to 6. getSerializedSize sums the same flagged fields and stores the total
 * in cachedSize, which getType returns.
 */
package push.core;

import java.io.IOException;

public final class StatsMessage2 extends ProtoMessage {

    public String packageName;
    public String channel;

    public long startTime;
    public long endTime;
    public int count;

    /**
     * Last total from getSerializedSize. getType recomputes only while this is negative, so a
     * field changed after the size was cached is not reflected until getSerializedSize runs again.
     */
    public int cachedSize;

    /**
     * Each has-flag decides whether its field is written and counted in the size; a field assigned
     * without its flag is ignored by both.
     */
    public boolean hasPackageName;
    public boolean hasChannel;
    public boolean hasStartTime;
    public boolean hasEndTime;
    public boolean hasEnabled;
    public boolean hasCount;

    /**
     * Field 5, decoded from a varint where any nonzero value means true.
     */
    public boolean enabled4;

    @Override
    public final int getType() {
        if (cachedSize < 0) {
            getSerializedSize();
        }
        return cachedSize;
    }

    @Override
    public final ProtoMessage parseFrom(ProtoInputStream input) {
        while (true) {
            // Tags are field number × 8 + wire type: 10 and 18 are fields 1 and 2 as
            // length-delimited strings, and 24 to 48 are fields 3 to 6 as varints (e.g. 24 = 3 × 8
            // + 0). A zero tag ends the message.
            int tag = input.readTag();
            if (tag == 0) {
                break;
            }
            if (tag == 10) {
                String value = input.readString();
                hasPackageName = true;
                packageName = value;
                continue;
            }
            if (tag == 18) {
                String value = input.readString();
                hasChannel = true;
                channel = value;
                continue;
            }
            if (tag == 24) {
                long value = input.readInt64();
                hasStartTime = true;
                startTime = value;
                continue;
            }
            if (tag == 32) {
                long value = input.readInt64();
                hasEndTime = true;
                endTime = value;
                continue;
            }
            if (tag == 40) {
                boolean value = input.readInt32() != 0;
                hasEnabled = true;
                enabled4 = value;
                continue;
            }
            if (tag == 48) {
                int value = input.readInt32();
                hasCount = true;
                count = value;
                continue;
            }
            // Unknown tags are skipped; if a skip fails, parsing stops and the partly filled
            // message is still returned. A tag that repeats overwrites the earlier value.
            if (!input.skipField(tag)) {
                break;
            }
        }
        return this;
    }

    @Override
    public final void writeTo(com.google.android.material.textfield.l_2 output) throws IOException {
        if (hasPackageName) {
            String value = packageName;
            output.h(1, value);
        }
        if (hasChannel) {
            String value = channel;
            output.h(2, value);
        }
        if (hasStartTime) {
            long value = startTime;
            output.p(3, 0);
            output.q(value);
        }
        if (hasEndTime) {
            long value = endTime;
            output.p(4, 0);
            output.q(value);
        }
        if (hasEnabled) {
            int value = enabled4 ? 1 : 0;
            output.p(5, 0);
            output.o(value);
        }
        if (hasCount) {
            int value = count;
            output.e(6, value);
        }
    }

    @Override
    public final int getSerializedSize() {
        int size = 0;
        if (hasPackageName) {
            String value = packageName;
            // Plain assignment gives the same result as += here because size is still 0.
            size = com.google.android.material.textfield.l_2.d(1, value);
        }
        if (hasChannel) {
            String value = channel;
            size += com.google.android.material.textfield.l_2.d(2, value);
        }
        if (hasStartTime) {
            long value = startTime;
            int tagSize = com.google.android.material.textfield.l_2.l(3);
            size += tagSize + com.google.android.material.textfield.l_2.m(value);
        }
        if (hasEndTime) {
            long value = endTime;
            int tagSize = com.google.android.material.textfield.l_2.l(4);
            size += tagSize + com.google.android.material.textfield.l_2.m(value);
        }
        if (hasEnabled) {
            // The enabled value is 0 or 1 and so always takes one byte; only its tag size is
            // computed.
            int length = 1;
            int tag = 5;
            size += com.google.android.material.textfield.l_2.l(tag) + length;
        }
        if (hasCount) {
            int value = count;
            int tag = 6;
            size += com.google.android.material.textfield.l_2.a(tag, value);
        }
        cachedSize = size;
        return size;
    }
}
