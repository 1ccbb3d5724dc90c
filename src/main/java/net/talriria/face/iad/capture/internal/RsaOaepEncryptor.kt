/*
 * Parses a DER-encoded X.509 public key at construction and keeps it next to a strong
 * SecureRandom, an OAEP parameter spec, algorithm names and bit sizes. Algorithm names come from
 * StringTable by index, and the key is built with the algorithm at index 0. Construction fails
 * with NullKeyException or PublicKeyException when the key bytes cannot be turned into a key.
 */
package net.talriria.face.iad.capture.internal

import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.SecureRandom
import java.security.spec.MGF1ParameterSpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.spec.OAEPParameterSpec
import javax.crypto.spec.PSource

internal class RsaOaepEncryptor @Throws(
    NoSuchAlgorithmException::class,
    PublicKeyException::class,
    NullKeyException::class
) constructor(derPublicKey: ByteArray) {
    /**
     * getInstanceStrong throws NoSuchAlgorithmException when the platform has no strong source,
     * which the constructor declares.
     */
    val random: SecureRandom = SecureRandom.getInstanceStrong()
    /**
     * The same StringTable entry names both the OAEP digest and the MGF1 digest;
     * PSpecified.DEFAULT means an empty label.
     */
    val oaepSpec = OAEPParameterSpec(
        StringTable.get(4),
        StringTable.get(5),
        MGF1ParameterSpec(StringTable.get(4)),
        PSource.PSpecified.DEFAULT
    )
    val keyAlgorithm: String = StringTable.get(0)
    val transformation: String = StringTable.get(1)
    val modulusBits = 256
    val nonceBits = 96
    val tagBits = 128
    val symmetricAlgorithm: String = StringTable.get(2)

    /**
     * A NullPointerException from the spec constructor becomes NullKeyException; any other failure
     * becomes PublicKeyException.
     */
    val publicKey: PublicKey = run {
        val keySpec = try {
            X509EncodedKeySpec(derPublicKey)
        } catch (e: Throwable) {
            throw when (e) {
                is NullPointerException -> NullKeyException()
                else -> PublicKeyException()
            }
        }
        // Any failure here is wrapped as PublicKeyException, including an unknown algorithm from
        // KeyFactory.getInstance.
        try {
            KeyFactory.getInstance(keyAlgorithm).generatePublic(keySpec)
        } catch (e: Throwable) {
            throw PublicKeyException()
        }
    }
}
