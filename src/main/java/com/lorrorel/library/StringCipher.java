package com.lorrorel.library;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Deal ids and voucher numbers of "my deals" come from the server encrypted: AES (ECB, PKCS5
 * padding) with the SHA-256 digest of the key text as the key, sent as Base64.
 */
public final class StringCipher {
    public static final StringCipher INSTANCE = new StringCipher();

    public static String decrypt(String key, String data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey(key));
            return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Logger.error("StringCipher", "cannot decrypt", e);
            return data;
        }
    }

    static SecretKeySpec secretKey(String key) throws NoSuchAlgorithmException {
        return new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
    }
}
