package com.seldanor.movieneed.hls.download;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class HlsCrypto {

    private String uri;
    private Cipher cipher;
    private String keyUrl;
    private byte[] key;
    private byte[] iv;
    boolean keyPresent = false;

    /**
     * key is a hex string. Null leaves the key to the playlist's #EXT-X-KEY tags.
     */
    public HlsCrypto(String baseUri, String key) {
        uri = baseUri;
        if (key != null) {
            this.key = hexToBytes(key);
            keyPresent = true;
        }
    }

    /**
     * Reads an #EXT-X-KEY line. METHOD=NONE drops the key; AES-128 keeps the key URI, resolved
     * against the playlist's base, and the IV (each segment's media sequence number when the tag
     * has none). A key given to the constructor stays; otherwise wrap fetches the key, on the
     * segment task's thread.
     */
    public void updateKey(String value) throws CryptoException {
        String method = attribute(value, "METHOD");
        cipher = null;
        keyUrl = null;
        if (!keyPresent)
            key = null;
        if (method == null || method.equals("NONE"))
            return;
        if (!method.equals("AES-128"))
            throw new CryptoException();
        String keyUri = attribute(value, "URI");
        keyUrl = keyUri == null || keyUri.startsWith("http") ? keyUri : uri + keyUri;
        String ivText = attribute(value, "IV");
        iv = ivText == null ? null : hexToBytes(ivText.substring(2));
    }

    // The value of NAME=value or NAME="value" in a tag's attribute list, or null.
    private static String attribute(String line, String name) {
        Matcher matcher = Pattern.compile("[:,]" + name + "=(\"[^\"]*\"|[^,]*)").matcher(line);
        return matcher.find() ? matcher.group(1).replace("\"", "") : null;
    }

    /** sequence is the segment's media sequence number, its IV when the key tag gives none. */
    public CipherInputStream wrap(InputStream inputStream, long sequence) {
        try {
            if (key == null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                InputStream in = new URL(keyUrl).openStream();
                byte[] buffer = new byte[16];
                int len;
                while ((len = in.read(buffer)) >= 0)
                    out.write(buffer, 0, len);
                in.close();
                key = out.toByteArray();
            }
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
                    new IvParameterSpec(iv == null ? hexToBytes(Long.toHexString(sequence)) : iv));
        } catch (Exception e) {
            throw new CryptoException();
        }
        return new CipherInputStream(inputStream, cipher);
    }

    public boolean hasKey() {
        return key != null || keyUrl != null;
    }

    // Parses a hex string into a 16-byte big-endian array
    private byte[] hexToBytes(String hex) {
        // Only the low 16 bytes are kept, so longer values lose their leading bytes and shorter
        // ones are zero-padded in front. For example, "1ff" gives fourteen zero bytes, then 0x01
        // and 0xff.
        byte[] bytes = new byte[16];
        BigInteger bi = new BigInteger(hex, 16);
        BigInteger mask = new BigInteger("ff", 16);
        int index = bytes.length - 1;
        for (int i = 0; i < 16; i++, index--) {
            bytes[index] = bi.shiftRight(i * 8).and(mask).byteValue();
        }
        return bytes;
    }

    /**
     * Each byte becomes two lowercase hex digits, negative bytes included. Null yields an empty
     * string.
     */
    private String bytesToHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        if(data != null) {
            for (byte b : data) {
                sb.append(String.format("%02x", b));
            }
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return "net.example.hls.Sample_Crypto{" +
                "cipher=" + cipher +
                ", keyUrl='" + keyUrl + '\'' +
                ", key=" + bytesToHex(key) +
                ", iv=" + bytesToHex(iv) +
                '}';
    }
}
