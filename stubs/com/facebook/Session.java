/*
 * Stand-in for the Facebook Android SDK 3.x Session: a plain sign-in with no login dialog and no
 * app key. Opening a session takes a user token from the Graph host's /dialog/oauth (the Graph
 * replacement here), carrying the permissions asked for; asking for new permissions trades the
 * token for one that also holds them. The token is kept in preferences, as the SDK cached it, so a
 * session made on a later start loads it. Network work runs off the main thread and every state
 * change reaches its callbacks later on the main looper.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class OpenRequest {
        private List<String> permissions = new ArrayList<>();
        private StatusCallback callback;

        public OpenRequest(Activity activity) {
        }

        public OpenRequest setPermissions(List<String> permissions) {
            this.permissions = permissions;
            return this;
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }
    }

    public static class NewPermissionsRequest {
        private final List<String> permissions;
        private StatusCallback callback;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            this.permissions = permissions;
        }

        public NewPermissionsRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }
    }

    private static final String PREFS = "com.facebook.Session";

    private static Session activeSession;
    // Callbacks of the resumed UiLifecycleHelpers: they hear whichever session is active.
    private static final List<StatusCallback> activeCallbacks = new ArrayList<>();

    private final SharedPreferences cache;
    private SessionState state = SessionState.CREATED;
    private String accessToken;
    private List<String> permissions = new ArrayList<>();

    public Session(Context context) {
        cache = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        accessToken = cache.getString("access_token", null);
        if (accessToken != null) {
            permissions = new ArrayList<>(Arrays.asList(TextUtils.split(cache.getString("permissions", ""), ",")));
            state = SessionState.CREATED_TOKEN_LOADED;
        }
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    public static Session openActiveSession(Activity activity, boolean allowLoginUI, List<String> permissions, StatusCallback callback) {
        Session session = new Session(activity);
        setActiveSession(session);
        session.openForRead(new OpenRequest(activity).setPermissions(permissions).setCallback(callback));
        return session;
    }

    static void addActiveCallback(StatusCallback callback) {
        if (callback != null && !activeCallbacks.contains(callback)) {
            activeCallbacks.add(callback);
        }
    }

    static void removeActiveCallback(StatusCallback callback) {
        activeCallbacks.remove(callback);
    }

    public final SessionState getState() {
        return state;
    }

    public final boolean isOpened() {
        return state.isOpened();
    }

    public final boolean isClosed() {
        return state.isClosed();
    }

    public final String getAccessToken() {
        return accessToken;
    }

    public final List<String> getPermissions() {
        return permissions;
    }

    /**
     * A token loaded from the cache opens at once; otherwise one is asked for with the request's
     * permissions. A null request asks for none.
     */
    public final void openForRead(OpenRequest request) {
        StatusCallback callback = (request != null) ? request.callback : null;
        if (state == SessionState.CREATED_TOKEN_LOADED) {
            changeState(SessionState.OPENED, null, callback);
        } else {
            state = SessionState.OPENING;
            List<String> asked = (request != null) ? request.permissions : new ArrayList<String>();
            requestToken("permissions=" + encode(asked), SessionState.OPENED, callback);
        }
    }

    public final void requestNewPublishPermissions(NewPermissionsRequest request) {
        String token = (accessToken != null) ? accessToken : "";
        requestToken("access_token=" + encode(Arrays.asList(token)) + "&permissions=" + encode(request.permissions),
                SessionState.OPENED_TOKEN_UPDATED, request.callback);
    }

    public final void closeAndClearTokenInformation() {
        accessToken = null;
        permissions = new ArrayList<>();
        cache.edit().clear().apply();
        changeState(SessionState.CLOSED, null, null);
    }

    /**
     * Asks for a token off the main thread. On the main thread the reply replaces the token and
     * permissions, or a failure closes the session with the exception.
     */
    private void requestToken(final String query, final SessionState openedState, final StatusCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                JSONObject reply = fetchToken(query);
                String token = reply.getString("access_token");
                JSONArray array = reply.getJSONArray("permissions");
                List<String> granted = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    granted.add(array.getString(i));
                }
                main.post(() -> {
                    accessToken = token;
                    permissions = granted;
                    cache.edit().putString("access_token", token).putString("permissions", TextUtils.join(",", granted)).apply();
                    changeState(openedState, null, callback);
                });
            } catch (Exception e) {
                main.post(() -> changeState(isOpened() ? SessionState.CLOSED : SessionState.CLOSED_LOGIN_FAILED, e, callback));
            }
        }).start();
    }

    /**
     * The one place that asks the Graph host for a user token: GET {graph}/dialog/oauth?QUERY,
     * answered with {"access_token":"...","permissions":[...]}.
     */
    private static JSONObject fetchToken(String query) throws Exception {
        String graph = System.getProperty("velnedex.graph.host", "https://graph.facebook.com");
        HttpURLConnection connection = (HttpURLConnection) new URL(graph + "/dialog/oauth?" + query).openConnection();
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("Facebook login failed (HTTP " + code + ")");
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new JSONObject(out.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }

    private static String encode(List<String> values) {
        List<String> encoded = new ArrayList<>();
        try {
            for (String value : values) {
                encoded.add(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return TextUtils.join(",", encoded);
    }

    /**
     * Sets the state now and tells the request's callback and, while this is the active session,
     * the helpers' callbacks, each once, later on the main looper.
     */
    private void changeState(final SessionState newState, final Exception exception, StatusCallback callback) {
        state = newState;
        final Set<StatusCallback> targets = new LinkedHashSet<>();
        if (callback != null) {
            targets.add(callback);
        }
        if (this == activeSession) {
            targets.addAll(activeCallbacks);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            for (StatusCallback target : targets) {
                target.call(this, newState, exception);
            }
        });
    }
}
