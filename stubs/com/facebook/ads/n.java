// Stand-in for Audience Network's InterstitialAdListener: loaded a(ad), error a(ad, error), and the other events b..e.
package com.facebook.ads;

public interface n {
    void a(Ad ad);

    void b(Ad ad);

    void a(Ad ad, AdError adError);

    void c(Ad ad);

    void d(Ad ad);

    void e(Ad ad);
}
