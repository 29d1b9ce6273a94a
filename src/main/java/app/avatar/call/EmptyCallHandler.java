package app.avatar.call;

public final class EmptyCallHandler implements CallEvent {
    /**
     * Shared single instance that closes the avatar call screen.
     */
    public static final EmptyCallHandler INSTANCE = new EmptyCallHandler();
}
