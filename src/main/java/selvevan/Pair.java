/*
 * Immutable two-slot tuple with null-safe equality and hashing on both fields.
 */
package selvevan;

public final class Pair {
    public final Object first;
    public final Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass is compared rather than instanceof, so only exact Pair instances can be equal.
        if (o == null || getClass() != o.getClass()) return false;
        Pair t = (Pair) o;
        return (first == null ? t.first == null : first.equals(t.first))
                && (second == null ? t.second == null : second.equals(t.second));
    }

    @Override
    public int hashCode() {
        // Null fields hash as 0: (null, null) gives 31 * 31 = 961, and (null, x) gives 961 plus
        // x's hash.
        return 31 * (31 + ((first == null) ? 0 : first.hashCode())) + ((second == null) ? 0 : second.hashCode());
    }
}
