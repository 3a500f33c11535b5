// Stand-in for Google Cast's CastContext: one per application, with a SessionManager and no receiver.
package com.google.android.gms.cast.framework;

import android.content.Context;

public class CastContext {
    private static CastContext sharedInstance;

    private final Context appContext;
    private final SessionManager sessionManager = new SessionManager();

    private CastContext(Context appContext) {
        this.appContext = appContext;
    }

    public static synchronized CastContext getSharedInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (sharedInstance == null || sharedInstance.appContext != appContext) {
            sharedInstance = new CastContext(appContext);
        }
        return sharedInstance;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    /** With no receiver the cast state never changes, so there is nothing to tell the listener. */
    public void addCastStateListener(CastStateListener listener) {
    }

    public void removeCastStateListener(CastStateListener listener) {
    }
}
