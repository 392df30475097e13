package com.norrarix.hyshow.common;

/**
 * App-wide settings read by the screens.
 */
public class Const {
    /** Free mode (viewType 0): the points, VIP and ad parts of the app are off. */
    public static boolean isFree = false;

    /**
     * These are static and mutable, so an assignment anywhere changes the value for every reader.
     */
    public static String companyName = "星辰示例工作室";

    public static String icpLicense = "ICP备案号：示例ICP备00000000号";

    /** Token the customer-service pages send; empty until one is set. */
    public static String appToken = "";

    /**
     * AI_PHOTO is the only app type.
     */
    public enum AppType {
        AI_PHOTO
    }
}
