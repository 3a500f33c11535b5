// Stand-in for Google Cast's SessionManager: no receiver; a session exists only once startSession is called (by a test).
package com.google.android.gms.cast.framework;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"rawtypes", "unchecked"})
public class SessionManager {
    static final int NOT_CONNECTED = 2;
    static final int CONNECTED = 4;

    private final Map<SessionManagerListener, Class> listeners = new LinkedHashMap<>();
    private final List<CastStateListener> castStateListeners;
    private CastSession currentSession;

    SessionManager(List<CastStateListener> castStateListeners) {
        this.castStateListeners = castStateListeners;
    }

    public <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        listeners.put(listener, sessionClass);
    }

    public <T extends Session> void removeSessionManagerListener(SessionManagerListener<T> listener) {
        listeners.remove(listener);
    }

    public CastSession getCurrentCastSession() {
        return currentSession;
    }

    /** Connects a new session, as a receiver picked in the route dialog would, and tells the listeners. */
    public CastSession startSession(String sessionId) {
        CastSession session = new CastSession();
        for (SessionManagerListener listener : listenersFor(session)) {
            listener.onSessionStarting(session);
        }
        session.connected = true;
        currentSession = session;
        for (SessionManagerListener listener : listenersFor(session)) {
            listener.onSessionStarted(session, sessionId);
        }
        notifyCastState(CONNECTED);
        return session;
    }

    /** Ends the current session, if any, and tells the listeners. */
    public void endCurrentSession(boolean stopCasting) {
        CastSession session = currentSession;
        if (session == null) {
            return;
        }
        for (SessionManagerListener listener : listenersFor(session)) {
            listener.onSessionEnding(session);
        }
        session.connected = false;
        currentSession = null;
        for (SessionManagerListener listener : listenersFor(session)) {
            listener.onSessionEnded(session, 0);
        }
        notifyCastState(NOT_CONNECTED);
    }

    private List<SessionManagerListener> listenersFor(Session session) {
        List<SessionManagerListener> result = new ArrayList<>();
        for (Map.Entry<SessionManagerListener, Class> entry : listeners.entrySet()) {
            if (entry.getValue().isInstance(session)) {
                result.add(entry.getKey());
            }
        }
        return result;
    }

    private void notifyCastState(int state) {
        for (CastStateListener listener : new ArrayList<>(castStateListeners)) {
            listener.onCastStateChanged(state);
        }
    }
}
