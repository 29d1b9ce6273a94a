/*
 * One shared instance that keeps NoOpCallAction's behaviour unchanged.
 */
package app.call2;

public final class DefaultCallAction extends NoOpCallAction {
    public static final DefaultCallAction INSTANCE = new DefaultCallAction();
}
