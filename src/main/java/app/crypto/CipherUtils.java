/*
 * Encrypts and decrypts strings with a password-derived AES key and moves the result as hex text.
 * encrypt gets a PBE spec from createKeySpec, derives the key, sets up the cipher with the vector
 * from loadIv and puts the salt in front of the output. decrypt reads the first 16 bytes back as
 * the salt and derives the key again with the same 10 iterations and 128-bit length. Both catch
 * every exception and return null, while extractKey works only on the shared encodedKey field.
 */
package app.crypto;

import app.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class CipherUtils {

    /**
     * Shared input for extractKey; it is public, static and mutable, so it must be set before
     * extraction.
     */
    public static String encodedKey = "";

    // Picks every fourth character of the encoded key.
    public static String extractKey() {
        String extracted = new String();

        // Steps by four with bound length - 1, so a 9-character key yields indices 0 and 4 only,
        // and a key of one character or less yields an empty result.
        for (int i = 0; i < encodedKey.length() - 1; i += 4) {
            extracted = android.support.v4.media.w_2.h0(extracted).append(encodedKey.charAt(i)).toString();
        }

        return extracted;
    }

    // The hex input holds a 16-byte salt followed by the cipher text.
    public static String decrypt(String password, String hex) {
        byte[] cipherText = null;

        try {
            PBEKeySpec keySpec = createKeySpec(password);

            // Two hex digits make one byte, and an odd trailing digit is dropped: "0aff" gives
            // 0x0A and 0xFF (valueOf gives 255, byteValue gives -1). Non-hex text throws, which
            // ends in null.
            byte[] hexBytes = new byte[hex.length() / 2];
            for (int i = 0; i < hexBytes.length; i++) {
                hexBytes[i] = Integer.valueOf(hex.substring(2 * i, 2 * i + 2), 16).byteValue();
            }

            byte[] initializationVector = loadIv();

            // At least 17 bytes (34 hex digits) are needed, 16 for the salt plus cipher text;
            // shorter input leaves cipherText null and reaches the throw below.
            if (hexBytes.length > 16) {
                byte[] saltBytes = Arrays.copyOf(hexBytes, 16);
                // Only the password is reused from keySpec, and its salt is replaced by the stored
                // one. Iterations and key length must match createKeySpec or the derived key
                // differs.
                PBEKeySpec pbeKeySpec = new PBEKeySpec(keySpec.getPassword(), saltBytes, 10, 128);

                SecretKeyFactory factory = SecretKeyFactory.getInstance("");
                byte[] keyBytes = factory.generateSecret(pbeKeySpec).getEncoded();

                SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
                Cipher cipher = Cipher.getInstance("");
                cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(initializationVector));
                cipherText = cipher.doFinal(hexBytes, 16, hexBytes.length - 16);
            }

            if (cipherText != null) {
                String result = new String(cipherText);
                if (StringUtil.isNotEmpty(result))
                    return result;
            } else {
                throw new Exception();
            }
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Joins the characters at even indices 0 to 46 of a constant (24 characters) and passes them
     * to ByteDecoder.decode. On failure it prints the trace and returns null, and IvParameterSpec
     * then throws inside the callers, which return null.
     */
    public static byte[] loadIv() {
        try {
            StringBuilder hexBuilder = new StringBuilder();
            for (int i = 0; i < 48; i += 2) {
                hexBuilder.append(String.valueOf("".charAt(i)));
            }

            return ByteDecoder.decode(hexBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Output is the salt followed by the cipher text, hex encoded.
    public static String encrypt(String password, String text) {
        try {
            PBEKeySpec keySpec = createKeySpec(password);

            byte[] inputBytes = text.getBytes();
            byte[] initializationVector = loadIv();

            SecretKeyFactory factory = SecretKeyFactory.getInstance("");
            byte[] derivedKey = factory.generateSecret(keySpec).getEncoded();

            SecretKeySpec secretKeySpec = new SecretKeySpec(derivedKey, "AES");

            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(initializationVector));

            byte[] salt = keySpec.getSalt();
            ByteBuffer outputBuffer = ByteBuffer.allocate(salt.length + cipher.getOutputSize(inputBytes.length));
            // The salt is written first so that decrypt can split it off as the leading 16 bytes.
            outputBuffer.put(salt);
            cipher.doFinal(ByteBuffer.wrap(inputBytes), outputBuffer);

            return toHex(outputBuffer.array());

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes upper-case hex, two characters per byte, and gives an empty string for null; decrypt
     * parses either case.
     */
    public static String toHex(byte[] array) {
        if (array == null) {
            return "";
        }

        final char[] hexChars = "0123456789ABCDEF".toCharArray();
        StringBuffer hexBuffer = new StringBuffer(array.length * 2);

        for (int i = 0; i < array.length; i++) {
            // Masking stops sign extension, so byte -1 becomes 255 and prints as FF, and 0x0A
            // prints as 0A.
            int value = array[i] & 0xFF;
            hexBuffer.append(hexChars[(value >> 4) & 0x0F]);
            hexBuffer.append(hexChars[value & 0x0F]);
        }

        return hexBuffer.toString();
    }

    // Fills a 16-byte salt through a class and method looked up by name.
    public static PBEKeySpec createKeySpec(String password) throws UnsupportedEncodingException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {

        // The class name comes from ByteDecoder; the class is built with its no-argument
        // constructor, then given the byte array through a byte[] method. Reflective exceptions
        // propagate to encrypt and decrypt, which return null.
        Class<?> c = Class.forName(new String(ByteDecoder.decode("")));
        Object copyWriteObject = c.newInstance();
        byte[] filler = new byte[16];

        Method setFillerMethod = c.getMethod("", filler.getClass());
        setFillerMethod.setAccessible(true);
        setFillerMethod.invoke(copyWriteObject, filler);

        return new PBEKeySpec(password.toCharArray(), filler, 10, 128);
    }

}
