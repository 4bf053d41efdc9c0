/*
 * Stand-in for Play services' App Invites: there are no invitations here, so every look-up
 * answers "no invitation" (an unsuccessful status).
 */
package com.google.android.gms.appinvite;

import android.app.Activity;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class AppInvite {
    public static final Api API = new Api();
    public static final InviteApi AppInviteApi = new InviteApi();

    public static final class InviteApi {

        public PendingResult<AppInviteInvitationResult> getInvitation(GoogleApiClient client, Activity activity, boolean launchDeepLink) {
            return new PendingResult<>(new AppInviteInvitationResult(new Status(false), null));
        }
    }
}
