// Stand-in for Google Cast's ExpandedControllerActivity: an empty screen, since no receiver plays anything.
package com.google.android.gms.cast.framework.media.widget;

import android.support.v7.app.AppCompatActivity;

public class ExpandedControllerActivity extends AppCompatActivity {
}
