package com.lantelor.gtrs.util.common;

/**
 * Float to its four IEEE 754 bytes, little-endian like the other multi-byte values of the preset
 * and tone data.
 */
public class Float2ByteUtils {

    public static byte[] float2byte(float value) {
        int bits = Float.floatToIntBits(value);
        return new byte[]{(byte) bits, (byte) (bits >> 8), (byte) (bits >> 16), (byte) (bits >> 24)};
    }
}
