package com.solteria.okaycam;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Utility class for decoding Base64-encoded data.
 * <p>
 * This class provides methods to decode Base64-encoded strings and byte arrays
 * using the URL-safe alphabet.
 * It includes a singleton instance, but the decoding methods are static.
 *
 * @see java.util.Base64.Decoder
 */
public final class Base64Decoder {
    public static final int[] stdDecodeTable = new int[256];
    public static final int[] urlSafeDecodeTable;

    /**
     * Singleton instance of the Base64Decoder class.
     */
    public static final Base64Decoder INSTANCE;

    static {
        Arrays.fill(stdDecodeTable, -1);
        for (int i = 0; i < 64; i++) {
            stdDecodeTable[Base64Alphabet.STANDARD[i]] = i;
        }
        stdDecodeTable[61] = -2;
        urlSafeDecodeTable = new int[256];
        Arrays.fill(urlSafeDecodeTable, -1);
        for (int i = 0; i < 64; i++) {
            urlSafeDecodeTable[Base64Alphabet.URL_SAFE[i]] = i;
        }
        urlSafeDecodeTable[61] = -2;
        INSTANCE = new Base64Decoder();
    }

    /**
     * Decodes a Base64-encoded string into a byte array.
     *
     * @param src The Base64-encoded string.
     * @return The decoded byte array.
     */
    public static byte[] decodeString(String src) {
        return decode(src.getBytes(StandardCharsets.ISO_8859_1));
    }

    /**
     * Decodes a Base64-encoded byte array into a byte array.
     *
     * @param src The Base64-encoded byte array.
     * @return The decoded byte array.
     * @throws IllegalArgumentException If the input byte array is invalid.
     */
    public static byte[] decode(byte[] src) {
        int length = src.length;
        int outLength;
        if (length == 0) {
            outLength = 0;
        } else {
            int paddings = 2;
            if (length < 2) {
                throw new IllegalArgumentException("Input byte[] should at least have 2 bytes for base64 bytes");
            }
            if (src[length - 1] == '=') {
                if (src[length - 2] != '=') {
                    paddings = 1;
                }
            } else {
                paddings = 0;
            }
            if (paddings == 0 && (length & 3) != 0) {
                paddings = 4 - (length & 3);
            }
            outLength = ((length + 3) / 4) * 3 - paddings;
        }
        byte[] dst = new byte[outLength];
        int length2 = src.length;
        int sp = 0;
        int bits = 0;
        int dp = 0;
        int shiftto = 18;
        while (sp < length2) {
            int next = sp + 1;
            int value = urlSafeDecodeTable[src[sp] & 0xff];
            if (value < 0) {
                if (value != -2) {
                    throw new IllegalArgumentException("Illegal base64 character " + Integer.toString(src[sp], 16));
                }
                // '=' ends the data; a single '=' needs a second one after two characters of a unit
                if (shiftto == 6) {
                    if (next == length2 || src[next] != '=') {
                        throw new IllegalArgumentException("Input byte array has wrong 4-byte ending unit");
                    }
                    sp = next + 1;
                } else {
                    sp = next;
                }
                if (shiftto == 18) {
                    throw new IllegalArgumentException("Input byte array has wrong 4-byte ending unit");
                }
                break;
            }
            bits |= value << shiftto;
            shiftto -= 6;
            if (shiftto < 0) {
                dst[dp++] = (byte) (bits >> 16);
                dst[dp++] = (byte) (bits >> 8);
                dst[dp++] = (byte) bits;
                bits = 0;
                shiftto = 18;
            }
            sp = next;
        }
        if (shiftto == 6) {
            dst[dp++] = (byte) (bits >> 16);
        } else if (shiftto == 0) {
            dst[dp++] = (byte) (bits >> 16);
            dst[dp++] = (byte) (bits >> 8);
        } else if (shiftto == 12) {
            throw new IllegalArgumentException("Last unit does not have enough valid bits");
        }
        if (sp < length2) {
            throw new IllegalArgumentException("Input byte array has incorrect ending byte at " + sp);
        }
        return dp != outLength ? Arrays.copyOf(dst, dp) : dst;
    }
}
