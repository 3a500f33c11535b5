// Stand-in for the Facebook SDK's initialiser (application id and sdk init): initialises nothing.
package com.facebook;

import android.content.Context;

public class j {
    public static void a(String applicationId) {
    }

    public static void a(Context context) {
    }
}
