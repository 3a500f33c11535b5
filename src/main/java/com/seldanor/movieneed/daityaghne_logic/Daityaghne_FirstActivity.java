/*
 * Shows a single start screen whose button opens Satya_BaseActivity and then closes this screen,
 * so pressing Back from the next screen does not come back here.
 */
package com.seldanor.movieneed.daityaghne_logic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.seldanor.movieneed.R;
import com.seldanor.movieneed.satya_activity.Satya_BaseActivity;

/**
 * First screen when the config's "ShubhLabhUrl_Check" is "true": its start button opens the movie
 * browser.
 */
public class Daityaghne_FirstActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daityaghne_first);
        findViewById(R.id.daityaghne_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Daityaghne_FirstActivity.this, Satya_BaseActivity.class));
                // finish() removes this activity from the back stack after the next one is
                // launched.
                finish();
            }
        });
    }
}
