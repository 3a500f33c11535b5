// Stand-in for Google Play services' WebImage: an image address.
package com.google.android.gms.common.images;

import android.net.Uri;

public class WebImage {
    public WebImage(Uri url) {
    }
}
