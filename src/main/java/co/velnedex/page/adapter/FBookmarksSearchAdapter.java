/*
 * Binds page search results into rows with avatar, name, category, like count and verified badge.
 * Each row has a bookmark button that passes its page to onAddBookMark. The button shows a remove
 * icon when the page's id is already among UserSingleton's bookmarks. setArray swaps in a new
 * result list and refreshes the list view.
 */
package co.velnedex.page.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import co.velnedex.page.ApplicationVelnedex;
import co.velnedex.page.R;
import co.velnedex.page.facebook.Facebook;
import co.velnedex.page.facebook.FbPage;
import co.velnedex.page.listner.BookmarkListListner;
import co.velnedex.page.models.CommonClass;
import co.velnedex.page.models.UserSingleton;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FBookmarksSearchAdapter extends BaseAdapter {

	Context context;
	List<FbPage> arr;

	BookmarkListListner listner;

	public FBookmarksSearchAdapter(Context context, BookmarkListListner listner) {
		this.context = context;
		// Starts with an empty list, so getCount returns 0 until setArray supplies results.
		this.arr = new ArrayList<FbPage>();

		this.listner = listner;
	}

	public FBookmarksSearchAdapter(Context context, List<FbPage> arr, BookmarkListListner listner) {
		this.context = context;
		this.arr = arr;

		this.listner = listner;
	}

	public void setArray(List<FbPage> array) {
		this.arr = array;
		// Replaces the reference rather than copying, then tells the list view to rebind.
		notifyDataSetChanged();
	}

	public List<FbPage> getArray() {
		return arr;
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

		// Row ids are plain positions, unlike the parse ids used by the bookmarks adapter.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.row_bookmark_search_list, parent, false);

			holder = new ViewHolder();
			holder.imgProfilePic = (ImageView) convertView.findViewById(R.id.img_profile_pic);
			holder.txtProfileName = (TextView) convertView.findViewById(R.id.txt_profile_name1);
			holder.txtFeedTimestamp = (TextView) convertView.findViewById(R.id.txt_feed_timestamp);
			holder.txtFeedLikes = (TextView) convertView.findViewById(R.id.txtPageFeedLikes);

			holder.btnBookmarkNow = (ImageButton) convertView.findViewById(R.id.btnBookmarkNow);

			holder.imgPageVerified = (ImageView) convertView.findViewById(R.id.imgPageVerified);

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

		holder.btnBookmarkNow.setFocusable(false);
		holder.btnBookmarkNow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The page is looked up when the click happens, from whichever list arr holds at
				// that time.
				listner.onAddBookMark(getItem(position));
			}
		});

		// Reset to the add icon first, so a recycled row that showed the remove icon doesn't keep
		// it.
		holder.btnBookmarkNow.setImageResource(R.drawable.ic_action_action_book_add);

		// Display 'Remove icon if user bookmarked this page
		for (int i = 0; i < UserSingleton.getInstance().getBookmarks().size(); i++) {
			// matches treats this page's id as a regular expression that must match the whole
			// bookmark id; for plain numeric ids it acts as equality. The scan stops at the first
			// match.
			if (UserSingleton.getInstance().getBookmarks().get(i).getId().matches(fbPage.getId())) {
				holder.btnBookmarkNow.setImageResource(R.drawable.ic_action_action_book_remove);
				break;
			}
		}

		return convertView;
	}

	private class ViewHolder {
		public ImageView imgProfilePic;
		public TextView txtProfileName, txtFeedTimestamp, txtFeedLikes;
		public ImageButton btnBookmarkNow;
		public ImageView imgPageVerified;
	}

}
