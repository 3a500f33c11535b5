// Stand-in for OneSignal's push initialiser (context, project number, app id): registers nothing.
package com.onesignal;

import android.content.Context;

public class aj {
    public static void a(Context context, String googleProjectNumber, String oneSignalAppId) {
    }
}
