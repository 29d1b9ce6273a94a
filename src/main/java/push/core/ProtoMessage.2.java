package push.core;

import java.io.IOException;

/**
 * Four optional fields, one bool and three strings. Each field is written and counted only when
 * its has-flag is set.
 */
public final class ProtoMessage extends StatsMessage {
    public boolean hasFlag;
    public boolean flag;
    public boolean hasName;
    public String name;
    public boolean hasValue;
    public String value;
    public boolean hasExtra;
    public String extra;
    public int cachedSize;

    public ProtoMessage() {
        this.flag = false;
        this.name = "";
        this.value = "";
        this.extra = "";
        this.cachedSize = -1;
    }

    @Override
    public final int getType() {
        // A value of -1 means the size is not computed yet. getSerializedSize fills cachedSize.
        if (this.cachedSize < 0) {
            getSerializedSize();
        }
        return this.cachedSize;
    }

    @Override
    public final StatsMessage parseFrom(ProtoInputStream input) {
        while (true) {
            int tag = input.readTag();
            // readTag returns 0 at the end of input. A tag is the field number shifted left by 3,
            // OR'd with the wire type. For example, 8 is field 1 as a varint and 18 is field 2 as
            // length-delimited.
            if (tag == 0) {
                break;
            } else if (tag == 8) {
                boolean flag = input.readVarint() != 0;
                this.hasFlag = true;
                this.flag = flag;
            } else if (tag == 18) {
                String name = input.readString();
                this.hasName = true;
                this.name = name;
            } else if (tag == 26) {
                String value = input.readString();
                this.hasValue = true;
                this.value = value;
            } else if (tag == 34) {
                String extra = input.readString();
                this.hasExtra = true;
                this.extra = extra;
            } else if (!input.skipField(tag)) {
                break;
            }
        }
        return this;
    }

    @Override
    public final void writeTo(com.google.android.material.textfield.l_2 output) throws IOException {
        if (this.hasFlag) {
            output.p(1, 0);
            output.o(this.flag ? 1 : 0);
        }
        if (this.hasName) {
            output.h(2, this.name);
        }
        if (this.hasValue) {
            output.h(3, this.value);
        }
        if (this.hasExtra) {
            output.h(4, this.extra);
        }
    }

    @Override
    public final int getSerializedSize() {
        int i = 0;
        if (this.hasFlag) {
            // The tag size plus one byte, because a bool varint always fits in a single byte.
            i = 0 + (com.google.android.material.textfield.l_2.l(1) + 1);
        }
        if (this.hasName) {
            i += com.google.android.material.textfield.l_2.d(2, this.name);
        }
        if (this.hasValue) {
            i += com.google.android.material.textfield.l_2.d(3, this.value);
        }
        if (this.hasExtra) {
            i += com.google.android.material.textfield.l_2.d(4, this.extra);
        }
        // The total is cached so that getType does not recompute it.
        this.cachedSize = i;
        return i;
    }
}
