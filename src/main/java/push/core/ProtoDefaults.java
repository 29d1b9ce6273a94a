/*
 * Exposes one shared constant, an instance constructed with argument 0.
 */
package push.core;

public abstract class ProtoDefaults {

    public static final ChatListDialogCompanion EMPTY_MESSAGE = new ChatListDialogCompanion(0);

}
