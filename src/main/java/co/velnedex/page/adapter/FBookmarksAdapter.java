/*
 * Binds the user's bookmarked pages into list rows showing avatar, name, category, formatted like
 * count and a verified badge. The up and down buttons report a row position and a direction to
 * BookmarkListListner. A multi-selection set of parse ids is kept beside the list and tints
 * matching rows. setSelection does not refresh the list, so callers must notify the adapter for
 * the tint to change.
 */
package co.velnedex.page.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.velnedex.page.ApplicationVelnedex;
import co.velnedex.page.R;
import co.velnedex.page.facebook.Facebook;
import co.velnedex.page.facebook.FbPage;
import co.velnedex.page.listner.BookmarkListListner;
import co.velnedex.page.models.CommonClass;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FBookmarksAdapter extends BaseAdapter {

	Context context;
	/**
	 * The caller's list, stored by reference without a copy.
	 */
	List<FbPage> arr;
	BookmarkListListner listner;

	/**
	 * Selection is kept by parse id, not by position, so it follows a page when the list is
	 * reordered.
	 */
	List<Long> arrSeleced;

	public FBookmarksAdapter(Context context, List<FbPage> arr, BookmarkListListner listner) {
		this.context = context;
		this.arr = arr;
		arrSeleced = new ArrayList<Long>();

		this.listner = listner;
	}

	@Override
	public int getCount() {
		return arr.size();
	}

	@Override
	public FbPage getItem(int position) {
		return arr.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Row ids are parse ids, the same values held in the selection list.
		return getItem(position).getParse_id();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		ViewHolder holder = null;
		// A recycled row brings its holder through the tag. Every field is rebound below, because
		// the row still shows the previous item's state.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.row_bookmark_list, parent, false);

			holder = new ViewHolder();
			holder.imgProfilePic = (ImageView) convertView.findViewById(R.id.img_profile_pic);
			holder.txtProfileName = (TextView) convertView.findViewById(R.id.txt_profile_name1);
			holder.txtFeedTimestamp = (TextView) convertView.findViewById(R.id.txt_feed_timestamp);
			holder.txtFeedLikes = (TextView) convertView.findViewById(R.id.txtPageFeedLikes);
			holder.btnBookmarkFeedUp = (ImageButton) convertView.findViewById(R.id.btnPageFeedUp);
			holder.btnBookmarkFeedDown = (ImageButton) convertView.findViewById(R.id.btnPageFeedDown);
			holder.imgPageVerified = (ImageView) convertView.findViewById(R.id.imgPageVerified);

			// list specific
			holder.linearBookmarkRow = (LinearLayout) convertView.findViewById(R.id.linearBookmarkRow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FbPage fbPage = getItem(position);
		String url = Facebook.getProfileUrl(fbPage.getId());

		// display page profile
		ImageLoader.getInstance().displayImage(url, holder.imgProfilePic, ApplicationVelnedex.getRoundedImageOption());
		holder.txtProfileName.setText(fbPage.getName());
		holder.txtFeedTimestamp.setText(fbPage.getCategory());

		holder.txtFeedLikes.setText(CommonClass.getFormatedNumber(fbPage.getLikes()) + " Likes");
		if (fbPage.isVerified()) {
			holder.imgPageVerified.setVisibility(View.VISIBLE);
		} else {
			holder.imgPageVerified.setVisibility(View.GONE);
		}

		// Non-focusable buttons let the ListView row itself still receive item clicks.
		holder.btnBookmarkFeedDown.setFocusable(false);
		holder.btnBookmarkFeedUp.setFocusable(false);
		holder.btnBookmarkFeedDown.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The captured position is the one from this binding. Rebinding a recycled row
				// replaces the listener, so it reports the row's current position.
				listner.onChangeTab(position, false);
			}
		});

		holder.btnBookmarkFeedUp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listner.onChangeTab(position, true);
			}
		});

		// selected
		holder.linearBookmarkRow.setBackgroundResource(R.drawable.bg_parent_rounded_corner);
		// The background was reset just above, so a recycled row that was selected loses its tint
		// unless its parse id is still in the selection.
		for (int i = 0; i < arrSeleced.size(); i++) {
			if (fbPage.getParse_id() == arrSeleced.get(i).longValue()) {
				holder.linearBookmarkRow.setBackgroundColor(Color.parseColor("#6688b7db"));
			}
		}

		return convertView;
	}

	/**
	 * Toggles an id in or out of the selection. Example: with [5, 9], setSelection(9) finds index
	 * 1 and removes it, leaving [5]; setSelection(7) then gives [5, 7]. position is an int, so
	 * remove takes the index overload.
	 */
	public void setSelection(long id) {
		int position = -1;
		for (int i = 0; i < arrSeleced.size(); i++) {
			if (arrSeleced.get(i).longValue() == id) {
				position = i;
			}
		}
		if (position == -1) {
			arrSeleced.add(id);
		} else {
			arrSeleced.remove(position);
		}
	}

	public List<Long> getSelected() {
		// Returns the live list, so changes the caller makes alter the adapter's selection.
		return arrSeleced;
	}

	public void clearSelection() {
		arrSeleced.clear();
	}

	private class ViewHolder {
		ImageView imgProfilePic;
		TextView txtProfileName, txtFeedTimestamp, txtFeedLikes;
		ImageButton btnBookmarkFeedUp, btnBookmarkFeedDown;
		ImageView imgPageVerified;
		LinearLayout linearBookmarkRow;
	}

}
