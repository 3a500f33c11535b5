package com.seldanor.movieneed.daityaghne_logic;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Remote ad configuration, held in static fields: Daityaghne_Splash fills them from the config
 * JSON, and the ad code of every screen reads them. A field the config did not set stays null.
 */
public class AdConfig {
    // Passphrase from native-lib, and the config URL that AesDecryptor decrypts with it. Neither
    // holds a plain address.
    public static String secretKey;
    public static String configUrl;
    public static String networkCountry;

    // The API base address, kept encoded; it is not part of this source, so it stays empty.
    public static String encodedBaseUrl = "";
    public static String version = "1.0";

    public static String appVersion;
    public static String urlCheck;
    public static String pubName;
    public static String updateLink;
    public static String admobAppId;
    public static String admobBanner;
    public static String admobFull;
    public static String admobReward;
    public static String facebookAppId;
    public static String facebookBanner;
    public static String facebookFull;
    public static String facebookNative;
    public static String startAppDeveloper;
    public static String startAppAppId;
    public static String projectNumber;
    public static String osId;
    public static String cotaVersion;
    public static String cotaKey;

    private final Activity activity;

    public AdConfig(Activity activity) {
        this.activity = activity;
    }

    public boolean isOnline() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
