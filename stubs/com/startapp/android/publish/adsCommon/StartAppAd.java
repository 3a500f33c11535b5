// Stand-in for StartApp's StartAppAd: no ad is ever loaded, so showing one does nothing.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {
    public static void showAd(Context context) {
    }
}
