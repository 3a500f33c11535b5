/*
 * Checks how interstitial ads fall back from one network to the next. A shadow swaps
 * StartAppAd.showAd, the last fallback, for a counter, so each call that gets through the earlier
 * networks adds one to shown. Both static counters are reset first, so the expected totals hold
 * whatever ran before.
 */
package com.seldanor.movieneed.daityaghne_logic;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.startapp.android.publish.adsCommon.StartAppAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = InterstitialAdHelperTest.LastFallback.class)
public class InterstitialAdHelperTest {

    /** Counts the ads that reach the last fallback, StartApp. */
    @Implements(StartAppAd.class)
    public static class LastFallback {
        static int shown;

        @Implementation
        protected static void showAd(Context context) {
            shown++;
        }
    }

    @Test
    public void everySecondCallFallsBackAdMobFacebookStartApp() {
        Context context = RuntimeEnvironment.getApplication();
        InterstitialAdHelper.adCounter = 0;
        LastFallback.shown = 0;
        // These are running totals after calls 1 to 4. Only the second and fourth calls reach the
        // last fallback, so the count goes 0, 1, 1, 2.
        int[] expected = {0, 1, 1, 2};
        for (int call = 0; call < expected.length; call++) {
            InterstitialAdHelper.showInterstitial(context);
            // AdMob's failure, then Facebook's, each arrive on the main looper.
            shadowOf(getMainLooper()).idle();
            // The message names the call, so a failure shows which step of the alternation broke.
            assertEquals("after call " + (call + 1), expected[call], LastFallback.shown);
        }
    }
}
