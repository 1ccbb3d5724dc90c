/*
 * Computes the HMAC-SHA256 of a text under a secret, both encoded as UTF-8, and writes bytes as
 * lowercase hex; JksUtils reuses toHex with a colon separator.
 */
package com.lannevex.eSimSdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求签名：请求内容的 HMAC-SHA256，小写十六进制
 */
public class HmacSHA256Util {

    public static String sha256_HMAC(String content, String secret) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return toHex(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)), "");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The separator goes before every byte but the first, so {0x0a, 0xff} with ":" gives "0a:ff"
     * and with "" gives "0aff".
     */
    static String toHex(byte[] bytes, String separator) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            if (sb.length() > 0) sb.append(separator);
            // b & 0xff reads a negative byte such as -1 as 255, giving "ff".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
