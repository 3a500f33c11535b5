// Stand-in for Google Cast's SessionManager: no receiver; a session exists only once startSession is called (by a test).
package com.google.android.gms.cast.framework;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public class SessionManager {
    private final List<SessionManagerListener> listeners = new ArrayList<>();
    private CastSession currentSession;

    /** The only sessions are CastSessions, so every listener hears of them whatever class it names. */
    public <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        listeners.add(listener);
    }

    public <T extends Session> void removeSessionManagerListener(SessionManagerListener<T> listener) {
        listeners.remove(listener);
    }

    public CastSession getCurrentCastSession() {
        return currentSession;
    }

    /** Connects a new session, as a receiver picked in the route dialog would, and tells the listeners. */
    public void startSession(String sessionId) {
        CastSession session = new CastSession();
        session.connected = true;
        currentSession = session;
        for (SessionManagerListener listener : new ArrayList<>(listeners)) {
            listener.onSessionStarted(session, sessionId);
        }
    }
}
