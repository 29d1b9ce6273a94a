/*
 * Serializes and parses a Thrift-style struct whose one required field, id 1, is a list of
 * CustomConfig structs. write emits the field header, a list header with element type 12 and the
 * count, each element, and then a stop byte. read loops over field headers until it reaches a
 * stop, building the list and skipping anything else. Both methods throw when the list is missing.
 * compareTo, equals and toString compare or print only that list.
 */
package push.core;

import java.io.Serializable;
import java.util.ArrayList;

public final class CustomConfigList implements ThriftObject, Serializable, Cloneable {
    public ArrayList customConfigs;
    /**
     * Field id 1 with type 15, the list type that read checks for.
     */
    public static final FieldDescriptor FIELD_DESC = new FieldDescriptor((byte) 15, (short) 1);

    @Override
    public final void write(ThriftProtocol out) throws ProtocolException {
        if (this.customConfigs == null) {
            // The required check throws before anything is written, so a null list produces no
            // output.
            throw new ProtocolException("Required field 'customConfigs' was not present! Struct: " + this.toString());
        } else {
            if (this.customConfigs != null) {
                out.writeFieldBegin(FIELD_DESC);
                int size = this.customConfigs.size();
                // The list header is element type 12 (struct) followed by the element count; each
                // CustomConfig then writes itself.
                out.writeByte((byte) 12);
                out.writeI32(size);
                for (Object item : this.customConfigs) {
                    ((CustomConfig) item).write(out);
                }
            }

            // Byte 0 is the stop marker that read treats as the end of the struct.
            out.writeByte((byte) 0);
        }
    }

    @Override
    public final int compareTo(Object o) {
        CustomConfigList other = (CustomConfigList) o;
        int result;
        if (!CustomConfigList.class.equals(other.getClass())) {
            // Objects of different classes are ordered by class name.
            return CustomConfigList.class.getName().compareTo(other.getClass().getName());
        } else {
            // Presence is compared first. Because false sorts before true, a null list orders
            // ahead of a non-null one.
            result = Boolean.valueOf(this.customConfigs != null).compareTo(Boolean.valueOf(other.customConfigs != null));
            if (result != 0) {
                return result;
            } else {
                if (this.customConfigs != null) {
                    result = ListComparator.compareLists(this.customConfigs, other.customConfigs);
                    if (result != 0) {
                        return result;
                    }
                }

                return 0;
            }
        }
    }

    @Override
    public final void read(ThriftProtocol in) throws ThriftException {
        while (true) {
            FieldDescriptor field = in.readFieldBegin();
            // Type 0 is the stop field, so the required list is checked only after the whole
            // struct has been read.
            if (field.type == 0) {
                if (this.customConfigs == null) {
                    throw new ProtocolException("Required field 'customConfigs' was not present! Struct: " + this.toString());
                }

                return;
            }

            switch (field.id) {
                case 1:
                    if (field.type == 15) {
                        ListHeader list = in.readListBegin();
                        // A repeated field 1 replaces any earlier list rather than extending it.
                        this.customConfigs = new ArrayList(list.size);
                        for (int i = 0; i < list.size; ++i) {
                            CustomConfig config = new CustomConfig();
                            config.read(in);
                            this.customConfigs.add(config);
                        }
                        break;
                    }
                    // any other type under this id is skipped
                default:
                    // Unknown ids are skipped by their wire type, so the rest of the struct still
                    // parses.
                    PushUtils.skip(in, field.type);
            }
        }
    }

    @Override
    public final boolean equals(Object o) {
        if (o == null) {
            return false;
        } else if (o instanceof CustomConfigList) {
            CustomConfigList other = (CustomConfigList) o;
            boolean hasThis;
            boolean hasOther;
            if (this.customConfigs != null) {
                hasThis = true;
            } else {
                hasThis = false;
            }

            if (other.customConfigs != null) {
                hasOther = true;
            } else {
                hasOther = false;
            }

            // The objects are equal when both lists are null, or when both are present and
            // List.equals holds.
            return (!hasThis && !hasOther) || (hasThis && hasOther && this.customConfigs.equals(other.customConfigs));
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // A constant hash agrees with equals for every pair of instances.
        return 0;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("XmPushActionCustomConfig(");
        builder.append("customConfigs:");
        if (this.customConfigs == null) {
            builder.append("null");
        } else {
            builder.append(this.customConfigs);
        }

        builder.append(")");
        return builder.toString();
    }
}
