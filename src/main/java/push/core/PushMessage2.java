/*
 * Holds a three-field message (title, content, payload) and reads, writes and sizes it in protobuf
 * wire form. The variant fixed at construction chooses the payload's form: variant 0 treats it as
 * a nested ProtoMessageImpl, and any other value treats it as a string. Each has flag records
 * whether its field was read or set, and writeTo and getSerializedSize include only flagged
 * fields. getSerializedSize stores its result in cachedSize, which getType returns, computing it
 * first while it is still negative.
 */
package push.core;

import com.google.android.material.textfield.l_2;

import java.io.IOException;

public final class PushMessage2 extends ProtoMessage {
    public final int variant;
    public boolean hasTitle;
    public String title;
    public boolean hasContent;
    public String content;
    public boolean hasPayload;
    public Object payload;
    /**
     * -1 means not computed yet; only getSerializedSize updates it, so field changes made later
     * show up only after it runs again.
     */
    public int cachedSize = -1;

    public PushMessage2(int variant) {
        this.variant = variant;
    }

    @Override
    public final ProtoMessage parseFrom(ProtoInputStream input) {
        switch (variant) {
            case 0:
                while (true) {
                    // A tag of 0 marks the end of the input.
                    int key = input.readTag();
                    if (key == 0) {
                        return this;
                    }
                    // Tags 10, 18 and 26 are fields 1, 2 and 3 with wire type 2 (field number
                    // times 8, plus 2), matching the field numbers writeTo uses.
                    if (key == 10) {
                        String value = input.readString();
                        this.hasTitle = true;
                        this.title = value;
                    } else if (key == 18) {
                        String value = input.readString();
                        this.hasContent = true;
                        this.content = value;
                    } else if (key == 26) {
                        ProtoMessageImpl message2 = new ProtoMessageImpl();
                        input.readMessage(message2);
                        this.hasPayload = true;
                        this.payload = message2;
                    } else {
                        // Unknown fields are skipped; if skipping fails, the message returns with
                        // the fields read so far.
                        if (!input.skipField(key)) {
                            return this;
                        }
                    }
                }
            // Variant 1 and any other value read field 3 as a string instead of a nested message.
            case 1:
            default:
                while (true) {
                    int key = input.readTag();
                    if (key == 0) {
                        return this;
                    }
                    if (key == 10) {
                        String value = input.readString();
                        this.hasTitle = true;
                        this.title = value;
                    } else if (key == 18) {
                        String value = input.readString();
                        this.hasContent = true;
                        this.content = value;
                    } else if (key == 26) {
                        String value = input.readString();
                        this.hasPayload = true;
                        this.payload = value;
                    } else {
                        if (!input.skipField(key)) {
                            return this;
                        }
                    }
                }
        }
    }

    @Override
    public final void writeTo(l_2 output) throws IOException {
        switch (variant) {
            case 0:
                // Only fields whose has flag is set are written, in field order 1, 2, 3.
                if (this.hasTitle) {
                    output.h(1, this.title);
                }
                if (this.hasContent) {
                    output.h(2, this.content);
                }
                if (this.hasPayload) {
                    output.g(3, (ProtoMessageImpl) this.payload);
                    return;
                }
                return;
            case 1:
            default:
                if (this.hasTitle) {
                    output.h(1, this.title);
                }
                if (this.hasContent) {
                    output.h(2, this.content);
                }
                if (this.hasPayload) {
                    output.h(3, (String) this.payload);
                    return;
                }
                return;
        }
    }

    @Override
    public final int getSerializedSize() {
        switch (variant) {
            case 0: {
                int size = 0;
                if (this.hasTitle) {
                    size = 0 + l_2.d(1, this.title);
                }
                if (this.hasContent) {
                    size += l_2.d(2, this.content);
                }
                if (this.hasPayload) {
                    size += l_2.c(3, (ProtoMessageImpl) this.payload);
                }
                // Cached so getType can return the size without recomputing it.
                this.cachedSize = size;
                return size;
            }
            case 1:
            default: {
                int size2 = 0;
                if (this.hasTitle) {
                    size2 = 0 + l_2.d(1, this.title);
                }
                if (this.hasContent) {
                    size2 += l_2.d(2, this.content);
                }
                if (this.hasPayload) {
                    size2 += l_2.d(3, (String) this.payload);
                }
                this.cachedSize = size2;
                return size2;
            }
        }
    }

    @Override
    public final int getType() {
        switch (variant) {
            case 0:
                if (this.cachedSize < 0) {
                    getSerializedSize();
                }
                return this.cachedSize;
            case 1:
            default:
                if (this.cachedSize < 0) {
                    getSerializedSize();
                }
                return this.cachedSize;
        }
    }
}
