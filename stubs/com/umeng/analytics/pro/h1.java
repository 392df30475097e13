// Stand-in for an R8-outlined string helper class that the shrinker left in Umeng's package
// (com.umeng.analytics.pro.h1; the served common 9.8.9 has no such class).
package com.umeng.analytics.pro;

public final class h1 {
    private h1() {
    }

    /** Appends a + b + c + d to the builder. */
    public static void hw_d(StringBuilder built, String a, String b, String c, String d) {
        built.append(a).append(b).append(c).append(d);
    }
}
