package com.solteria.okaycam;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class LicenseDecryptor {

    public static final byte[] iv = {'\u0000', '\u0000', '\u0000', '\u0000', '\u0000', '\u0000', '\u0000',
            '\u0000', '\u0000', '\u0000', '\u0000', '\u0000', '\u0000', '\u0000', '\u0000',
            '\u0000'};

    public static String decrypt(String aPassword, String aStringToDecrypt) throws GeneralSecurityException {
        try {

            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] key = aPassword.getBytes("UTF-8");
            digest.update(key, 0, key.length);

            byte[] keyBytes = digest.digest();
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");


            byte[] encrypted = Base64Decoder.decodeString(aStringToDecrypt);

            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivParameterSpec);
            byte[] plainText = cipher.doFinal(encrypted);

            return new String(plainText, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) { // IllegalArgumentException: not Base64
            throw new GeneralSecurityException(e);
        }
    }
}
