/*
 * Static helpers that compare a byte array against the fixed 8-byte MAGIC signature and read
 * little-endian shorts from a DataInput.
 */
package valdavik;

import java.io.DataInput;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class FileHeader {
    public static final byte[] MAGIC = {'l', 't', 'l', 'o', 'v', 'e', 'z', 'h'};

    // Reads a little-endian short.
    public static short readShort(DataInput dataInput) throws IOException {
        byte[] bytes = new byte[2];
        // readFully waits for both bytes and throws EOFException if the input ends first.
        dataInput.readFully(bytes);
        // Example: bytes 0x01, 0x02 become 0x0201, which is 513.
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getShort(0);
    }

    public static boolean isValidMagic(byte[] magic) {
        // Checking the length first keeps the loop in bounds on both arrays, and a null argument
        // throws NullPointerException.
        if (magic.length != MAGIC.length) return false;
        for (int i = 0; i < MAGIC.length; i++) {
            if (magic[i] != MAGIC[i]) return false;
        }
        return true;
    }
}
