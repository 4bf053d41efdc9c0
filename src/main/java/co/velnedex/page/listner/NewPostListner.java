package co.velnedex.page.listner;

import co.velnedex.page.db.DraftPost;

/**
 * Receives a post that the user saved as a draft.
 */
public interface NewPostListner {

	void onPostDaraft(DraftPost draftPost);
}
