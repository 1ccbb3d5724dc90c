package com.solteria.okaycam;

/**
 * The two Base64 alphabets of RFC 4648 that Base64Decoder builds its tables from.
 */
final class Base64Alphabet {
    static final byte[] STANDARD =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();
    static final byte[] URL_SAFE =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".getBytes();

    private Base64Alphabet() {
    }
}
