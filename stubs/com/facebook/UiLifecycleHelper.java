/*
 * Stand-in for the Facebook Android SDK 3.x UiLifecycleHelper: makes an active Session exist when
 * its activity is created, and hands the active session's changes to its callback while the
 * activity is resumed. There is no login activity, so activity results carry nothing for it.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {
    private final Activity activity;
    private final Session.StatusCallback callback;

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (Session.getActiveSession() == null) {
            Session.setActiveSession(new Session(activity));
        }
    }

    public void onResume() {
        Session.addActiveCallback(callback);
        Session session = Session.getActiveSession();
        // A token kept from an earlier start opens the session again.
        if (session != null && session.getState() == SessionState.CREATED_TOKEN_LOADED) {
            session.openForRead(null);
        }
    }

    public void onPause() {
        Session.removeActiveCallback(callback);
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback dialogCallback) {
    }
}
