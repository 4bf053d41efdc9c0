/*
 * Stand-in for Play services' AppInviteReferral: reads the deep link an invitation intent carries
 * as its data.
 */
package com.google.android.gms.appinvite;

import android.content.Intent;

public class AppInviteReferral {

    public static String getDeepLink(Intent intent) {
        return (intent != null) ? intent.getDataString() : null;
    }
}
