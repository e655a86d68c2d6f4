package com.app.codec;

import com.app.options.SharedCharsets;
import com.b.a.payload.NetworkInterfaceInfo;
import com.b.a.payload.Payload;
import com.dralafen.TokenParam;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Collection;

/**
 * Canonical binary form of report values. Every value starts with a one-byte tag naming its kind,
 * text and byte runs carry a 4-byte big-endian length, and numbers are big-endian, so two values
 * encode alike only if they are the same kind with the same content (a key "a" and a label "a"
 * differ).
 */
public final class PayloadEncoder {
    private static final byte TAG_INTEGER = 'I';
    private static final byte TAG_LONG = 'L';
    private static final byte TAG_BYTES = 'B';
    private static final byte TAG_STRING = 'S';
    private static final byte TAG_TEXT = 'T';
    private static final byte TAG_KEY = 'K';
    private static final byte TAG_LABEL = 'A';
    private static final byte TAG_NAME = 'N';
    private static final byte TAG_PATH = 'P';
    private static final byte TAG_RESOURCE = 'R';
    private static final byte TAG_TOKEN = 'O';
    private static final byte TAG_COLLECTION = 'C';
    private static final byte TAG_PAYLOAD = 'Y';
    private static final byte TAG_DATA_SET = 'D';

    private PayloadEncoder() {
    }

    public static byte[] encode(Integer value) {
        return ByteBuffer.allocate(5).put(TAG_INTEGER).putInt(value).array();
    }

    public static byte[] encode(Long value) {
        return ByteBuffer.allocate(9).put(TAG_LONG).putLong(value).array();
    }

    public static byte[] encodeIterable(Iterable<Byte> bytes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Byte b : bytes) {
            out.write(b);
        }
        return tagged(TAG_BYTES, out.toByteArray());
    }

    public static byte[] encodeString(String value) {
        return tagged(TAG_STRING, value.getBytes(SharedCharsets.UTF8));
    }

    public static byte[] encodeText(String value) {
        return tagged(TAG_TEXT, value.getBytes(SharedCharsets.UTF8));
    }

    public static byte[] encodeKey(String value) {
        return tagged(TAG_KEY, value.getBytes(SharedCharsets.UTF8));
    }

    public static byte[] encodeLabel(String value) {
        return tagged(TAG_LABEL, value.getBytes(SharedCharsets.UTF8));
    }

    public static byte[] encodeName(String value) {
        return tagged(TAG_NAME, value.getBytes(SharedCharsets.UTF8));
    }

    public static byte[] encodePath(String value) {
        return tagged(TAG_PATH, value.getBytes(SharedCharsets.UTF8));
    }

    public static byte[] encodeResource(String value) {
        return tagged(TAG_RESOURCE, value.getBytes(SharedCharsets.UTF8));
    }

    public static byte[] encode(TokenParam token) {
        return tagged(TAG_TOKEN, token.getValue().getBytes(SharedCharsets.UTF8));
    }

    /**
     * A stack frame: key, value, type and line, in that order.
     */
    public static byte[] encode(Payload payload) {
        return tagged(TAG_PAYLOAD, concat(encodeKey(payload.getKey()), encodeString(payload.getValue()),
                encodeName(payload.getType()), encode(payload.getCount())));
    }

    /**
     * A network interface: its name (empty when it has none), its addresses and its count.
     */
    public static byte[] encode(NetworkInterfaceInfo dataSet) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, encodeName((String) dataSet.getName().orElse("")));
        for (String value : dataSet.getAddresses()) {
            write(out, encodeString(value));
        }
        write(out, encode(dataSet.getMtu()));
        return tagged(TAG_DATA_SET, out.toByteArray());
    }

    /**
     * The elements in iteration order, each in the form its own type takes.
     */
    public static byte[] encode(Collection<?> values) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object value : values) {
            write(out, encodeElement(value));
        }
        return tagged(TAG_COLLECTION, out.toByteArray());
    }

    private static byte[] encodeElement(Object value) {
        if (value instanceof String) {
            return encodeString((String) value);
        } else if (value instanceof Integer) {
            return encode((Integer) value);
        } else if (value instanceof Long) {
            return encode((Long) value);
        } else if (value instanceof TokenParam) {
            return encode((TokenParam) value);
        } else if (value instanceof Payload) {
            return encode((Payload) value);
        } else if (value instanceof NetworkInterfaceInfo) {
            return encode((NetworkInterfaceInfo) value);
        } else if (value instanceof Collection) {
            return encode((Collection<?>) value);
        }
        throw new IllegalArgumentException("Cannot encode " + value.getClass().getName());
    }

    private static byte[] tagged(byte tag, byte[] content) {
        return ByteBuffer.allocate(5 + content.length).put(tag).putInt(content.length).put(content).array();
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            write(out, part);
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, byte[] bytes) {
        out.write(bytes, 0, bytes.length);
    }
}
