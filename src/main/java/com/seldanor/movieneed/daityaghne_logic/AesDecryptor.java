package com.seldanor.movieneed.daityaghne_logic;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts AES-CBC data whose IV and key are both derived by hashing strings.
 */
public class AesDecryptor {
    public static byte[] decryptAes(String ivSource, String keySource, byte[] bytes) throws Exception {
        // IV is the MD5 digest of the first string
        MessageDigest ivDigest = MessageDigest.getInstance("MD5");

        // getBytes uses the platform default charset, so non-ASCII input hashes differently where
        // that default differs.
        ivDigest.update(ivSource.getBytes());

        // MD5 gives 16 bytes, exactly the AES block size a CBC IV requires.
        byte[] iv = ivDigest.digest(); // auto reset;
        // key is the SHA-256 digest of the second string
        MessageDigest keyDigest = MessageDigest.getInstance("SHA-256");

        keyDigest.update(keySource.getBytes());
        // SHA-256 gives 32 bytes, so the key is always AES-256 whatever the input length.
        byte[] key = keyDigest.digest(); // auto reset
        return decryptBytes(iv, key, bytes);
    }

    static byte[] decryptBytes(byte iv[], byte[] key, byte bytes[]) throws Exception {

        IvParameterSpec ivSpec = new IvParameterSpec(iv);

        SecretKeySpec secretKey = new SecretKeySpec(key, "AES");

        // Create cipher
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

        cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);

        // A wrong key or corrupted data usually fails here with a padding exception.
        return cipher.doFinal(bytes);
    }

    // The first argument is not used; the passphrase serves as both IV source and key source.
    public static String decryptConfigValue(String secretKey, String passphrase, String value) throws Exception {
        // base64 decode the initial value
        byte bytes[] = value.getBytes("UTF-8");

        // DEFAULT tolerates the line breaks in the input, such as a trailing newline.
        bytes = Base64.decode(bytes, Base64.DEFAULT);

        bytes = decryptAes(passphrase, passphrase, bytes);

        // Side effect: the plaintext becomes the URL that ConfigLoadTask fetches.
        AdConfig.configUrl = new String(bytes, "UTF-8");

        return new String(bytes, "UTF-8");
    }
}
