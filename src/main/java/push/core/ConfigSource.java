/*
 * Declares a named source whose enabled flag callers can query.
 */
package push.core;

public interface ConfigSource {
    String getName();

    boolean isEnabled();
}
