/*
 * Holds a message of thirteen optional fields and converts it to and from a tagged binary stream.
 * parseFrom fills the fields from a ProtoInputStream, getSerializedSize sums the encoded length of
 * the present fields, and writeTo writes them out. Each value field is paired with a has-flag.
 * parseFrom sets the flag when it reads the field, and size and write both skip any field whose
 * flag is false, so a default value is encoded only if its flag is set by hand. getSerializedSize
 * stores its result in cachedSize, which getCachedSize reuses.
 */
package push.core;

import java.io.IOException;

public final class ConfigMessage2 extends ProtoMessage {

    public int type = 0;

    public boolean hasType;

    public long timestamp = 0L;

    public boolean hasTimestamp;

    public String name = "";

    public boolean hasName;

    public String alias = "";

    public boolean hasAlias;

    public String token = "";

    public boolean hasToken;

    public String packageName = "";

    public boolean hasPackage;

    public String topic = "";

    public boolean hasTopic;

    /**
     * The default is 1 rather than 0, and it is encoded only when hasPriority is true.
     */
    public int priority = 1;

    public boolean hasPriority;

    public int retries = 0;

    public boolean hasRetries;

    public int flag = 0;

    public boolean hasFlag;

    public String payload = "";

    public boolean hasPayload;

    public long expireTime = 0L;

    public boolean hasExpireTime;

    public long deadline = 0L;

    public boolean hasDeadline;

    /**
     * -1 means the size has not been computed yet; getSerializedSize overwrites it, and
     * getCachedSize computes it on first use.
     */
    public int cachedSize = -1;

    @Override
    public ProtoMessage parseFrom(ProtoInputStream input) {
        while (true) {
            // tag 为 (字段号 << 3) | wire type，0 表示输入结束
            int b = input.readTag();
            switch (b) {
                case 0:
                    break;
                // Example: 8 = (1 << 3) | 0 is field 1 with wire type 0, while string fields use
                // wire type 2, e.g. 26 = (3 << 3) | 2 for field 3.
                case 8: {
                    this.type = input.readInt32();
                    this.hasType = true;
                    continue;
                }
                case 16: {
                    this.timestamp = input.readInt64();
                    this.hasTimestamp = true;
                    continue;
                }
                case 26: {
                    this.name = input.readString();
                    this.hasName = true;
                    continue;
                }
                case 34: {
                    this.alias = input.readString();
                    this.hasAlias = true;
                    continue;
                }
                case 42: {
                    this.token = input.readString();
                    this.hasToken = true;
                    continue;
                }
                case 50: {
                    this.packageName = input.readString();
                    this.hasPackage = true;
                    continue;
                }
                case 58: {
                    this.topic = input.readString();
                    this.hasTopic = true;
                    continue;
                }
                case 64: {
                    this.priority = input.readInt32();
                    this.hasPriority = true;
                    continue;
                }
                case 72: {
                    this.retries = input.readInt32();
                    this.hasRetries = true;
                    continue;
                }
                case 80: {
                    this.flag = input.readInt32();
                    this.hasFlag = true;
                    continue;
                }
                case 90: {
                    this.payload = input.readString();
                    this.hasPayload = true;
                    continue;
                }
                case 96: {
                    this.expireTime = input.readInt64();
                    this.hasExpireTime = true;
                    continue;
                }
                // 104 = (13 << 3) | 0 is the highest field number this message reads.
                case 104:{
                    this.deadline = input.readInt64();
                    this.hasDeadline = true;
                    continue;
                }
                // Unknown tags go to skipField; a false result breaks out of the switch and
                // returns the fields read so far.
                default: {
                    if (!input.skipField(b)) {
                        break;
                    } else {
                        continue;
                    }
                }
            }
            return this;
        }
    }

    @Override
    public int getSerializedSize() {
        int i = 0;
        if (hasType) {
            i = 0 + com.google.android.material.textfield.l_2.a(1, this.type);
        }
        // Long fields are sized as a field-number term from l plus a value term from m, rather
        // than one combined call.
        if (hasTimestamp) {
            i += com.google.android.material.textfield.l_2.l(2) + com.google.android.material.textfield.l_2.m(this.timestamp);
        }
        if (hasName) {
            i += com.google.android.material.textfield.l_2.d(3, this.name);
        }
        if (hasAlias) {
            i += com.google.android.material.textfield.l_2.d(4, this.alias);
        }
        if (hasToken) {
            i += com.google.android.material.textfield.l_2.d(5, this.token);
        }
        if (hasPackage) {
            i += com.google.android.material.textfield.l_2.d(6, this.packageName);
        }
        if (hasTopic) {
            i += com.google.android.material.textfield.l_2.d(7, this.topic);
        }
        if (hasPriority) {
            i += com.google.android.material.textfield.l_2.a(8, this.priority);
        }
        if (hasRetries) {
            i += com.google.android.material.textfield.l_2.a(9, this.retries);
        }
        if (hasFlag) {
            i += com.google.android.material.textfield.l_2.a(10, this.flag);
        }
        if (hasPayload) {
            i += com.google.android.material.textfield.l_2.d(11, this.payload);
        }
        if (hasExpireTime) {
            i += com.google.android.material.textfield.l_2.l(12) + com.google.android.material.textfield.l_2.m(this.expireTime);
        }
        if (hasDeadline) {
            i += com.google.android.material.textfield.l_2.l(13) + com.google.android.material.textfield.l_2.m(this.deadline);
        }
        this.cachedSize = i;
        return i;
    }

    @Override
    public int getCachedSize() {
        if (this.cachedSize < 0) {
            getSerializedSize();
        }
        return this.cachedSize;
    }

    @Override
    public void writeTo(com.google.android.material.textfield.l_2 out) throws IOException {
        if (hasType) {
            out.e(1, this.type);
        }
        if (hasTimestamp) {
            out.p(2, 0);
            out.q(this.timestamp);
        }
        if (hasName) {
            out.h(3, this.name);
        }
        if (hasAlias) {
            out.h(4, this.alias);
        }
        if (hasToken) {
            out.h(5, this.token);
        }
        if (hasPackage) {
            out.h(6, this.packageName);
        }
        if (hasTopic) {
            out.h(7, this.topic);
        }
        if (hasPriority) {
            out.e(8, this.priority);
        }
        if (hasRetries) {
            out.e(9, this.retries);
        }
        if (hasFlag) {
            out.e(10, this.flag);
        }
        if (hasPayload) {
            out.h(11, this.payload);
        }
        if (hasExpireTime) {
            out.p(12, 0);
            out.q(this.expireTime);
        }
        if (hasDeadline) {
            out.p(13, 0);
            out.q(this.deadline);
        }
    }

}
