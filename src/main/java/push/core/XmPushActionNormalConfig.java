/*
 * Serializes, through ThriftProtocol, a struct whose single field, id 1, is a required list of
 * NormalConfig. write throws when the list is null, read throws when it ends without one, and read
 * skips any other field it meets. equals, compareTo and toString look only at that list.
 */
package push.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.BitSet;

public final class XmPushActionNormalConfig implements ThriftObject, Serializable,
        Cloneable {

    public ArrayList normalConfigs;

    /**
     * Header for field 1 with type 15, the type read expects before it reads a list.
     */
    public static final FieldDescriptor STRUCT_DESC = new FieldDescriptor((byte) 15, (short) 1);

    @Override
    public void write(ThriftProtocol tProtocol2) throws ProtocolException {
        // validate
        if (this.normalConfigs == null) {
            throw new ProtocolException("Required field 'normalConfigs' was not present! Struct: " + toString());
        }
        // getClass() throws NullPointerException for a null protocol before any field is written.
        tProtocol2.getClass();
        // write
        if (this.normalConfigs != null) {
            tProtocol2.writeFieldBegin(STRUCT_DESC);
            int size = this.normalConfigs.size();
            // The list header is element-type byte 12 followed by the element count; each
            // NormalConfig then writes itself.
            tProtocol2.writeByte((byte) 12);
            tProtocol2.writeI32(size);
            ArrayList configs = this.normalConfigs;
            int count = configs.size();
            int i = 0;
            while (i < count) {
                Object item = configs.get(i);
                i++;
                ((NormalConfig) item).write(tProtocol2);
            }
        }
        // A 0 type byte ends the struct, because read stops when it meets a field of type 0.
        tProtocol2.writeByte((byte) 0);
    }

    @Override
    public int compareTo(Object obj) {
        int compareTo;
        XmPushActionNormalConfig xmPushActionNormalConfig = (XmPushActionNormalConfig) obj;
        if (!XmPushActionNormalConfig.class.equals(xmPushActionNormalConfig.getClass())) {
            return XmPushActionNormalConfig.class.getName().compareTo(XmPushActionNormalConfig.class.getName());
        }
        // A null list sorts before a non-null one because false compares below true. Two present
        // lists are ordered by PacketHelper.compareLists, and two null lists compare equal.
        int compareTo2 = Boolean.valueOf(this.normalConfigs != null).compareTo(xmPushActionNormalConfig.normalConfigs != null);
        if (compareTo2 != 0) {
            return compareTo2;
        }
        if (this.normalConfigs == null || (compareTo = PacketHelper.compareLists(this.normalConfigs, xmPushActionNormalConfig.normalConfigs)) == 0) {
            return 0;
        }
        return compareTo;
    }

    @Override
    public void read(ThriftProtocol tProtocol) throws ThriftException {
        tProtocol.getClass();
        while (true) {
            FieldDescriptor field = tProtocol.readFieldBegin();
            // At the end of the struct the required list must already have been read, otherwise
            // ProtocolException is raised.
            if (field.type == 0) {
                if (this.normalConfigs != null) {
                    return;
                }
                throw new ProtocolException("Required field 'normalConfigs' was not present! Struct: " + toString());
            }
            switch (field.id) {
                case 1:
                    if (field.type == 15) {
                        int size = tProtocol.readListBegin().size;
                        // A negative count is rejected before allocating, and a second occurrence
                        // of field 1 replaces the earlier list rather than appending to it.
                        if (size < 0) {
                            throw new ProtocolException("Negative length: " + size);
                        }
                        this.normalConfigs = new ArrayList();
                        for (int i = 0; i < size; i++) {
                            NormalConfig normalConfig = new NormalConfig();
                            // Each element gets a fresh one-bit BitSet before its own read fills
                            // it.
                            normalConfig.issetBitfield = new BitSet(1);
                            normalConfig.read(tProtocol);
                            this.normalConfigs.add(normalConfig);
                        }
                        break;
                    }
                    // Field 1 with any type other than 15 is skipped like an unknown field.
                    PushUtils.skipField(tProtocol, field.type);
                    break;
                default:
                    PushUtils.skipField(tProtocol, field.type);
                    break;
            }
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof XmPushActionNormalConfig)) {
            return false;
        }
        XmPushActionNormalConfig xmPushActionNormalConfig = (XmPushActionNormalConfig) obj;
        boolean z = this.normalConfigs != null;
        boolean z2 = xmPushActionNormalConfig.normalConfigs != null;
        // Two null lists are equal and one null with one present is not; otherwise List.equals
        // decides element by element.
        if (z || z2) {
            return z && z2 && this.normalConfigs.equals(xmPushActionNormalConfig.normalConfigs);
        }
        return true;
    }

    @Override
    public int hashCode() {
        // A constant stays consistent with equals, since equal structs always share hash 0.
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("XmPushActionNormalConfig(");
        sb.append("normalConfigs:");
        if (this.normalConfigs == null) {
            sb.append("null");
        } else {
            sb.append(this.normalConfigs);
        }
        sb.append(")");
        return sb.toString();
    }
}
