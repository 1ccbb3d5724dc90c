/*
 * Reads the app's own signing certificates from the package manager and hashes only the first with
 * SHA-256; the 32 digest bytes go through HmacSHA256Util.toHex as 95 characters of hex pairs
 * joined by colons.
 */
package com.lannevex.eSimSdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * 应用签名证书的 SHA-256 指纹（大写十六进制，冒号分隔），没有签名时为 null
 */
public class JksUtils {

    public static String getSHA256(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return null;
            }
            Signature signature = info.signatures[0];
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(signature.toByteArray());
            // Locale.US keeps the uppercasing of a–f independent of the device language.
            return HmacSHA256Util.toHex(digest, ":").toUpperCase(Locale.US);
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            // A lookup failure gives null, the same as an unsigned package, so callers must check
            // for null.
            return null;
        }
    }
}
