/*
 * Holds a protobuf-style message with four optional scalar fields, each paired with a has-flag,
 * and one repeated string field. mergeFromStream decodes keys into fields and sets the matching
 * flags. writeTo emits only the flagged fields and then every item. getSerializedSize sums the
 * same fields and caches the total, which getType returns, computing it first when nothing is
 * cached yet.
 */
package push.core;

import com.google.android.material.textfield.l_2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ConfigMessage extends ProtoMessage {

    /**
     * Starts as the shared immutable empty list; mergeFromStream swaps in an ArrayList before the
     * first add.
     */
    public List items;
    public int code;
    public int count;
    public boolean enabled2;
    public boolean flag;
    public boolean hasCode;
    public boolean hasCount;
    public boolean hasEnabled;
    public boolean hasFlag;

    /**
     * -1 means no size has been computed yet; each call to getSerializedSize overwrites it.
     */
    public int cachedSize = -1;

    @Override
    public final int getType() {
        if (this.cachedSize < 0) {
            getSerializedSize();
        }
        return this.cachedSize;
    }

    @Override
    public final ProtoMessage parseFrom(ProtoInputStream input) {
        mergeFromStream(input);
        return this;
    }

    public ConfigMessage() {
        this.code = 0;
        this.enabled2 = false;
        this.count = 0;
        this.flag = false;
        this.items = Collections.EMPTY_LIST;
        this.cachedSize = -1;
    }

    @Override
    public final void writeTo(l_2 out) throws IOException {
        if (this.hasCode) {
            int code = this.code;
            out.p(1, 0);
            out.s(code);
        }
        if (this.hasEnabled) {
            boolean enabled = this.enabled2;
            out.p(2, 0);
            out.o(enabled ? 1 : 0);
        }
        if (this.hasCount) {
            out.e(3, this.count);
        }
        if (this.hasFlag) {
            boolean flag = this.flag;
            out.p(4, 0);
            out.o(flag ? 1 : 0);
        }
        // Items are written after the scalar fields, one keyed entry per string, in list order.
        for (String item : (List<String>) this.items) {
            out.h(5, item);
        }
    }

    @Override
    public final int getSerializedSize() {
        int size = 0;
        int itemsSize = 0;
        if (this.hasCode) {
            int code = this.code;
            size = l_2.l(1);
            size += l_2.r(code);
        }

        if (this.hasEnabled) {
            size += l_2.l(2) + 1;
        }

        if (this.hasCount) {
            size += l_2.a(3, this.count);
        }

        if (this.hasFlag) {
            size += l_2.l(4) + 1;
        }

        for (String item : (List<String>) this.items) {
            try {
                byte[] bytes = item.getBytes("UTF-8");
                itemsSize += l_2.r(bytes.length) + bytes.length;
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException("UTF-8 not supported.");
            }
        }

        // items.size() adds one byte per item for its single-byte key 42. For example, two items
        // add their per-string length terms plus 2.
        size = size + itemsSize + this.items.size();
        this.cachedSize = size;
        return size;
    }

    public final void mergeFromStream(ProtoInputStream input) {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                // Key 0 means the input is exhausted, so decoding stops and any fields already set
                // are kept.
                case 0:
                    return;
                // Each key is the field number times 8 plus the wire type: 8, 16, 24 and 32 are
                // fields 1 to 4 as varints, and 42 is field 5, length-delimited.
                case 8:
                    this.hasCode = true;
                    this.code = input.readInt32();
                    break;
                case 16: {
                    this.hasEnabled = true;
                    // Any nonzero value decodes as true.
                    this.enabled2 = input.readInt32() != 0;
                    break;
                }
                case 24:
                    this.hasCount = true;
                    this.count = input.readInt32();
                    break;
                case 32: {
                    this.hasFlag = true;
                    this.flag = input.readInt32() != 0;
                    break;
                }
                case 42:
                    String value = input.readString();
                    // Collections.EMPTY_LIST rejects add, so the first item replaces it with a
                    // mutable list.
                    if (this.items.isEmpty()) {
                        this.items = new ArrayList();
                    }
                    this.items.add(value);
                    break;
                // Unrecognized keys are passed to skipField and decoding continues; a false result
                // ends decoding.
                default:
                    if (!input.skipField(tag)) {
                        return;
                    }
            }
        }
    }

}
