/*
 * Checks whether data reached through a Context matches a fixed eight-int value. checkContext
 * delegates to resolveCode, which packs eight constant ints into an IntBuffer and passes them to
 * verify. verify finds classes and methods by reflection, using names built by decodeString, and
 * reads an array of entries from an object obtained through the context. It then computes a byte
 * result from each entry and compares that result with the constants. The static cursor and seed
 * fields are rewritten with mod-128 arithmetic on each call, but no returned value depends on
 * them, and magic is set once in the static block and only read.
 */
package com.velraria.identity;

import android.content.Context;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

public final class IntegrityChecker {

    // Encoded character deltas read by decodeString.
    private static final byte[] table = {89, 77, -70, 82, -16, 7, -17, 0, 3, 2, 51, -56, -15, -2, -9, 12, -12, -9, 67, -24, -47, -2, -9, 12, -22, 1, -16, 7, -17, 0, 3, 2, 51, -56, -15, -2, -9, 12, -12, -9, 67, -69, 0, 60, -37, -20, -5, -11, 7, -9, -1, 21, -23, -16, 10, -9, -1, -16, 6, -24, 18, 48, -72, 11, -1, -21, 0, 6, -14, -8, 72, -34, -27, -17, -3, 15, -9, -1, 30, -40, -1, -1, -17, -4, -16, 7, -17, 0, 3, 2, 51, -56, -15, -2, -9, 12, -12, -9, 67, -69, 0, 60, -37, -20, -5, -11, 7, -9, -1, 25, -40, 5, -12, 7, -1, -10, 10, -22, -4, 0, 10, -17, -8, -1, -1, -17, -4, -1, -18, 33, -20, -5, -11, 7, -9, -1, 25, -40, 5, -12, 2, 42, -58, 2, 12, 33, -52, -3, 14, -27, 8, 4, 17, -8, -6, -4, -1, -18, 33, -20, -5, -11, 7, -9, -1, 21, -23, -16, 10, -9, -1, -16, -1, -18, 33, -20, -5, -11, 7, -9, -1, 20, -22, -15, 5, -1, -18, 40, -40, -8, -4, 16, -16, 8, -5, 6, 12, -16, 7, -17, 0, 3, 2, 51, -56, -15, -2, -9, 12, -12, -9, 67, -69, 0, 60, -40, -25, -1, -10, 10, -22, -4, 0, 10};
    private static int cursor;
    private static int magic;
    private static int seed;

    static {
        magic = 132;
        seed = 1;
    }

    /**
     * Returns whatever resolveCode returns, one of the three codes listed on verify; the
     * arithmetic around the call only updates the static fields.
     */
    public static int checkContext(Context context) {
        int cursor2 = cursor;
        seed = ((cursor2 ^ 65) + ((cursor2 & 65) << 1)) % 128;
        int ret = resolveCode(context);
        int cursor3 = seed + 109;
        cursor = cursor3 % 128;
        if ((cursor3 % 2 != 0 ? 60 : 41) != 41) {
        }
        return ret;
    }

    private static int resolveCode(Context context) {
        int seed2 = seed;
        cursor = ((seed2 ^ 97) + ((seed2 & 97) << 1)) % 128;
        // After the eight puts the buffer's position is 8, so verify has to rewind it before
        // comparing.
        int ret = verify(context, IntBuffer.allocate(8).put(-340721953).put(423796889).put(-1299725349).put(16741153).put(1645552769).put(-1414351161).put(-875711814).put(1486137192));
        int cursor2 = seed + 42 - 1;
        cursor = cursor2 % 128;
        if ((cursor2 % 2 != 0 ? 1 : 0) != 1) {
        }
        return ret;
    }

    // Returns 957534961 on a match, 957534960 when nothing matches and 957534963 on any failure.
    private static int verify(Context context, IntBuffer expected) {
        // Any exception thrown inside the try, such as a reflection failure or a failed cast,
        // becomes the failure code instead of propagating.
        int seed2 = seed;
        cursor = (((seed2 | 111) << 1) - (seed2 ^ 111)) % 128;
        try {
            String instanceName;
            // resolveCode always allocates a capacity of 8, so the else branch is the one taken.
            if (expected.capacity() != 8) {
                byte b = (byte) (table[181] - 1);
                instanceName = decodeString(b, (short) (b ^ 0xac | b & 0xac), (byte) table[78]);
            } else {
                int cursor2 = cursor;
                seed = ((cursor2 & 83) + (cursor2 | 83)) % 128;
                byte b = (byte) table[109];
                byte b1 = table[109];
                instanceName = decodeString(b, 146, (byte) (((b1 | 1) << 1) - (b1 ^ 1)));
                int seed3 = seed;
                cursor = ((seed3 & 5) + (seed3 | 5)) % 128;
            }
            cursor = (seed + 54 - 1) % 128;
            seed = (cursor + 89) % 128;
            byte b187 = table[187];
            // Produced by a no-argument method invoked on the context; the class and method names
            // come from decodeString.
            Object service = Class.forName(decodeString((byte) (((b187 | 0xffffffff) << 1) - ~b187), (short) table[7], (byte) table[54])).getMethod(decodeString((short) 45, 152, (byte) table[191]), new Class[0]).invoke(context, new Object[0]);
            cursor = (seed + 59) % 128;
            // A second no-argument method on the context supplies the String argument for the next
            // call.
            Object lookupName = Class.forName(decodeString((byte) ((b187 & ~0) + (b187 | 0xffffffff)), (short) table[7], (byte) table[54])).getMethod(decodeString((short) 45, 168, (byte) (table[181] - 1)), new Class[0]).invoke(context, new Object[0]);
            int cursor4 = cursor;
            seed = (((cursor4 | 21) << 1) - (cursor4 ^ 21)) % 128;
            // Calls a (String, int) method on service with lookupName and 64; its result is the
            // record whose array field is read next.
            Object record = Class.forName(decodeString((byte) (((b187 | 0xffffffff) << 1) - ~b187), (short) -table[24], (byte) table[7])).getMethod(decodeString((short) 45, 123, (byte) 19), String.class, int.class).invoke(service, new Object[]{lookupName, 64});
            Object[] entries = (Object[]) Class.forName(decodeString((byte) (~b187 + ((b187 & ~0) << 1)), 80, (byte) table[8])).getField(decodeString((short) 57, 109, (byte) -table[52])).get(record);
            int length = entries.length;
            int seed4 = seed;
            cursor = ((seed4 ^ 115) + ((seed4 & 115) << 1)) % 128;
            // Entries are checked in order, and the first match returns at once; an empty array
            // falls through to the no-match code.
            for (int i = 0; i < length; i++) {
                Object entry = entries[i];
                byte b61 = (byte) table[61];
                Class<?> hasherClass = Class.forName(decodeString(b61, (short) (b61 ^ 6 | b61 & 6), (byte) table[58]));
                int magic2 = magic;
                // A static method taking a String is invoked with instanceName, so a new hasher
                // object is built for every entry.
                Object hasher = hasherClass.getMethod(decodeString((short) 45, (short) (magic2 & 0x31 | magic2 ^ 0x31), (byte) -table[24]), String.class).invoke(null, new Object[]{instanceName});
                cursor = (seed + 30 - 1) % 128;
                cursor = (seed + 59) % 128;
                Object entryBytes = Class.forName(decodeString((byte) (table[187] - 1), 193, (byte) table[111])).getMethod(decodeString((byte) -table[142], (short) (magic + 4), (byte) -table[24]), new Class[0]).invoke(entry, new Object[0]);
                byte[] digestBytes = (byte[]) Class.forName(decodeString(b61, (short) (b61 | 6), (byte) table[58])).getMethod(decodeString((byte) table[141], 118, (byte) -table[72]), byte[].class).invoke(hasher, new Object[]{entryBytes});
                // ByteBuffer.wrap is big-endian by default, so each four result bytes form one
                // int, and bytes past a multiple of four are dropped; for example, 33 bytes give 8
                // ints.
                IntBuffer digestBuffer = ByteBuffer.wrap(digestBytes).asIntBuffer();
                // IntBuffer.equals compares only the remaining elements, so the result must yield
                // exactly eight ints; rewind resets expected to position 0, because otherwise it
                // would have none remaining.
                boolean equals = digestBuffer.equals(expected.rewind());
                if (equals) {
                    cursor = (seed + 38 - 1) % 128;
                    return 957534961;
                }
            }
            int cursor5 = cursor;
            seed = ((cursor5 & 95) + (cursor5 | 95)) % 128;
            return 957534960;
        } catch (Throwable th) {
            return 957534963;
        }
    }

    /**
     * Builds 33 - lengthKey bytes: the first is base + 58, and each next one is the previous minus
     * table[offset + 4 + k] minus 3. For example, base 0, lengthKey 31 and a table value of 5 give
     * bytes 58 and 50. A lengthKey of 33 or more makes the array empty or negative-sized and
     * throws, which verify catches.
     */
    private static String decodeString(short base, int offset, byte lengthKey) {
        int seed2 = cursor + 105;
        seed = seed2 % 128;
        byte[] table2 = table;
        int length = 33 - lengthKey;
        byte[] bytes = new byte[length];
        int index = length - 1;
        int tableIndex = offset + 4;
        int char1 = base + 58;
        int i = 0;
        while (true) {
            // The cast keeps only the low 8 bits of char1, so the running int value may go
            // negative without affecting the wrap-around.
            bytes[i] = (byte) char1;
            if (i == index) {
                // The hibyte-0 String constructor maps each byte to the char with its unsigned
                // value, and the result is interned.
                return new String(bytes, 0).intern();
            }
            i++;
            byte b1 = table2[tableIndex];
            cursor = (seed + 35) % 128;
            seed = (cursor + 37) % 128;
            tableIndex++;
            char1 = char1 - b1 - 3;
        }
    }
}
