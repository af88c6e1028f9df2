/*
 * Encrypts text with AES in CBC mode with PKCS7 padding and returns it Base64-encoded on one line.
 * The first call creates and keys the cipher, and later calls reuse it from the static field.
 */
package com.caltezo.biz.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesEncryptor {

    private static Cipher cipher;

    public static String encrypt(String text) throws NoSuchPaddingException,
            NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException,
            BadPaddingException, IllegalBlockSizeException {
        if (cipher == null) {
            cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            // The same UTF-8 bytes serve as key and IV, so their length must be 16 for init to
            // accept the IV.
            byte[] key = "PLACEHOLDER_KEY2".getBytes(StandardCharsets.UTF_8);
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            IvParameterSpec iv = new IvParameterSpec(key);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);
        }

        byte[] bytes = null;
        if (cipher != null) {
            // doFinal leaves the cipher ready for the next call with the same key and IV.
            bytes = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        }

        // If encryption yields no bytes, the plain text is returned instead.
        return bytes != null && bytes.length != 0 ?
                Base64.encodeToString(bytes, Base64.NO_WRAP) : text;
    }

}
