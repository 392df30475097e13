// Stand-in for an R8-outlined string helper class that the shrinker left in the androidx.collection
// package (androidx.collection.w_2; no artifact has it).
package androidx.collection;

public final class w_2 {
    private w_2() {
    }

    /** A builder holding a + b + c + d + e, for the caller to go on appending. */
    public static StringBuilder w0(String a, String b, String c, String d, String e) {
        return new StringBuilder().append(a).append(b).append(c).append(d).append(e);
    }
}
