/*
 * Shows a full-screen splash and, after five seconds, opens the main activity and finishes. On
 * Android 6 and later, if any of the storage read, storage write or phone-state permissions is
 * missing, all three are requested together. The timer starts in onCreate regardless of that
 * request, so the main screen opens whether or not the user has answered.
 */
package com.seldanor.movieneed.VideoPlay.Playme_Activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.seldanor.movieneed.R;

public class Playme_SplashActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, which comes below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.playme_activity_splash);


        // Below Android 6 no check is made, because those permissions are granted at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(Playme_SplashActivity.this, new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE
                }, 10);

            }
        }
        // The handler runs on the main thread, and the 5000 ms are counted from onCreate, not from
        // the permission answer.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Left with back before the five seconds: the main activity is not opened.
                if (isFinishing()) return;
                startActivity(new Intent(Playme_SplashActivity.this, Playme_MainActivity.class));
                finish();
            }
              }, 5000);

    }
}
