/*
 * Holds a protobuf-encoded message with four optional fields, each paired with a has flag that
 * marks it as present. parseFrom sets a value and its flag per recognised tag, writeTo emits only
 * flagged fields, and getSerializedSize computes the encoded size. getSerializedSize also stores
 * the size in cachedSize, which getType returns, computing it first if it was never computed.
 */
package push.core;

import java.io.IOException;

public final class ProtoMessageImpl extends ProtoMessage {
    /**
     * Defaults to false, like the other flags, so a fresh message writes nothing.
     */
    public boolean hasEnabled;
    public int level = 0;
    public int count = 0;
    public boolean enabled3 = false;
    public int mode = 0;
    public int cachedSize = -1;
    public boolean hasLevel = false;
    public boolean hasCount = false;
    public boolean hasMode = false;

    @Override // push.core.ProtoMessage
    public final int getType() {
        // The size is cached from the last getSerializedSize call; changing fields afterwards
        // leaves getType stale until that method runs again.
        if (this.cachedSize < 0) {
            getSerializedSize();
        }
        return this.cachedSize;
    }

    @Override // push.core.ProtoMessage
    public final ProtoMessage parseFrom(ProtoInputStream protoInputStream) {
        while (true) {
            int b = protoInputStream.readTag();
            // A tag of 0 marks the end of input.
            if (b == 0) {
                return this;
            }
            // Tags are field number times 8 plus wire type 0: 8, 24, 32 and 40 are fields 1, 3, 4
            // and 5; field 2 is not read.
            if (b == 8) {
                boolean z = protoInputStream.readInt32() != 0;
                this.hasEnabled = true;
                this.enabled3 = z;
            } else if (b == 24) {
                int l = protoInputStream.readInt32();
                this.hasLevel = true;
                this.level = l;
            } else if (b == 32) {
                int l2 = protoInputStream.readInt32();
                this.hasCount = true;
                this.count = l2;
            } else if (b == 40) {
                int l3 = protoInputStream.readInt32();
                this.hasMode = true;
                this.mode = l3;
            } else if (!protoInputStream.skipField(b)) {
                return this;
            }
        }
    }

    @Override // push.core.ProtoMessage
    public final void writeTo(com.google.android.material.textfield.l_2 output) throws IOException {
        // Field 1 is written as its tag followed by a single 0 or 1, matching how parseFrom reads
        // it.
        if (this.hasEnabled) {
            output.p(1, 0);
            output.o(this.enabled3 ? 1 : 0);
        }
        if (this.hasLevel) {
            output.e(3, this.level);
        }
        if (this.hasCount) {
            output.e(4, this.count);
        }
        if (this.hasMode) {
            output.e(5, this.mode);
        }
    }

    @Override // push.core.ProtoMessage
    public final int getSerializedSize() {
        // The boolean adds one byte on top of its tag size, so this sum must follow the same flags
        // writeTo checks.
        int l = this.hasEnabled ? 0 + com.google.android.material.textfield.l_2.l(1) + 1 : 0;
        if (this.hasLevel) {
            l += com.google.android.material.textfield.l_2.a(3, this.level);
        }
        if (this.hasCount) {
            l += com.google.android.material.textfield.l_2.a(4, this.count);
        }
        if (this.hasMode) {
            l += com.google.android.material.textfield.l_2.a(5, this.mode);
        }
        this.cachedSize = l;
        return l;
    }
}
