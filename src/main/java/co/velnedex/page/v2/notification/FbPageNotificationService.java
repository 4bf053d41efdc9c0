/*
 * Runs a periodic check for new posts on bookmarked pages and turns the counts into notifications.
 * Each start calls downloadNewUpdates, which loads bookmarks on an IO thread and hands them to
 * handleNewUpdates on the main thread. There the user's setting picks either one notification per
 * page or one combined summary, both worded by generateMessage. onStartCommand also re-arms an
 * alarm that starts the service again, so each run schedules the next.
 * StartFbPageNotificationServiceReceiver supplies a start from a broadcast.
 */
package co.velnedex.page.v2.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import co.velnedex.page.R;
import co.velnedex.page.V3.Home.HomeActivity;
import co.velnedex.page.V3.data.entity.BookmarkEntity;
import co.velnedex.page.V3.data.entity.PageEntity;
import co.velnedex.page.V3.data.manager.DataManager;
import co.velnedex.page.V3.data.manager.DatabaseManager;
import co.velnedex.page.V3.data.manager.PreferenceManager;
import co.velnedex.page.models.Settings;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FbPageNotificationService extends Service {
    static boolean isRunning = false;
    private static Settings settings;

    /**
     * Lets a component in the same package that binds to the service get this instance directly.
     */
    public class MyBinder extends Binder {
        FbPageNotificationService getService() {
            return FbPageNotificationService.this;
        }
    }

    /**
     * Exactly one fetch per start, and the next start set after the user's push interval in
     * minutes; the service stops itself once the latest start's fetch ends. START_NOT_STICKY
     * means the system does not recreate the service if it is killed before the fetch completes.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        downloadNewUpdates(startId);
        // The same PendingIntent each time, so a later run or mode change replaces the alarm.
        PendingIntent nextRun = PendingIntent.getService(this, 0, new Intent(this, FbPageNotificationService.class), 0);
        ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + DatabaseManager.getInstance().getPushInterval() * 60 * 1000L, nextRun);
        return Service.START_NOT_STICKY;
    }

    private final IBinder mBinder = new MyBinder();



    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Posts one notification for a page; tapping it opens HomeActivity with that page's bundle.
     */
    private static void generateNotification(Context context, PageEntity pageEntity, String message) {
        Intent notificationIntent = new Intent(context, HomeActivity.class);
        Bundle bundle = HomeActivity.newBundle(pageEntity);
        notificationIntent.putExtras(bundle);
        // A unique action makes each intent distinct for PendingIntent matching, which ignores
        // extras. With flags 0, a fresh PendingIntent carrying this page's bundle is therefore
        // created instead of an older one being returned.
        notificationIntent.setAction(Long.toString(System.currentTimeMillis()));
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher_small)
                .setColor(context.getResources().getColor(R.color.color1))
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                .setContentTitle(pageEntity.name)
                .setContentIntent(contentIntent)
                .setPriority(Notification.PRIORITY_MAX)
                .setContentText(message)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE |
                        Notification.DEFAULT_SOUND);

        try {
            // Only the image loader's memory cache is checked. If the cover is not cached, get(0)
            // on the empty list throws, the exception is swallowed, and the notification shows
            // without the big picture.
            Bitmap bmp = MemoryCacheUtils.findCachedBitmapsForImageUri(pageEntity.coverSource, ImageLoader.getInstance().getMemoryCache()).get(0);
            if (bmp != null) {
                mBuilder.setStyle(new NotificationCompat.BigPictureStyle()
                        .bigPicture(bmp).setSummaryText(message));
            }
        } catch (Exception e) {

        }

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Keyed by page id, so a newer notification for the same page replaces the old one while
        // different pages stack.
        mNotificationManager.notify(pageEntity.getId().intValue(), mBuilder.build());
    }

    /**
     * Posts the combined summary; its bundle carries no page.
     */
    private static void generateAppNotification(Context context, String message) {
        Intent notificationIntent = new Intent(context, HomeActivity.class);
        Bundle bundle = HomeActivity.newBundle(null);
        notificationIntent.putExtras(bundle);

        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // With no unique action, the same PendingIntent is matched each time, and
        // FLAG_UPDATE_CURRENT swaps in the new extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher_small)
                .setColor(context.getResources().getColor(R.color.color1))
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                .setContentTitle("Velnedex")
                .setContentIntent(contentIntent)
                .setPriority(Notification.PRIORITY_MAX)
                .setContentText(message)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(message))
                .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND);
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed id, so each summary replaces the previous one.
        mNotificationManager.notify(12345, mBuilder.build());
    }

    private void downloadNewUpdates(int startId) {
        // Work runs on the IO scheduler and results arrive on the main thread. stopSelf runs after
        // both success and error, and an error only prints its stack trace.
        DataManager.getInstance().loadNewPostForNotification()
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .doAfterTerminate(() -> stopSelf(startId))
                .subscribe(bookmarkEntities -> handleNewUpdates(bookmarkEntities),
                        throwable -> throwable.printStackTrace());
    }

    void handleNewUpdates(List<BookmarkEntity> bookmarkEntities) {
        // Each page's count comes from the local database for that bookmark; pages with no new
        // posts are skipped in both branches.
        if (DatabaseManager.getInstance().getUser().isPageWisePush) {
            //generate notification page wise
            for (BookmarkEntity bookmarkEntity : bookmarkEntities) {
                int count = DatabaseManager.getInstance().getNewPostCount(bookmarkEntity);
                if (count > 0) {
                    String message = generateMessage(count, bookmarkEntity.page);
                    // Notifications are posted only once the home page setup flag is set;
                    // otherwise the counts are computed and dropped.
                    if (PreferenceManager.getInstance().isHomePageSettup()) {
                        generateNotification(getApplicationContext(), bookmarkEntity.page, message);
                    }
                }
            }
        } else {
            //generate app style notification
            String message = "";
            for (BookmarkEntity bookmarkEntity : bookmarkEntities) {
                int count = DatabaseManager.getInstance().getNewPostCount(bookmarkEntity);
                if (count > 0) {
                    // Each line ends with a newline, so the summary keeps a trailing one; two
                    // pages give "3 updates from A\n7 updates from B\n".
                    message += generateMessage(count, bookmarkEntity.page) + "\n";
                }
            }

            // The message is empty when no bookmark has new posts, so nothing is posted.
            if (message.length() > 0 && PreferenceManager.getInstance().isHomePageSettup()) {
                generateAppNotification(getApplicationContext(), message);
            }

        }
    }

    private String generateMessage(int count, PageEntity pageEntity) {
        String message = "";
        // Counts above 50 get a plus: 51 gives "51+ updates from" plus the page name, while 50
        // gives "50 updates from" plus the page name.
        if (count > 50) {
            message = count + "+ updates from " + pageEntity.name;
        } else {
            message = count + " updates from " + pageEntity.name;
        }
        return message;
    }
}
