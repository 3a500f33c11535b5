/*
 * Rate-limits interstitial ads with a shared static counter and falls back across three ad
 * networks. Each call to showInterstitial counts one event. Only on every adThreshold-th call does
 * it load an AdMob interstitial, which is shown as soon as it loads. If AdMob fails, the l/n pair
 * from the Facebook ads package is tried. If that reports an error, StartAppAd.showAd is called.
 */
package com.seldanor.movieneed.daityaghne_logic;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.l;
import com.facebook.ads.n;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.StartAppAd;

public class InterstitialAdHelper {
    /**
     * Static and not synchronized, so it counts calls from all screens together; it is reset only
     * when an ad load starts.
     */
    public static int adCounter = 0;
    public static int adThreshold = 2;


    public static void showInterstitial(final Context context) {


        adCounter++;

        // With adThreshold 2, the first call moves the counter to 1 and does nothing; the second
        // moves it to 2, resets it to 0 and loads an ad, so every second call loads one. The test
        // is equality, so the counter must stay below adThreshold whenever the threshold is
        // changed.
        if (adCounter == adThreshold) {
            final InterstitialAd interstitial = new InterstitialAd(context);
            adCounter = 0;
            interstitial.setAdUnitId(AdConfig.admobFull);

            interstitial.loadAd(new AdRequest.Builder()
                    .build());

            // Loading is asynchronous, so this listener is in place before the load result is
            // delivered.
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    interstitial.show();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Fall back to Facebook, then StartApp if that fails too
                    final l facebookAd = new l(context, AdConfig.facebookFull);
                    facebookAd.a(
                            new n() {
                                @Override
                                public void a(Ad ad) {
                                    // Called from the n callback a(Ad), the single-argument
                                    // overload.
                                    facebookAd.b();
                                }

                                @Override
                                public void b(Ad ad) {

                                }

                                @Override
                                public void a(Ad ad, AdError adError) {
                                    // Called from the a(Ad, AdError) overload, so StartApp is
                                    // reached only after both AdMob and the Facebook step have
                                    // failed.
                                    StartAppAd.showAd(context);
                                }

                                @Override
                                public void c(Ad ad) {

                                }

                                @Override
                                public void d(Ad ad) {

                                }

                                @Override
                                public void e(Ad ad) {

                                }
                            });
                    facebookAd.a();
                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdLeftApplication() {

                }

                @Override
                public void onAdClosed() {
                }
            });
        }
    }


}
