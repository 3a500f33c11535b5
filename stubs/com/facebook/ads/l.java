// Stand-in for Audience Network's InterstitialAd: loads nothing and reports a failed load.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class l implements Ad {
    private n adListener;

    public l(Context context, String placementId) {
    }

    /** Sets the listener. */
    public void a(n adListener) {
        this.adListener = adListener;
    }

    /** Loads the ad: here it always reports no fill. */
    public void a() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.a(l.this, AdError.NO_FILL);
                }
            }
        });
    }

    /** Shows the ad: nothing is ever loaded, so nothing shows. */
    public boolean b() {
        return false;
    }
}
