/*
 * Pairs a key with a Boolean, where null means the flag is unset.
 */
package push.core;

public final class OptionalFlag {
    public String key;
    public Boolean enabled;

    public boolean isSet() {
        return this.enabled != null;
    }
}
