/*
 * Background service that posts one saved draft to Facebook for each start command and reports its
 * progress. onStartCommand takes the draft and token from the intent, and uploadDraft starts a
 * two-second progress broadcast on a Handler while a BijBackgroundTask runs the upload picked by
 * post type. When the task finishes, the heartbeat is removed and the result is broadcast with the
 * DRAFT_POST_ACTION action, written to the draft record through DBManager and shown as a
 * notification. The service then stops for that start id. Status values sent are 1 while
 * uploading, 2 on success and 0 on failure.
 */
package co.velnedex.page.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import co.velnedex.page.FActivityNewpost;
import co.velnedex.page.R;
import co.velnedex.page.common.BijBackgroundTask;
import co.velnedex.page.common.BijRunnable;
import co.velnedex.page.common.MyException;
import co.velnedex.page.db.DBManager;
import co.velnedex.page.db.DraftPost;
import co.velnedex.page.facebook.Facebook;
import co.velnedex.page.models.CommonDialog;
import co.velnedex.page.models.PlatformEnum;

public class FbUploadService extends Service {



	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		if (intent.getExtras()!=null) {
			Bundle b = intent.getExtras();
			if (b !=null ) {
				
				// The extra keys end in a space and must match the sender's keys exactly, or the
				// draft and token come back null.
				DraftPost dp = (DraftPost) b.getSerializable("draftpost ");
				String accessToken = b.getString("accesstoken ");
				uploadDraft(dp, accessToken, startId);
			}
		}
		// Asks the system to recreate the service and redeliver this intent if the process is
		// killed before stopSelf(startId) is reached.
		return START_REDELIVER_INTENT;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void uploadDraft(final DraftPost draftPost, final String accessToken, final int startId)
	{
		// A Handler created with no arguments binds to the looper of the calling thread, so the
		// heartbeat runs there while the upload runs in the background task.
		final Handler handler = new Handler();
		// Broadcasts the in-progress status every 2 seconds until the upload finishes
		final Runnable runnable = new Runnable() {

			@Override
			public void run() {

				Intent intent = new Intent();
				intent.setAction("DRAFT_POST_ACTION");
				Bundle bundle = new Bundle();
				bundle.putSerializable("draftpost ", draftPost);
				bundle.putInt("uploadStatus ", 1);
				intent.putExtras(bundle);
				sendBroadcast(intent);

				handler.postDelayed(this, 2000);
			}


		};
		
		
		handler.postDelayed(runnable, 2000);
		BijRunnable brunnable = new BijRunnable() {
			
			// Success is decided by this object's type comparing equal to NONE; the catch below is
			// the only code here that changes it, setting NETWORK for any exception thrown by the
			// upload calls.
			MyException exception = new MyException();
			

			@Override
			public void executeTask(BijBackgroundTask.ProgressUpdate listner) {
				
				try {

					CommonDialog.showLog("Executing upload  request ");

					// post_type 0 sends a status, 1 an image, and any other value a video.
					if (draftPost.getPost_type() == 0)
					{
						Facebook.uploadStatus(accessToken, draftPost);
					}
					else if (draftPost.getPost_type() == 1)
					{
						Facebook.uploadImage (accessToken, draftPost);
					}
					else
						Facebook.uploadVideo(accessToken, draftPost);
				} catch (Exception e) 
				{
					
					exception.setExceptionType(PlatformEnum.ExceptionType.NETWORK);
					e.printStackTrace();

				}
			}

			@Override
			public void postexecuteTask() {

				// Removes the heartbeat first so that no stale status-1 broadcast arrives after
				// the final result.
				handler.removeCallbacks(runnable);

				DBManager dbManager = new DBManager(getApplicationContext());
				dbManager.open();
				
				if (exception.getExceptionType() ==PlatformEnum.ExceptionType.NONE) 
				{
					
					FbUploadService.generateNotification(getApplicationContext(),
							"Image Uploaded Successfully!");

					Intent intent = new Intent();
					intent.setAction("DRAFT_POST_ACTION");
					Bundle bundle = new Bundle();
					bundle.putSerializable("draftpost ", draftPost);
					bundle.putInt("uploadStatus ", 2);
					intent.putExtras(bundle);
					sendBroadcast(intent);
					dbManager.draftController.putStatus(draftPost, 2);
					
				}
				else
				{
					FbUploadService.generateNotification(getApplicationContext(),
							"Image Uploaded Fails!");
					Intent intent = new Intent();
					intent.setAction("DRAFT_POST_ACTION");
					Bundle bundle = new Bundle();
					bundle.putSerializable("draftpost ", draftPost);
					bundle.putInt("uploadStatus ", 0);
					intent.putExtras(bundle);
					sendBroadcast(intent);
					dbManager.draftController.putStatus(draftPost, 0);
				}

				
				
				dbManager.close();
				// Stops the service only when no later start command is still uploading.
				FbUploadService.this.stopSelf(startId);
			}
		};
		
		BijBackgroundTask task = new BijBackgroundTask(this, null);
		task.execute(brunnable);
	}

	private  static void generateNotification(Context context, String message) {

		Intent notificationIntent = new Intent(context,
				FActivityNewpost.class);
		// These flags bring an existing FActivityNewpost instance forward instead of stacking a
		// new one above it.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context).setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentIntent(contentIntent)
				.setPriority(5)
				.setContentText(message).setAutoCancel(true)
				.setDefaults(android.app.Notification.DEFAULT_SOUND
						| android.app.Notification.DEFAULT_VIBRATE
						| android.app.Notification.DEFAULT_LIGHTS);

		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Every call uses notification id 0, so a new message replaces the previous one instead of
		// stacking.
		mNotificationManager.notify(0, mBuilder.build());

	}
}
