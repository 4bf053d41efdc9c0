/*
 * Parses Graph-style post JSON with FbPost, wraps it in a PostEntity, and checks the fields read
 * back through getPost. Album attachments are flattened into one attachment per sub-image, and an
 * attachment without an image is dropped. Like and comment counts come from each summary's
 * total_count. Missing sections read as an empty list, zero or null. Type names the enum does not
 * know map to status, both through FbPost and through FacebookPage.parseFbPost.
 */
package co.velnedex.page.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import co.velnedex.page.V3.data.entity.PostEntity;
import co.velnedex.page.models.PlatformEnum.FacebookPostType;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FbPostTest {

    /**
     * One photo post: an album with two sub-images, then a share attachment with no media; the
     * likes and comments data lists are empty but their summaries give totals.
     */
    private static final String POST = "{\"id\":\"10_20\",\"type\":\"photo\","
            + "\"created_time\":\"2016-05-02T10:20:30+0000\",\"updated_time\":\"2016-05-02T11:00:00+0000\","
            + "\"from\":{\"id\":\"10\",\"name\":\"Some Page\"},\"to\":{\"data\":[{\"id\":\"30\",\"name\":\"Other\"}]},"
            + "\"message\":\"Two photos\",\"picture\":\"http://img/p.jpg\","
            + "\"attachments\":{\"data\":["
            + "{\"type\":\"album\",\"subattachments\":{\"data\":["
            + "{\"media\":{\"image\":{\"src\":\"http://img/1.jpg\",\"width\":720,\"height\":480}}},"
            + "{\"media\":{\"image\":{\"src\":\"http://img/2.jpg\",\"width\":640,\"height\":640}}}]}},"
            + "{\"type\":\"share\",\"description\":\"no image\"}]},"
            + "\"likes\":{\"data\":[],\"summary\":{\"total_count\":42}},"
            + "\"comments\":{\"data\":[],\"summary\":{\"total_count\":7}}}";

    @Test
    public void graphPostIsParsedAndKeptThroughPostEntity() throws Exception {
        // The entity's ids and dates are taken from the wrapped post.
        PostEntity entity = new PostEntity(null, new FbPost(new JSONObject(POST)));
        FbPost post = entity.getPost();

        assertEquals("10_20", entity.postId);
        assertEquals(1462184430000L, entity.createdAt.getTime());
        // 11:00:00 UTC is 39 min 30 s after 10:20:30, so 1462184430000 + 2370000 = 1462186800000
        // ms.
        assertEquals(1462186800000L, entity.updatedAt.getTime());
        assertEquals("10_20", post.getId());
        assertEquals(FacebookPostType.photo, post.getType());
        assertEquals("Some Page", post.getFrom().getName());
        // The recipient is the first entry of to.data.
        assertEquals("30", post.getTo().getId());
        assertEquals("Two photos", post.getMessage());
        // The created time also stays available as the original text.
        assertEquals("2016-05-02T10:20:30+0000", post.getCreated_time());
        // Counts come from summary.total_count, not from the data lists, which are empty here.
        assertEquals(42, post.getLikes());
        assertEquals(7, post.getComments());
        assertNull(post.getStory());

        List<Attachment> attachments = post.getAttachments();
        // Two attachments: the album's two images; the share has no image and is not kept.
        assertEquals(2, attachments.size());
        assertEquals("http://img/1.jpg", attachments.get(0).getImage());
        assertEquals(720, attachments.get(0).getWidth());
        assertEquals(480, attachments.get(0).getHeight());
        assertEquals("http://img/2.jpg", attachments.get(1).getImage());
    }

    @Test
    public void postWithoutAttachmentsOrCountsReadsAsEmpty() throws Exception {
        FbPost post = new PostEntity(null, new FbPost(new JSONObject("{\"id\":\"1_2\",\"type\":\"status\","
                + "\"created_time\":\"2016-05-02T10:20:30+0000\",\"from\":{\"id\":\"1\",\"name\":\"P\"}}"))).getPost();

        // Missing attachments and counts read as an empty list and zero rather than null.
        assertEquals(0, post.getAttachments().size());
        assertEquals(0, post.getLikes());
        assertEquals(0, post.getComments());
        assertNull(post.getPicture());
    }

    @Test
    public void unknownPostTypesAreMappedWithoutAThrow() throws Exception {
        assertEquals(FacebookPostType.video, FacebookPostType.getType("video"));
        // A type name the enum does not know, and null, both give status instead of throwing.
        assertEquals(FacebookPostType.status, FacebookPostType.getType("music"));
        assertEquals(FacebookPostType.status, FacebookPostType.getType(null));

        JSONObject json = new JSONObject(POST).put("type", "new_kind");
        assertEquals(FacebookPostType.status, new FbPost(json).getType());
        // The page's own parser reads the unknown type the same way and still keeps both images
        // and the like count.
        FbPost parsed = new FacebookPage("10").parseFbPost(json, "qwerty", System.currentTimeMillis());
        assertEquals(FacebookPostType.status, parsed.getType());
        assertEquals(2, parsed.getAttachments().size());
        assertEquals(42, parsed.getLikes());
    }
}
