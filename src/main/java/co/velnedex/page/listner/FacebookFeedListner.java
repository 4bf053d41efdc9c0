package co.velnedex.page.listner;

import co.velnedex.page.facebook.FbPost;

/**
 * Taps on a feed row. Each call carries the row's position in its list.
 */
public interface FacebookFeedListner {

	void onPostDetails(int position);

	void onImageClick(FbPost fbPost, int position);

	void onVideoCllick(FbPost fbPost, int position);

	void onLikeCllick(int position);

	void onCommentClick(int position);

	void onShareClick(int position);

	void onReadMore(int position);
}
