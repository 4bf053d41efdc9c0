package co.velnedex.page.V3.Home.posts.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import co.velnedex.page.V3.Home.posts.WebViewActivity;
import co.velnedex.page.V3.data.entity.PageEntity;
import co.velnedex.page.facebook.FbPage;

/**
 * Plays a YouTube video in the app's web view, through YouTube's embed page, as the app holds no
 * YouTube player. Older screens start it with the extras "videourl" (the video id) and "FbPage".
 */
public class VideoYoutubeActivity extends WebViewActivity {

    public static Intent getStartIntent(Context context, PageEntity page, String youtubeId) {
        Intent intent = new Intent(context, VideoYoutubeActivity.class);
        intent.putExtra("videourl", youtubeId);
        intent.putExtra("FbPage", page.getFbPage());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The web view reads its url and title from the extras, so the video's are added first.
        FbPage page = (FbPage) getIntent().getSerializableExtra("FbPage");
        getIntent().putExtras(WebViewActivity.getStartIntent(this,
                "https://www.youtube.com/embed/" + getIntent().getStringExtra("videourl"),
                page == null ? null : page.getName()).getExtras());
        super.onCreate(savedInstanceState);
    }
}
