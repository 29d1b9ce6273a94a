package app.avatar.call;

public final class EmptyCallHandler extends CallHandler {
    /**
     * Shared single instance that adds nothing to CallHandler.
     */
    public static final EmptyCallHandler INSTANCE = new EmptyCallHandler();
}
