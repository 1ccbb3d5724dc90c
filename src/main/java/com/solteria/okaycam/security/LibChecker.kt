package com.solteria.okaycam.security

import com.solteria.okaycam.LicenseDecryptor
import java.util.Date

/**
 * Checks an OkayCam licence key the way BaseCameraActivity reads one: decrypted with the licence
 * data of the native library (not with the secret argument) it must read
 * "<package>-<version>-<expiry in epoch millis>", name this app's package and not have expired.
 * A key that doesn't decrypt or parse is invalid.
 */
object LibChecker {

    init {
        System.loadLibrary("solteria-lib")
    }

    /**
     * License data held by the native library, as BaseCameraActivity's.
     */
    private external fun getLicense(): String

    @JvmStatic
    fun isValidKey(secret: String, key: String, packageName: String): Boolean {
        val decrypted = try {
            LicenseDecryptor.decrypt(getLicense(), key)
        } catch (e: Exception) {
            return false
        }
        val parts = decrypted.split("-")
        if (parts.size != 3) return false
        val expiry = parts[2].toLongOrNull() ?: return false
        return parts[0] == packageName && Date().before(Date(expiry))
    }
}
