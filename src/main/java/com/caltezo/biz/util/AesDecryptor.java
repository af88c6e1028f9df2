package com.caltezo.biz.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * aes解密类
 */

public class AesDecryptor {
    private static byte[] key;
    private static byte[] iv;
    /**
     * 秘钥
     */
    private final String secret = "PLACEHOLDER_KEY1";
    private static AesDecryptor instance = null;

    protected AesDecryptor() {
        try {
            key = secret.getBytes("UTF8");
            StringBuilder blockKey = new StringBuilder("");
            //iv 由 16 个 char(0) 组成
            for (int i = 0; i < 16; i++) {
                blockKey.append('\u0000');
            }
            iv = blockKey.toString().getBytes();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    public static AesDecryptor getInstance() {
        if (instance == null) {
            instance = new AesDecryptor();
        }
        return instance;
    }

    public String decrypt(String cipherText) throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        //用密钥和初始化向量初始化解密器
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        //使用解密器解密
        byte[] original = cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT));
        return new String(original, "UTF8");
    }


}
