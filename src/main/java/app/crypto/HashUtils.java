/*
 * Computes a SHA-1 digest of a string's UTF-8 bytes and formats each byte into text; any exception
 * yields null.
 */
package app.crypto;

import app.util.StringUtil;

import java.security.MessageDigest;

public abstract class HashUtils {

    public static String sha1(String input) {
        try {
            // Empty input returns null before any hashing, so it never produces a digest.
            if (StringUtil.isEmpty(input))
                return null;

            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(input.getBytes("UTF-8"));
            byte[] digest = md.digest();
            StringBuilder builder = new StringBuilder();

            for (int i = 0; i < digest.length; i++) {
                builder.append(String.format("", digest[i]));
            }

            return builder.toString();

        } catch (Exception e) {
            return null;
        }
    }
}
