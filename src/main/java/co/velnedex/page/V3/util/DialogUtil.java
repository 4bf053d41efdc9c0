package co.velnedex.page.V3.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import co.velnedex.page.ApplicationVelnedex;
import co.velnedex.page.R;
import co.velnedex.page.listner.AlertDialogListner;
import co.velnedex.page.models.CommonDialog;

/**
 * Static helpers for toasts and app-titled alert dialogs. The shorter overloads use the
 * application instance as their Context, so the single-message alert shows there as a toast.
 */
public class DialogUtil {

	/**
	 * Only the single-message alerts use this. It keeps one of them on screen at a time and is
	 * cleared by the positive button, by cancel, or when the alert's window goes with its activity.
	 */
	private static boolean isErrorDialogShowing = false;

	public static void showToast(String message) {
		showToast(ApplicationVelnedex.getInstance(), message);
	}

	public static void showToast(Context context, String message) {
		// A null message shows nothing. Any other message gets the "Velnedex: " prefix.
		if (null != message) {
			Toast toast = Toast.makeText(context, "Velnedex: " + message, Toast.LENGTH_SHORT);
			// Restyles the toast's default view to one small, ellipsized line. If that view has
			// another shape, the cast fails and the toast shows with default styling.
			try {
				ViewGroup group = (ViewGroup) toast.getView();
				TextView messageTextView = (TextView) group.getChildAt(0);
				messageTextView.setTextSize(12);
				messageTextView.setSingleLine(true);
				messageTextView.setEllipsize(TextUtils.TruncateAt.END);
			} catch (ClassCastException e) {
				// Suppress ClassCastException
			}
			toast.show();
		}
	}

	public static void showAlertWithMessages(final String message) {
		showAlertWithMessages(ApplicationVelnedex.getInstance(), message);
	}

	public static void showAlertWithMessages(final Context context, final String message) {
		// An alert needs an activity's window; the application has none, so it gets a toast.
		if (!(context instanceof Activity)) {
			showToast(context, message);
		}
		// A call made while an alert is showing is dropped, not queued.
		else if (!isErrorDialogShowing && null != message) {
			final AlertDialog.Builder alert = new AlertDialog.Builder(context);
			alert.setTitle(context.getString(R.string.app_name)).setMessage(message).setCancelable(true)
					.setPositiveButton(android.R.string.yes, (dialog, which) -> isErrorDialogShowing = false)
					.setOnCancelListener(dialog -> isErrorDialogShowing = false).show()
					.getWindow().getDecorView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
						@Override
						public void onViewAttachedToWindow(View v) {
						}

						@Override
						public void onViewDetachedFromWindow(View v) {
							// Also when the window goes with its activity, which calls neither listener.
							isErrorDialogShowing = false;
						}
					});
			// Set once shown, so an alert that fails to show holds back no later one.
			isErrorDialogShowing = true;
		}
	}
	
	/**
	 * Wraps the delegates in a listener. cancelAction may be null, but action is always called on
	 * submit.
	 */
	public static void showAlertWithMessages(final Context context, final String strCancelTitle, final String strActionTitle,
			final String message, @Nullable final CommonDialog.AlertDelegate cancelAction, final CommonDialog.AlertDelegate action) {

		CommonDialog.showAlertWithMessages(context, strCancelTitle, strActionTitle, message, new AlertDialogListner() {

			@Override
			public void onSubmit() {
				action.onAction();

			}

			@Override
			public void onCancel() {
				if (cancelAction != null) {
					cancelAction.onAction();
				}

			}
		});

	}

}
