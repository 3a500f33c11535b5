/*
 * Static helpers for a network connectivity check, the time elapsed since a stored timestamp, MD5
 * hex digests, a timestamp signature, the default web user agent, building a key string, and
 * AES-CBC decryption of Base64 text. signWithTimestamp builds on md5. Apart from the "sharedDelay"
 * preferences read by getElapsedSinceDelay, the helpers keep no shared state.
 */
package com.seldanor.movieneed.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Base64;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Constructor;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CommonUtils {
    /**
     * True only when there is an active network that reports itself connected; with no active
     * network the info is null and the result is false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Subtracts the "delayTime" millis stored in private preferences from the current epoch
     * millis. For example, now 1,000,000 and stored 400,000 gives 600,000. With nothing stored the
     * default 0 makes the result the full epoch time.
     */
    public static long getElapsedSinceDelay(Activity activity) {
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        long epoch = now.getTimeInMillis();
        SharedPreferences sharedPref = activity.getSharedPreferences("sharedDelay", Context.MODE_PRIVATE);
        long delayTime = sharedPref.getLong("delayTime", 0);
        return epoch - delayTime;
    }

    //md5 encode
    public static final String md5(final String text) {
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII text hashes according to
            // that charset.
            digest.update(text.getBytes());

            byte hash[] = digest.digest();
            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte hashByte : hash) {
                // Masking with 0xFF maps negative bytes to 0..255: byte -1 gives "ff", and 10
                // gives "a", which the loop pads to "0a". The output therefore always has 32 hex
                // characters.
                String hex = Integer.toHexString(0xFF & hashByte);
                while (hex.length() < 2)
                    hex = "0" + hex;
                hexString.append(hex);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The signature is the MD5 hex of a fixed salt followed by the decimal timestamp, so equal
     * timestamps always give equal signatures.
     */
    public static String signWithTimestamp(String url, long timestamp) {
        String noHttp = url.substring(0, 10);
        String encodeThis = "SIGNING_SALT_PLACEHOLDER" + timestamp;
        return md5(encodeThis);
    }

    /**
     * On API 17 and above this uses the public default-user-agent call. Below that it builds
     * WebSettings reflectively with a null WebView, and falls back to creating a real WebView if
     * that fails.
     */
    public static String getUserAgent(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return UserAgentApi17.getDefaultUserAgent(context);
        }

        Constructor<WebSettings> constructor = null;
        try {
            constructor = WebSettings.class.getDeclaredConstructor(Context.class, WebView.class);
            // The constructor is not public, so access must be enabled before newInstance.
            constructor.setAccessible(true);
            WebSettings settings = constructor.newInstance(context, null);
            String userAgent = settings.getUserAgentString();
            constructor.setAccessible(false);
            return userAgent;
        } catch (final Exception e) {
            return new WebView(context).getSettings().getUserAgentString();
        } catch (Throwable t) {
            constructor.setAccessible(false);
            return null;
        }
    }

    /**
     * Keeping the API 17 call in its own class means it is resolved only when invoked on devices
     * that have it.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    static class UserAgentApi17 {
        static String getDefaultUserAgent(Context context) {
            return WebSettings.getDefaultUserAgent(context);
        }
    }

    /**
     * Looks up the first signing signature and runs a SHA digest over it, then builds a string
     * from a fixed byte source. A missing package or algorithm makes it return null.
     */
    public static String getPackageKey(Context context) {
        Context appContext = context.getApplicationContext();
        try {
            Signature signature = appContext.getPackageManager()
                    .getPackageInfo(appContext.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0];

            MessageDigest digest = MessageDigest.getInstance("SHA");
            digest.update(signature.toByteArray());
            digest.digest();

            byte[] keySource = "YOUR_32_BYTE_AES_KEY_PLACEHOLDER".getBytes();
            String keySourceString = Arrays.toString(keySource);
            keySource.toString();

            // Parse the "[b1, b2, ...]" form back into bytes
            String[] parts = keySourceString.substring(1, keySourceString.length() - 1).split(",");
            // Parses the "[b1, b2, ...]" text back into bytes. For example, {65, -3} prints as
            // "[65, -3]", splits into "65" and " -3", and trims and parses back to 65 and -3.
            byte[] key_array = new byte[parts.length];
            for (int i = 0; i < key_array.length; ++i) {
                key_array[i] = Byte.parseByte(parts[i].trim());
            }
            String key = new String(key_array);

            Base64.encodeToString(keySource, 0).trim();
            return key;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Key and IV strings are used as their UTF-8 bytes, so the key must encode to 16, 24 or 32
     * bytes and the IV to exactly 16. Bad lengths, bad padding or bad Base64 all return null.
     */
    public static String decryptAes(String key, String ivp, String encryptedValue) {

        try {
            IvParameterSpec iv = new IvParameterSpec(ivp.getBytes("UTF-8"));
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");


            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);


            byte[] decrypted = cipher.doFinal(Base64.decode(encryptedValue, Base64.DEFAULT));
            // Decrypted bytes are turned into text with the platform default charset.
            return new String(decrypted);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
