/*
 * Merges the feeds of several pages into one list, keeping one FacebookPage per FbPage, each
 * fetching three posts per request and stopping at that page's stored last post id. Each load
 * calls every page in list order and concatenates the results without sorting.
 */
package co.velnedex.page.facebook;

import co.velnedex.page.models.PlatformEnum;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class FacebookPageMixed {

	List<FbPage> arrPages;

	List<FacebookPage> arrFbpage;

	public FacebookPageMixed(List<FbPage> arrPages) {
		this.arrPages = arrPages;
		arrFbpage = new ArrayList<FacebookPage>();
		for (int i = 0; i < arrPages.size(); i++) {
			arrFbpage.add(new FacebookPage(arrPages.get(i).getId(), 3, arrPages.get(i).getLastPostId()));
		}
	}

	public List<FbPost> getFacebookFeeds(String accessToken, PlatformEnum.FbFeedLoadType loadType, boolean isPostByothers) throws IOException, JSONException, Exception {
		List<FbPost> arr = new ArrayList<FbPost>();
		// An exception from any page ends the whole load, and the posts already gathered are not
		// returned.
		for (int i = 0; i < arrFbpage.size(); i++) {
			List<FbPost> arrTemp = arrFbpage.get(i).getFacebookFeeds(accessToken, loadType, isPostByothers);
			if (arrTemp != null) {
				arr.addAll(arrTemp);
			}
		}
		return arr;
	}

}
