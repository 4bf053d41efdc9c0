/*
 * Shows one-time hint popups near views using EasyDialog, and remembers which hints have been
 * seen. Each HintMessage has a boolean in a private preferences file, keyed by the constant's
 * name. shouldshowHint reads that flag, flagHintDisplayed sets it after a hint is shown, and
 * resetAllHints clears all five. The view-anchored variants wait for the first layout pass, so the
 * view has a screen position and size, then work out the anchor point and call the static
 * showHint. The static showHint needs an Activity context, because it casts to Activity to inflate
 * the hint layout.
 */
package co.velnedex.page.V3.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import co.velnedex.page.ApplicationVelnedex;
import co.velnedex.page.R;

import com.michael.easydialog.EasyDialog;

public class HintUtil {

	private static final String pref_name = "hint_settings";
	/**
	 * Created on the first getInstance call. The instance holds no state of its own; all hint
	 * flags live in preferences.
	 */
	public static HintUtil hintUtil = null;

	public static HintUtil getInstance() {

		if (hintUtil == null) {
			hintUtil = new HintUtil();
		}

		return hintUtil;
	}

	public enum HintMessage {
		HINT_MY_VELNEDEX, HINT_FAVOURITES, HINT_POPULAR, HINT_MEDIA, HINT_FB_WEBVIEW
	}

	private String messageForHint(HintMessage hintMessage) {
		// Every current constant has a case, so "-" only remains for a constant that the switch
		// lacks.
		String s = "-";
		switch (hintMessage) {
		case HINT_MY_VELNEDEX:
			s = "Most recent updates from your favorites will automatically appear here. Also, pull down the posts to reload updates instantly.";
			break;
		case HINT_FAVOURITES:
			s = "Organize favorites by clicking on the floating button to edit, delete and sort. " + "Use search button on title bar to add new favorites.";
			break;
		case HINT_POPULAR:
			s = "Most popular Facebook Pages based on your selected interests will appear in this tab. Go to settings to setup your interests.";
			break;
		case HINT_MEDIA:
			s = "All downloaded media will appear in this tab for offline viewing. "
					+ "Download button will be available on the top right of the screen when viewing post images or videos in full screen mode.";
			break;
		case HINT_FB_WEBVIEW:
			s = "Facebook \"Like\" is possible via Facebook App or Facebook on web. " + "To like this post, login to Facebook web view using your credentials.";
			break;
		}

		return s;
	}

	private boolean shouldshowHint(HintMessage htHintMessage) {
		SharedPreferences pref = ApplicationVelnedex.getInstance().getSharedPreferences(pref_name, Context.MODE_PRIVATE);
		// A key that has never been written reads as false, so a hint shows until it is flagged.
		// The false values written by resetAllHints have the same effect.
		return pref.getBoolean(htHintMessage.toString(), false) ? false : true;
	}

	private void flagHintDisplayed(HintMessage htHintMessage) {
		SharedPreferences pref = ApplicationVelnedex.getInstance().getSharedPreferences(pref_name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(htHintMessage.toString(), true);
		// commit writes synchronously, so the flag is stored before this method returns.
		editor.commit();
	}

	public void resetAllHints() {
		SharedPreferences pref = ApplicationVelnedex.getInstance().getSharedPreferences(pref_name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(HintMessage.HINT_MY_VELNEDEX.toString(), false);
		editor.putBoolean(HintMessage.HINT_FAVOURITES.toString(), false);
		editor.putBoolean(HintMessage.HINT_POPULAR.toString(), false);
		editor.putBoolean(HintMessage.HINT_MEDIA.toString(), false);
		editor.putBoolean(HintMessage.HINT_FB_WEBVIEW.toString(), false);
		editor.commit();
	}

	public void showHint(final Context context, final HintMessage message, final int[] location, final int gravity) {

		if (shouldshowHint(message)) {
			// The flag is set only after the show call returns. If showing throws, for example
			// because the context is not an Activity, the hint stays unflagged and can appear
			// again later.
			showHint(context, messageForHint(message), location, gravity);
			flagHintDisplayed(message);
		}
	}

	public void addHintToView(final View v, final Context context, final HintMessage message, final int gravity) {

		if (shouldshowHint(message)) {
			// The listener defers work until layout has run. Before that, getLocationOnScreen,
			// getWidth and getHeight can still be zero.
			v.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					// This is where we calculate the position

					int[] location = new int[2];
					v.getLocationOnScreen(location);
					// Centres the anchor horizontally. For example, a view at x=100 with width 200
					// gives an anchor x of 200.
					location[0] = location[0] + (v.getWidth() / 2);
					// bottom gravity: anchor below the view
					if (gravity == 1) {
						// For example, a top of 300 and a height of 48 give 348. Any other gravity
						// keeps the anchor at the view's top edge.
						location[1] = location[1] + v.getHeight();
					}

					showHint(context, messageForHint(message), location, gravity);
					flagHintDisplayed(message);

					// The listener is removed so later layout passes don't show the hint again.
					// removeOnGlobalLayoutListener exists from API 16; older versions use the
					// deprecated name.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					} else {
						v.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
				}

			});
		}
	}

	public void addHintToViewNew(final View v, final Context context, final HintMessage message, final int gravity) {

		if (shouldshowHint(message)) {
			// Positioning is left to EasyDialog's setLocationByAttachedView, so no layout wait is
			// used here. The margins are a fixed 8 on each side instead of the dimension resource.
			View view = ((Activity) context).getLayoutInflater().inflate(R.layout.view_hint, null);

			TextView textView = (TextView) view.findViewById(R.id.txtHint);
			textView.setText(messageForHint(message));

			new EasyDialog(context)
					.setLayout(view)
					.setBackgroundColor(context.getResources().getColor(R.color.hint_background)).setLocationByAttachedView(v).setGravity(gravity)
					.setAnimationTranslationShow(0, 1000, -600, 100, -50, 50, 0).setAnimationAlphaShow(1000, 0.3f, 1.0f)
					.setAnimationTranslationDismiss(0, 500, -50, 800).setAnimationAlphaDismiss(500, 1.0f, 0.0f)
					.setTouchOutsideDismiss(true).setMatchParent(false).setMarginLeftAndRight(8, 8)
					.setOutsideColor(context.getResources().getColor(R.color.empty)).show();

			flagHintDisplayed(message);

		}
	}

	/**
	 * Neither checks nor sets a preference flag, so every call shows this hint once, after the
	 * next layout. The anchor stays at the view's top edge.
	 */
	public void showBuildingReceiveHint(final View v, final Context context, final int gravity) {

		v.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// This is where we calculate the position
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				location[0] = location[0] + (v.getWidth() / 2);

				showHint(context, "You've received a building", location, gravity);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				} else {
					v.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			}

		});
	}

	public static void showHint(Context context, String title, int[] location, int Gravity) {

		if (ApplicationVelnedex.getInstance().getWidth() < 250) {
		}
		// getDimension returns pixels as a float, and the cast truncates them. The same value is
		// used for both side margins.
		int left = (int) context.getResources().getDimension(R.dimen.feed_item_margin);
		int right = left;
		// Inflated with no parent. A context that is not an Activity fails this cast with
		// ClassCastException.
		View view = ((Activity) context).getLayoutInflater().inflate(R.layout.view_hint, null);

		TextView textView = (TextView) view.findViewById(R.id.txtHint);
		textView.setText(title);
		// Tapping outside the popup dismisses it.
		new EasyDialog(context).setLayout(view).setBackgroundColor(context.getResources().getColor(R.color.hint_background)).setLocation(location)
				.setGravity(Gravity).setAnimationTranslationShow(0, 1000, -600, 100, -50, 50, 0)
				.setAnimationAlphaShow(1000, 0.3f, 1.0f).setAnimationTranslationDismiss(0, 500, -50, 800)
				.setAnimationAlphaDismiss(500, 1.0f, 0.0f).setTouchOutsideDismiss(true).setMatchParent(false).setMarginLeftAndRight(left, right)
				.setOutsideColor(context.getResources().getColor(R.color.empty)).show();
	}

}
