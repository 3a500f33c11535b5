// Stand-in for the sliding panel helper: shows and hides the panel view it is given (without sliding).
package com.d.a;

import android.view.View;

public class a_2 {
    private final View view;

    public a_2(View view) {
        this.view = view;
    }

    /** Shows the panel. */
    public void b() {
        view.setVisibility(View.VISIBLE);
    }

    /** Hides the panel; invisible rather than gone, so the views inside it are still laid out and created. */
    public void hide() {
        view.setVisibility(View.INVISIBLE);
    }

    /** Hides the panel at once, as it starts. */
    public void d() {
        hide();
    }
}
