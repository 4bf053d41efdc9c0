/*
 * Stand-in for the Facebook Android SDK 3.x AppEventsLogger: app events are not recorded.
 */
package com.facebook;

import android.content.Context;

public class AppEventsLogger {

    public static void activateApp(Context context) {
    }

    public static void deactivateApp(Context context) {
    }
}
