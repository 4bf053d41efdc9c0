package co.velnedex.page.models;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabWidget;
import android.widget.TextView;

import co.velnedex.page.R;
import co.velnedex.page.V3.util.DialogUtil;
import co.velnedex.page.V3.util.LogUtil;
import co.velnedex.page.common.BProgressBar;
import co.velnedex.page.common.MyException;
import co.velnedex.page.facebook.FbPage;
import co.velnedex.page.facebook.FbPost;
import co.velnedex.page.listner.AlertDialogInputTextListner;
import co.velnedex.page.listner.AlertDialogListner;
import co.velnedex.page.listner.NetworkErrorDialogListner;
import co.velnedex.page.v2.RowPageSearch;
import co.velnedex.page.v2.SearchAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

/**
 * Static dialogs and view helpers of the older screens. Alerts carry the app name as their title.
 */
public class CommonDialog {

	/**
	 * One button's action, for DialogUtil's alerts.
	 */
	public interface AlertDelegate {
		void onAction();
	}

	/**
	 * Receives the comment typed into showCommentInputDialog.
	 */
	public interface CommentInputDelegate {
		void onComment(String message);
	}

	public static void showLog(String message) {
		LogUtil.showLog(message);
	}

	public static void showLog(Exception exception) {
		LogUtil.showLog(exception);
	}

	public static void showAlertWithMessages(Context context, String message) {
		DialogUtil.showAlertWithMessages(context, message);
	}

	/**
	 * The action button calls onSubmit; the cancel button and the back key call onCancel.
	 */
	public static void showAlertWithMessages(Context context, String strCancelTitle, String strActionTitle, String message,
			final AlertDialogListner listner) {
		new AlertDialog.Builder(context).setTitle(context.getString(R.string.app_name)).setMessage(message)
				.setPositiveButton(strActionTitle, (dialog, which) -> listner.onSubmit())
				.setNegativeButton(strCancelTitle, (dialog, which) -> listner.onCancel())
				.setOnCancelListener(dialog -> listner.onCancel()).show();
	}

	/**
	 * A prompt for a short number, such as a passcode, typed hidden. The ok button hands the text
	 * on; the cancel button and the back key call onCancel.
	 */
	public static void showAlertWithInputText(Context context, String strCancelTitle, String strOkTitle, String title, String hint,
			final AlertDialogInputTextListner listner) {
		final EditText editText = new EditText(context);
		editText.setHint(hint);
		editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		new AlertDialog.Builder(context).setTitle(title).setView(wrap(context, editText))
				.setPositiveButton(strOkTitle, (dialog, which) -> listner.onSubmit(editText.getText().toString()))
				.setNegativeButton(strCancelTitle, (dialog, which) -> listner.onCancel())
				.setOnCancelListener(dialog -> listner.onCancel()).show();
	}

	/**
	 * A network failure gets its own text; other failures show their message. The dialog cannot
	 * be dismissed without a choice.
	 */
	public static void showNetworkErrorDialog(Context context, MyException exception, final NetworkErrorDialogListner listner) {
		String message;
		if (exception.getExceptionType() == PlatformEnum.ExceptionType.NETWORK)
			message = "Network error! Please check your internet connection and try again.";
		else if (exception.getMessage() == null || exception.getMessage().isEmpty())
			message = "An error occured, Please try again later!";
		else
			message = exception.getMessage();
		new AlertDialog.Builder(context).setTitle(context.getString(R.string.app_name)).setMessage(message).setCancelable(false)
				.setPositiveButton("Retry", (dialog, which) -> listner.onRetry())
				.setNegativeButton("Back", (dialog, which) -> listner.onBack()).show();
	}

	/**
	 * The whole text of a post (its message, else its story) under the sender's name.
	 */
	public static void showReadMoreDialog(Context context, FbPost fbPost) {
		String text = fbPost.getMessage() != null ? fbPost.getMessage() : fbPost.getStory();
		String title = fbPost.getFrom() != null ? fbPost.getFrom().getName() : context.getString(R.string.app_name);
		new AlertDialog.Builder(context).setTitle(title).setMessage(text).setCancelable(true)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	/**
	 * Shows the post's text above a comment field. Only a comment that is not blank is handed on.
	 */
	public static void showCommentInputDialog(Context context, String postMessage, final CommentInputDelegate delegate) {
		final EditText editText = new EditText(context);
		editText.setHint("Write a comment...");
		editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		new AlertDialog.Builder(context).setTitle("Comment").setMessage(postMessage).setView(wrap(context, editText))
				.setPositiveButton("Post", (dialog, which) -> {
					String comment = editText.getText().toString();
					if (comment.trim().length() > 0)
						delegate.onComment(comment);
				}).setNegativeButton("Cancel", null).show();
	}

	/**
	 * Lists the bookmarks kept on the server, each with the button that adds it to or removes it
	 * from this device's bookmarks. The pages come from listner.getPagesFromCloud; closing the
	 * dialog calls onCancel.
	 */
	public static void showRestoreFromCloudDialog(Context context, final RowPageSearch.RestoreCloudDialogListner listner) {
		final SearchAdapter adapter = new SearchAdapter(context, listner);
		ListView listView = new ListView(context);
		listView.setAdapter(adapter);
		final TextView txtEmpty = new TextView(context);
		int padding = dpToPx(16, context);
		txtEmpty.setPadding(padding, padding, padding, padding);
		txtEmpty.setText("Loading...");
		listView.setEmptyView(txtEmpty);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(txtEmpty);
		layout.addView(listView);

		new AlertDialog.Builder(context).setTitle("Restore from cloud").setView(layout)
				.setPositiveButton("Done", (dialog, which) -> listner.onCancel())
				.setOnCancelListener(dialog -> listner.onCancel()).show();

		listner.getPagesFromCloud(pages -> {
			adapter.setArray(pages != null ? pages : new ArrayList<FbPage>());
			txtEmpty.setText("No bookmarks found on the server.");
		});
	}

	/**
	 * A medium, indeterminate progress bar, e.g. for a list footer.
	 */
	public static BProgressBar createMedium(Context context) {
		BProgressBar progressBar = new BProgressBar(context);
		progressBar.setIndeterminate(true);
		int size = dpToPx(48, context);
		progressBar.setLayoutParams(new ListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
		return progressBar;
	}

	/**
	 * Tabs with custom indicators: no strip under them and no dividers between them.
	 */
	public static void customizeTabwidget(TabWidget tabWidget, Context context) {
		tabWidget.setStripEnabled(false);
		tabWidget.setDividerDrawable(null);
	}

	public static int dpToPx(int dp, Context context) {
		return CommonClass.dpToPx(dp, context);
	}

	/**
	 * Gives a list inside a scrolling parent the height of all its rows and dividers. A list with
	 * no adapter is left as it is.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null)
			return;
		int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(width, View.MeasureSpec.UNSPECIFIED);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
		listView.requestLayout();
	}

	/**
	 * Shows the progress bar while the image loads. After a failure a tap on the image loads it
	 * again.
	 */
	public static void loadFeedImage(final String url, final ImageView imageView, final ProgressBar progressBar) {
		ImageLoader.getInstance().displayImage(url, imageView, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				progressBar.setVisibility(View.GONE);
				imageView.setOnClickListener(v -> loadFeedImage(url, imageView, progressBar));
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				progressBar.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Puts a dialog's field inside side margins.
	 */
	private static View wrap(Context context, View view) {
		LinearLayout layout = new LinearLayout(context);
		int padding = dpToPx(20, context);
		layout.setPadding(padding, 0, padding, 0);
		layout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return layout;
	}
}
