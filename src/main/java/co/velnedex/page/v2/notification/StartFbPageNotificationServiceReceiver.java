/*
 * Starts the notification service on every broadcast it receives, whatever the action; the service
 * then schedules its own later runs.
 */
package co.velnedex.page.v2.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StartFbPageNotificationServiceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent newIntent = new Intent(context, FbPageNotificationService.class);

        context.startService(newIntent);
    }
}
