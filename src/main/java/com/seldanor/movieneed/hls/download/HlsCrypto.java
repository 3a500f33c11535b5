package com.seldanor.movieneed.hls.download;

import java.io.InputStream;
import java.math.BigInteger;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

public class HlsCrypto {

    private String uri;
    private Cipher cipher;
    private String keyUrl;
    private byte[] key;
    private byte[] iv;
    boolean keyPresent = false;

    /**
     * key is a hex string. Null leaves the instance keyless, so hasKey() returns false.
     */
    public HlsCrypto(String baseUri, String key) {
        uri = baseUri;
        if (key != null) {
            this.key = hexToBytes(key);
            keyPresent = true;
        }
    }

    public void updateKey(String value) throws CryptoException {
        throw new UnsupportedOperationException();
    }

    public CipherInputStream wrap(InputStream inputStream) {
        return new CipherInputStream(inputStream, cipher);
    }

    public boolean hasKey() {
        return key != null;
    }

    // Parses a hex string into a 16-byte big-endian array
    private byte[] hexToBytes(String v) {
        // Only the low 16 bytes are kept, so longer values lose their leading bytes and shorter
        // ones are zero-padded in front. For example, "1ff" gives fourteen zero bytes, then 0x01
        // and 0xff.
        byte[] bytes = new byte[16];
        BigInteger bi = new BigInteger(v, 16);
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
