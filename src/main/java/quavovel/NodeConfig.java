/*
 * Immutable pair of an enabled flag and a timeout, with value-based equality. Without arguments it
 * is disabled with a timeout of 200, and a mask constructor lets chosen fields fall back to those
 * defaults.
 */
package quavovel;

public final class NodeConfig {
    public final boolean enabled;

    public final long timeoutMillis;

    public NodeConfig() {
        this(false, 200);
    }

    public NodeConfig(boolean enabled, long timeoutMillis) {
        this.enabled = enabled;
        this.timeoutMillis = timeoutMillis;
    }

    // Bit 1 of defaultsMask selects the default for enabled, bit 2 the default for timeoutMillis.
    public NodeConfig(boolean enabled, long timeoutMillis, int defaultsMask) {
        // Example: mask 2 with (true, 500) yields (true, 200), mask 3 always yields (false, 200),
        // and mask 0 keeps both arguments.
        this((defaultsMask & 1) != 0 ? false : enabled, (defaultsMask & 2) != 0 ? 200L : timeoutMillis);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NodeConfig)) return false;
        NodeConfig other = (NodeConfig) o;
        // Two instances are equal only when both fields match, which keeps equals consistent with
        // hashCode.
        return enabled == other.enabled && timeoutMillis == other.timeoutMillis;
    }

    @Override
    public int hashCode() {
        int result = (enabled ? 1 : 0) * 31;
        // The XOR with the unsigned shift folds the high 32 bits into the low ones before
        // truncating; for example, enabled true with timeout 200 gives 31 + 200 = 231.
        return result + (int) (timeoutMillis ^ timeoutMillis >>> 32);
    }

    @Override
    public String toString() {
        return "INodeConfig(enable=" + enabled + ", timeout=" + timeoutMillis + ")";
    }
}
