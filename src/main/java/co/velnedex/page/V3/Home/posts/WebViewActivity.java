/*
 * Opens a URL inside an embedded WebView, with a toolbar title and a hint overlay. getStartIntent
 * packs the URL and title into extras that onCreate reads back. MyBrowser keeps every followed
 * link inside the same WebView and shows a progress bar while each page loads.
 */
package co.velnedex.page.V3.Home.posts;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import co.velnedex.page.R;
import co.velnedex.page.V3.base.FPBaseActivity;
import co.velnedex.page.V3.util.HintUtil;
import co.velnedex.page.V3.util.LogUtil;
import co.velnedex.page.databinding.ActivityWebViewBinding;

public class WebViewActivity extends FPBaseActivity {
    private static final String ARG_URL = "param1";
    private static final String ARG_TITLE = "param2";

    private String url;
    private ActivityWebViewBinding binding;


    public static Intent getStartIntent(Context context, String url, @Nullable String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        Bundle b = new Bundle();
        b.putString(ARG_URL, url);
        // A null title is stored as an empty string, so the toolbar title is always set from a
        // non-null value.
        b.putString(ARG_TITLE, title == null ? "" : title);

        intent.putExtras(b);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_web_view);
        setActionBar(binding.toolbar);

        Bundle b = getIntent().getExtras();
        // With no extras nothing is loaded, but the hint is still added below.
        if (b != null) {
            url = b.getString(ARG_URL);
            LogUtil.showLog(url);
            getSupportActionBar().setTitle(b.getString(ARG_TITLE));
            // JavaScript and the client are set up before loadUrl, so both apply to the first page
            // as well as to later ones.
            binding.webview.getSettings().setJavaScriptEnabled(true);
            binding.webview.setWebViewClient(new MyBrowser());
            binding.webview.loadUrl(url);
        }
        HintUtil.getInstance().addHintToView(binding.hintView, this, HintUtil.HintMessage.HINT_FB_WEBVIEW, 0);
    }

    @Override
    protected void onFBUserLoggedIn(String userId) {

    }

    @Override
    protected void onFBUserLoggedOut() {

    }

    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // The bar shows when each page starts and hides when it finishes, including pages
            // reached through links.
            binding.progressbar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            binding.progressbar.setVisibility(View.GONE);
        }
    }
}
