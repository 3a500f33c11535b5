// Stand-in for Audience Network's AdListener: loaded (a), error, clicked (b) and impression (c).
package com.facebook.ads;

public interface AdListener {
    void a(Ad ad);

    void onError(Ad ad, AdError adError);

    void b(Ad ad);

    void c(Ad ad);
}
