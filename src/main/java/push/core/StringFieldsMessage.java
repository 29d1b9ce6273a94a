/*
 * Holds a protobuf-style message with six optional string fields, numbered 1 to 6. Each field has
 * a presence flag. parseFrom reads tagged fields and sets their flags. writeTo and
 * getSerializedSize emit or measure only the fields whose flags are set. getSerializedSize also
 * stores its total in cachedSize, which getType returns.
 */
package push.core;

import com.google.android.material.textfield.l_2;

import java.io.IOException;

public final class StringFieldsMessage extends ProtoMessage {

    public String string1;
    public String string2;
    public String string3;
    public String string4;
    public String string5;
    public String string6;

    /**
     * Holds the last total computed by getSerializedSize. getType recomputes it only while the
     * value is negative.
     */
    public int cachedSize;

    /**
     * Only a flag set by parseFrom or by the caller makes a field count for writing and sizing. A
     * non-null string alone is not enough.
     */
    public boolean hasString1;
    public boolean hasString2;
    public boolean hasString3;
    public boolean hasString4;
    public boolean hasString5;
    public boolean hasString6;

    @Override
    public final int getType() {
        // A stored value of zero or more is returned as is. A caller that changes fields
        // afterwards must call getSerializedSize again to refresh it.
        if (cachedSize < 0) {
            getSerializedSize();
        }
        return cachedSize;
    }

    @Override
    public final ProtoMessage parseFrom(ProtoInputStream input) {
        while (true) {
            int tag = input.readTag();
            // A tag of 0 ends the loop and is treated as the end of input.
            if (tag == 0) {
                break;
            }

            // Each tag is the field number shifted left by 3 with wire type 2 (length-delimited).
            // For example, field 1 gives (1 << 3) | 2 = 10 and field 6 gives 50.
            if (tag == 10) {
                String str = input.readString();
                hasString1 = true;
                string1 = str;
            } else if (tag == 18) {
                String str2 = input.readString();
                hasString2 = true;
                string2 = str2;
            } else if (tag == 26) {
                String str3 = input.readString();
                hasString3 = true;
                string3 = str3;
            } else if (tag == 34) {
                String str4 = input.readString();
                hasString4 = true;
                string4 = str4;
            } else if (tag == 42) {
                String str5 = input.readString();
                hasString5 = true;
                string5 = str5;
            } else if (tag == 50) {
                String str6 = input.readString();
                hasString6 = true;
                string6 = str6;
            } else {
                // Unknown tags are skipped. If skipping fails, parsing stops and returns the
                // fields read so far.
                if (!input.skipField(tag)) {
                    break;
                }
            }
        }
        return this;
    }

    @Override
    public final void writeTo(l_2 protobufSerializer) throws IOException {
        // Fields are written in ascending field-number order, one call to h per present field.
        if (hasString1) {
            protobufSerializer.h(1, string1);
        }
        if (hasString2) {
            protobufSerializer.h(2, string2);
        }
        if (hasString3) {
            protobufSerializer.h(3, string3);
        }

        if (hasString4) {
            protobufSerializer.h(4, string4);
        }
        if (hasString5) {
            protobufSerializer.h(5, string5);
        }
        if (hasString6) {
            protobufSerializer.h(6, string6);
        }
    }

    @Override
    public final int getSerializedSize() {
        int i = 0;
        if (hasString1) {
            // The first present field starts the sum, and each later present field adds its own
            // l_2.d result. With no field present the total is 0.
            i = l_2.d(1, string1) + 0;
        }
        if (hasString2) {
            i += l_2.d(2, string2);
        }
        if (hasString3) {
            i += l_2.d(3, string3);
        }
        if (hasString4) {
            i += l_2.d(4, string4);
        }
        if (hasString5) {
            i += l_2.d(5, string5);
        }
        if (hasString6) {
            i += l_2.d(6, string6);
        }
        cachedSize = i;
        return i;
    }

}
