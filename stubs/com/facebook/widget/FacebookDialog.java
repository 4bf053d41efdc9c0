/*
 * Stand-in for the Facebook Android SDK 3.x FacebookDialog: only the result callback types. No
 * dialog is ever shown, so the callbacks are never called.
 */
package com.facebook.widget;

import android.os.Bundle;

public class FacebookDialog {

    public interface Callback {
        void onError(PendingCall pendingCall, Exception error, Bundle data);

        void onComplete(PendingCall pendingCall, Bundle data);
    }

    public static class PendingCall {
    }
}
