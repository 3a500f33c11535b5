/*
 * Subclasses the Cast framework's expanded media controller, calling its menu setup and returning
 * true so the options menu shows.
 */
package com.seldanor.movieneed.satya_app;

import android.view.Menu;

import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;

public class Satya_ExpandedControlsActivity extends ExpandedControllerActivity {
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

}
