/*
 * Derives a key from a password with PBKDF2-HMAC-SHA256, using a hex-encoded salt, 2000 iterations
 * and a 16-byte output, and returns the key as lowercase hex.
 */
package com.caltezo.core.util

import java.math.BigInteger
import java.security.NoSuchAlgorithmException
import java.security.spec.InvalidKeySpecException
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

/**
 * DESCRIPTION: PBKDF2WithHmacSHA256工具类 加密字符串生成固定字符
 */
object PasswordHasher {

    private const val DEFAULT_KEY_LENGTH = 16
    private const val ALGORITHM = "PBKDF2WithHmacSHA256"
    private var keyLength = DEFAULT_KEY_LENGTH
    private var iterations = 2000

    @Throws(NoSuchAlgorithmException::class, InvalidKeySpecException::class)
    fun hashPassword(password: String, salt: String): String {
        // keyLength is in bytes but PBEKeySpec expects bits, hence the * 8. The result is 32 hex
        // characters.
        val spec = PBEKeySpec(password.toCharArray(), hexToBytes(salt), iterations, keyLength * 8)
        val encrypted = SecretKeyFactory.getInstance(ALGORITHM).generateSecret(spec).encoded
        return bytesToHex(encrypted)
    }

    /**
     * Reads two hex characters per byte. An odd trailing character is dropped, and a pair that is
     * not hex throws NumberFormatException.
     */
    private fun hexToBytes(s: String): ByteArray {
        val bytes = ByteArray(s.length / 2)
        for (i in bytes.indices) {
            val index = i * 2
            bytes[i] = Integer.parseInt(s.substring(index, index + 2), 16).toByte()
        }
        return bytes
    }

    fun bytesToHex(array: ByteArray): String {
        val bi = BigInteger(1, array)
        val hex = bi.toString(16)
        // BigInteger drops leading zeros, so they are added back here. For example, bytes 00 0f
        // give f, which is padded to 000f.
        val paddingLength = array.size * 2 - hex.length
        return if (paddingLength > 0) {
            String.format("%0" + paddingLength + "d", 0) + hex
        } else {
            hex
        }
    }

}
