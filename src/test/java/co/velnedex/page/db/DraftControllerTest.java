/*
 * Writes two drafts for one user on two pages through a DraftController over the app's own
 * database, then reads them back by user and page. Reading by page returns only that page's draft,
 * with the id postOne returned. A status change made through putStatus can be read back.
 */
package co.velnedex.page.db;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DraftControllerTest {

    @Test
    public void savedDraftIsReadBackForItsPage() {
        SQLiteDatabase database = new DBHelper(RuntimeEnvironment.getApplication(),
                DBConstants.DATABASE_NAME, null, DBConstants.DATABASE_VERSION).getWritableDatabase();
        DraftController drafts = new DraftController(database);
        DraftPost post = new DraftPost();
        post.setUser_fbid("u1");
        post.setBookmark_fbid("page1");
        post.setStatus_message("hello");
        post.setPost_type(2);
        // postOne returns the new row's id, which reads back as the draft's parse id.
        int id = drafts.postOne(post);
        DraftPost other = new DraftPost();
        other.setUser_fbid("u1");
        other.setBookmark_fbid("page2");
        drafts.postOne(other);

        // Filtering by both user and page leaves out the page2 draft.
        List<DraftPost> read = drafts.getAll("u1", "page1");
        assertEquals(1, read.size());
        assertEquals(id, read.get(0).getParse_id());
        assertEquals("hello", read.get(0).getStatus_message());
        assertEquals(2, read.get(0).getPost_type());

        // Status 3 is written to the stored row, so a fresh read sees it.
        drafts.putStatus(read.get(0), 3);
        assertEquals(3, drafts.getAll("u1", "page1").get(0).getStatus());
    }
}
