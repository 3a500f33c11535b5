/*
 * Decrypts a config URL, loads remote ad settings from it, then opens the next screen. onCreate
 * gets a key from the native library and stores it in AdConfig.secretKey. decryptConfigKey then
 * uses that key to write AdConfig.configUrl, so the key must be set first. If the device is
 * online, ConfigLoadTask fetches and parses JSON from that URL into static AdConfig fields on a
 * background thread. Back on the UI thread it initializes the ad SDKs and routes on
 * AdConfig.urlCheck. That routing happens in onPostExecute when storage access is already granted,
 * or in onRequestPermissionsResult after the permission prompt.
 */
package com.seldanor.movieneed.daityaghne_logic;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Toast;

import com.facebook.j;
import com.google.android.gms.ads.MobileAds;
import com.onesignal.aj;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.seldanor.movieneed.R;
import com.seldanor.movieneed.VideoPlay.Playme_Activities.Playme_SplashActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class Daityaghne_Splash extends Activity {
    private AdConfig appConfig;
    Handler handler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        }
        setContentView(R.layout.daityaghne_splash);
        // Must run before decryptConfigKey, which reads AdConfig.secretKey as its passphrase.
        AdConfig.secretKey = stringFromJNI();
        deviceModel = Build.MODEL;
        AdConfig.networkCountry = ((TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso();
        handler = new Handler();

        // Writes AdConfig.configUrl as a side effect; ConfigLoadTask reads it, so this has to come
        // before the task is started.
        decryptConfigKey();
        appConfig = new AdConfig(this);


        // When offline, no config is loaded and no routing happens; the dialog's OK button is the
        // only way out.
        if (appConfig.isOnline()) {
            new ConfigLoadTask().execute();

        } else {
            showNoNetworkDialog();
        }
    }

    void showNoNetworkDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.app_name));
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setMessage("Network Not Available! Please Check your Internet Connection!!");

        builder.setPositiveButton("OK", new ExitOnClickListener());
        // Not cancelable, so back or an outside tap cannot dismiss it; only OK, which finishes the
        // splash.
        builder.setCancelable(false);
        builder.show();
    }

    class ExitOnClickListener implements DialogInterface.OnClickListener {

        @Override

        public void onClick(DialogInterface dialog, int which) {

            Daityaghne_Splash.this.finish();

        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    private class ConfigLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs off the UI thread; fetchUrl returns null for any failure, including a bad URL,
            // a network error or a read error.
            String configJson = new UrlFetcher().fetchUrl(AdConfig.configUrl);
            // On a failed fetch onPostExecute still runs, using whatever values the AdConfig
            // fields already held.
            if (configJson == null) {
                Daityaghne_Splash.this.runOnUiThread(new Runnable() {
                    public void run() {

                    }
                });
            } else {
                try {
                    // getString throws if a key is missing, so fields before the failing key keep
                    // their new values and later fields keep their old ones.
                    JSONObject root = new JSONObject(configJson);
                    AdConfig.appVersion = root.getString("ShubhLabhApp_Version");
                    AdConfig.urlCheck = root.getString("ShubhLabhUrl_Check");
                    AdConfig.pubName = root.getString("ShubhLabhPub_Name");
                    AdConfig.updateLink = root.getString("ShubhLabhUpdate_link");
                    AdConfig.admobAppId = root.getString("ShubhLabhAdmobAppid");
                    AdConfig.admobBanner = root.getString("ShubhLabhAdmob_banner");
                    AdConfig.admobFull = root.getString("ShubhLabhAdmob_full");
                    AdConfig.admobReward = root.getString("ShubhLabhAdmob_reward");
                    AdConfig.facebookAppId = root.getString("ShubhLabhFacebook_Appid");
                    AdConfig.facebookBanner = root.getString("ShubhLabhFacebook_banner");
                    AdConfig.facebookFull = root.getString("ShubhLabhFacebook_full");
                    AdConfig.facebookNative = root.getString("ShubhLabhFacebook_Native");
                    AdConfig.startAppDeveloper = root.getString("ShubhLabhStartApp_Developer");
                    AdConfig.startAppAppId = root.getString("ShubhLabhStartApp_Appid");
                    AdConfig.projectNumber = root.getString("ShubhLabhProject_Number");
                    AdConfig.osId = root.getString("ShubhLabhOs_Id");
                    AdConfig.cotaVersion = root.getString("ShubhLabhCotaVersion");
                    AdConfig.cotaKey = root.getString("ShubhLabhCotaKey");
                } catch (JSONException e) {
                    Daityaghne_Splash.this.runOnUiThread(new Runnable() {
                        public void run() {

                        }
                    });
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the UI thread after doInBackground returns, so it sees the AdConfig fields
            // that were just written.
            MobileAds.initialize(getApplicationContext(), AdConfig.admobAppId);
            j.a(AdConfig.facebookAppId);
            j.a(Daityaghne_Splash.this.getApplicationContext());
            StartAppSDK.init(getApplicationContext(), AdConfig.startAppDeveloper, AdConfig.startAppAppId);

            aj.a(getApplicationContext(), AdConfig.projectNumber, AdConfig.osId);
            // A false result means a permission request is pending; routing then moves to
            // onRequestPermissionsResult.
            if (checkStoragePermission()) {
                // Only the exact string "true" leads to Daityaghne_FirstActivity; any other value,
                // including null, goes to Playme_SplashActivity.
                if ("true".equals(AdConfig.urlCheck)) {
                    startActivity(new Intent(Daityaghne_Splash.this, Daityaghne_FirstActivity.class));
                } else {
                    startActivity(new Intent(Daityaghne_Splash.this, Playme_SplashActivity.class));
                }
                finish();
            }

        }
    }

    /**
     * Below API 23 this returns true at once. On newer versions it requests both storage
     * permissions only when neither is granted, and returns true if either one already is.
     */
    boolean checkStoragePermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ((ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) &&
                    (ContextCompat.checkSelfPermission(this,
                            android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {

                // Permission is not granted

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                        201);
                return false;
            } else {
                return true;
            }

        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Request code 201 matches the one sent in checkStoragePermission; other codes are
        // ignored.
        switch (requestCode) {
            case 201: {
                // If request is cancelled, the result arrays are empty. Without both grants the
                // splash says so and routes all the same, without asking again.
                if (!(grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {

                    Toast.makeText(this, "Permission not granted...", Toast.LENGTH_LONG).show();

                }

                // If starting the activity throws, the exception is printed and finish is skipped,
                // so the splash stays on screen.
                try {
                    if ("true".equals(AdConfig.urlCheck)) {
                        startActivity(new Intent(Daityaghne_Splash.this, Daityaghne_FirstActivity.class));
                    } else {
                        startActivity(new Intent(Daityaghne_Splash.this, Playme_SplashActivity.class));
                    }
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }
    }

    static {
        // Runs when the class is first loaded, before onCreate can call stringFromJNI. If the
        // library is missing, class initialization fails.
        System.loadLibrary("native-lib");
    }

    /**
     * Static, so it is shared across instances and set in onCreate.
     */
    public static String deviceModel;

    /**
     * Passes the native key as both arguments, but decryptConfigValue uses only the second. Its
     * return value is dropped because the result reaches AdConfig.configUrl directly. Any failure
     * is printed and leaves configUrl unchanged.
     */
    private void decryptConfigKey() {
        try {
            String secretKey = AdConfig.secretKey;
            // Base64 text with a trailing newline; Base64.DEFAULT decoding accepts line breaks.
            String text = "u7S9af5l8MWETFmSJXM6pV5l+nSmX44K8P+FqOYYFSBESSaCVvTomvD/EA9wplea\n";
            AesDecryptor.decryptConfigValue(AdConfig.secretKey, secretKey, text);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Implemented in native-lib; its result becomes AdConfig.secretKey in onCreate.
     */
    public native String stringFromJNI();
}
