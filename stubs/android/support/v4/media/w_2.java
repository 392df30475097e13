// Stand-in for an R8-outlined string helper class that the shrinker left in the
// android.support.v4.media package (android.support.v4.media.w_2; no artifact has it).
package android.support.v4.media;

public final class w_2 {
    private w_2() {
    }

    /** A builder that starts with text. */
    public static StringBuilder h0(String text) {
        return new StringBuilder().append(text);
    }

    /** a + b + c. */
    public static String w5(String a, String b, String c) {
        return a + b + c;
    }

    /** The text built so far + value + end. */
    public static String w8(StringBuilder built, long value, String end) {
        return built.append(value).append(end).toString();
    }
}
