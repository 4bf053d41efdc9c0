package co.velnedex.page.listner;

import co.velnedex.page.facebook.FbPage;

/**
 * Actions from the bookmark lists to the screen that hosts them.
 */
public interface BookmarkListListner {

	/**
	 * Moves the bookmark at position one place up (isUp) or down.
	 */
	void onChangeTab(int position, boolean isUp);

	void onAddBookMark(FbPage fbPage);
}
