/*
 * A list row that shows one page found by search: its round profile picture, name, category, like
 * count and a verified badge, plus a bookmark toggle. Each bind through setFbPage stores the page
 * and the listener. The listener answers whether the page is already saved and does the add or
 * delete when the toggle is tapped, and its boolean reply picks the icon. Without a listener the
 * toggle is hidden. The nested interfaces define those callbacks, a cloud-restore variant, and a
 * completion that hands back a list of pages.
 */
package co.velnedex.page.v2;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.velnedex.page.ApplicationVelnedex;
import co.velnedex.page.R;
import co.velnedex.page.facebook.Facebook;
import co.velnedex.page.facebook.FbPage;
import co.velnedex.page.models.CommonClass;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RowPageSearch extends LinearLayout {


    private TextView txtProfileName, txtFeedTimestamp, txtFeedLikes;
    private ImageView imgProfilePic, imgPageVerified;
    private ImageButton btnBookmarkNow;
    /**
     * Replaced on every bind, and the click handler reads this field, so a recycled row calls
     * whichever listener was bound last.
     */
    private SearchDialogListner delegate;
    private FbPage page;

    public RowPageSearch(Context context) {
        super(context);
        initView(context);
    }

    public RowPageSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent and then added as the only child of this layout.
        View view = inflater.inflate(R.layout.row_bookmark_search_list, null);
        addView(view);

        imgProfilePic = view.findViewById(R.id.img_profile_pic);
        txtProfileName = view.findViewById(R.id.txt_profile_name1);
        txtFeedTimestamp = view.findViewById(R.id.txt_feed_timestamp);
        txtFeedLikes = view.findViewById(R.id.txtPageFeedLikes);
        btnBookmarkNow = view.findViewById(R.id.btnBookmarkNow);
        imgPageVerified = view.findViewById(R.id.imgPageVerified);

    }

    public void setFbPage(final FbPage page, @Nullable final SearchDialogListner listner, int position) {
        this.page = page;
        this.delegate = listner;
        String url = Facebook.getProfileUrl(page.getId());
        ImageLoader.getInstance().displayImage(url, imgProfilePic, ApplicationVelnedex.getRoundedImageOption());
        txtProfileName.setText(page.getName());
        txtFeedTimestamp.setText(page.getCategory());
        txtFeedLikes.setText(CommonClass.getFormatedNumber(page.getLikes()) + " Likes");
        if (page.isVerified()) {
            imgPageVerified.setVisibility(VISIBLE);
        } else {
            imgPageVerified.setVisibility(GONE);
        }

        // Keeps the button from taking focus, so a tap elsewhere on the row can still reach the
        // list's item click.
        btnBookmarkNow.setFocusable(false);
        if (listner != null) {

            btnBookmarkNow.setOnClickListener(v -> {
                if (delegate.onAddOrDeletePage(page) == true) {
                    btnBookmarkNow.setImageResource(R.drawable.ic_bookmark_on);
                } else {

                    btnBookmarkNow.setImageResource(R.drawable.ic_bookmak_off);

                }

            });
            // Resetting to the off icon first keeps a recycled row from showing the previous
            // page's state; a non-null lookup result then switches it on.
            btnBookmarkNow.setImageResource(R.drawable.ic_bookmak_off);
            if (listner.onSearchPage(page.getId()) != null) {
                btnBookmarkNow.setImageResource(R.drawable.ic_bookmark_on);
            }


        } else {
            btnBookmarkNow.setVisibility(View.GONE);
        }
    }

    public interface SearchDialogListner {

        void onCancel();

        FbPage onSearchPage(String pageId);

        boolean onAddOrDeletePage(FbPage page);


    }

    public interface RestoreCloudDialogListner extends SearchDialogListner {
        void getPagesFromCloud(FbPageCompletion completion);
    }

    public interface FbPageCompletion {
        void onCompleted(List<FbPage> pages);
    }
}
