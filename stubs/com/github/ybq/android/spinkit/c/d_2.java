// Stand-in for SpinKit's sprite drawable that the code names c.d_2: a plain dot in the colour it is given.
package com.github.ybq.android.spinkit.c;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

public class d_2 extends ShapeDrawable {
    public d_2() {
        super(new OvalShape());
    }

    /** Sets the colour. */
    public void a(int color) {
        getPaint().setColor(color);
        invalidateSelf();
    }
}
