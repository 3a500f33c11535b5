/*
 * Encrypts known text with AES-CBC and PKCS5 padding in the encrypt helper, then checks that
 * AesDecryptor and CommonUtils.decryptAes recover it. It also checks RoundedCornersTransformation
 * on a solid bitmap. Native graphics mode makes the drawn pixels real, so they can be read back.
 */
package com.seldanor.movieneed.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;

import com.seldanor.movieneed.daityaghne_logic.AdConfig;
import com.seldanor.movieneed.daityaghne_logic.AesDecryptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** The helpers other code calls: the two AES decryptors, the rounded corners. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpersTest {

    private static String encrypt(byte[] key, byte[] iv, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        // Base64 DEFAULT inserts line breaks, so the decryptors are tested on that form.
        return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.DEFAULT);
    }

    @Test
    public void decryptorsReverseTheirAesCbc() throws Exception {
        String passphrase = "test passphrase";
        // The key is the passphrase's SHA-256 digest (32 bytes, AES-256) and the IV its MD5 digest
        // (16 bytes, one block), matching what decryptConfigValue must derive from the passphrase.
        String encrypted = encrypt(MessageDigest.getInstance("SHA-256").digest(passphrase.getBytes()),
                MessageDigest.getInstance("MD5").digest(passphrase.getBytes()), "http://127.0.0.1:1/config.json");
        assertEquals("http://127.0.0.1:1/config.json", AesDecryptor.decryptConfigValue(null, passphrase, encrypted));
        // Decrypting also leaves the result in AdConfig.configUrl.
        assertEquals("http://127.0.0.1:1/config.json", AdConfig.configUrl);

        // A 32-character key gives AES-256; the 16-character IV matches the block size.
        String key = "0123456789abcdef0123456789abcdef";
        String iv = "fedcba9876543210";
        String value = encrypt(key.getBytes(), iv.getBytes(), "plain text");
        assertEquals("plain text", CommonUtils.decryptAes(key, iv, value));
        // Ten bytes of plaintext fit one block, so a wrong IV garbles the padded block and
        // decryptAes returns null.
        assertNull(CommonUtils.decryptAes(key, "0000000000000000", value));
    }

    @Test
    public void roundedCornersClearTheCorners() {
        Bitmap source = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        // Radius 10, margin 0: the corner pixel (0,0) lies outside the arc and is cleared, while
        // the centre keeps the source colour.
        Bitmap rounded = new RoundedCornersTransformation(10, 0).transform(source);
        assertEquals(Color.TRANSPARENT, rounded.getPixel(0, 0));
        assertEquals(Color.RED, rounded.getPixel(20, 20));
    }

}
