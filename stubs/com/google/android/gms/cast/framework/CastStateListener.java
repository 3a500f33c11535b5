// Stand-in for Google Cast's CastStateListener: told when a session connects or ends.
package com.google.android.gms.cast.framework;

public interface CastStateListener {
    void onCastStateChanged(int state);
}
