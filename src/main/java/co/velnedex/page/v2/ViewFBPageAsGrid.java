/*
 * Shows one page as a grid tile: cover image, round profile picture, name, category, short like
 * count, verified badge, an optional bookmark toggle, and an edge overlay chosen from the tile's
 * position. setFbPage binds the data, the position and a delegate; setMode switches between plain,
 * edit and delete-confirm controls; onClick turns taps into delegate calls. Deleting takes two
 * steps: the delete button moves to Delete mode, the confirm button reports the position, and a
 * tap on the tile in Delete mode goes back to Edit. The delegate also answers whether a page is
 * bookmarked and toggles it, and its boolean reply picks the icon.
 */
package co.velnedex.page.v2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.velnedex.page.ApplicationVelnedex;
import co.velnedex.page.R;
import co.velnedex.page.facebook.Facebook;
import co.velnedex.page.facebook.FbPage;
import co.velnedex.page.models.CommonClass;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ViewFBPageAsGrid extends LinearLayout implements View.OnClickListener {
    private TextView txtName, txtDate, txtLikes;
    private ImageView imgCoverPhoto, imgProfilePhoto, imgVerifiedPage;
    private ImageButton btnSwap, btnDelete, btnBookMark;
    private RelativeLayout contanerControls;
    private View overlay;
    private Button deleteConfirm;
    private FbPage fbPage;
    private ViewFBPageAsGridDelegate listner;
    /**
     * The bound position, passed back unchanged in onDelete and onDetails.
     */
    private int position;
    /**
     * Null until setMode is first called; in that state a tap on the tile reaches neither branch
     * and does nothing.
     */
    private Mode mode;

    public ViewFBPageAsGrid(Context context, int width, int height) {
        super(context);
        initView(context);
        // Gives the tile container an exact width and height; the other constructors keep the
        // layout's own size.
        findViewById(R.id.rlPageContainer).setLayoutParams(new LayoutParams(width, height));
    }

    public ViewFBPageAsGrid(Context context) {
        super(context);
        initView(context);
    }

    public ViewFBPageAsGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {


        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.v2row_recycler_pagess, null);
        addView(view);

        txtName = view.findViewById(R.id.v2_txtProfileName);
        txtDate = view.findViewById(R.id.v2_txtTimestamp);
        txtLikes = view.findViewById(R.id.v2_txtPageLikes);

        imgCoverPhoto = view.findViewById(R.id.v2_imgCoverPhoto);
        imgProfilePhoto = view.findViewById(R.id.v2_imgProfilePhoto);
        imgVerifiedPage = view.findViewById(R.id.v2_imgPageVerified);

        btnSwap = view.findViewById(R.id.v2_btnPagesSwap);
        btnDelete = view.findViewById(R.id.v2_btnPagesDelete);
        deleteConfirm = view.findViewById(R.id.v2_btnPagesDeleteConfirm);
        contanerControls = view.findViewById(R.id.v2_btnPagesContainer);
        overlay = view.findViewById(R.id.v2_gridOverlay);
        btnBookMark = view.findViewById(R.id.v2_btnPagesBookmark);

        // This view handles the clicks for the tile and its three buttons itself, in onClick.
        view.findViewById(R.id.rlPageContainer).setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        deleteConfirm.setOnClickListener(this);
        btnBookMark.setOnClickListener(this);

    }

    public void setDelegate(final ViewFBPageAsGridDelegate listner) {
        this.listner = listner;
    }

    public void setFbPage(FbPage model, int position, ViewFBPageAsGridDelegate listner, boolean setOverlay, boolean isShowBookmarkButton) {
        setDelegate(listner);
        this.position = position;

        fbPage = model;
        txtName.setText(fbPage.getName());
        txtDate.setText(fbPage.getCategory());

        // A null or empty cover source gets a plain light gray 50 by 50 bitmap, which also clears
        // a cover left by an earlier bind of a reused view.
        if (fbPage.getCover_source() != null && fbPage.getCover_source().length() > 0) {
            // The stored source is percent-decoded before loading.
            ImageLoader.getInstance().displayImage(Uri.decode(fbPage.getCover_source()), imgCoverPhoto);
        } else {
            Bitmap image = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
            image.eraseColor(Color.LTGRAY);
            imgCoverPhoto.setImageBitmap(image);
        }

        String url = Facebook.getProfileUrl(fbPage.getId());
        ImageLoader.getInstance().displayImage(url, imgProfilePhoto, ApplicationVelnedex.getRoundedImageOption());
        txtLikes.setText(CommonClass.getFormatedNumberShort(fbPage.getLikes()) + " Likes");
        if (fbPage.isVerified()) {
            imgVerifiedPage.setVisibility(VISIBLE);
        } else {
            imgVerifiedPage.setVisibility(GONE);
        }

        // Positions 0, 4, 8… get the right-edge overlay and 3, 7, 11… get the left-edge one. Any
        // other position, for example 5, and a bind without the flag keep the layout's plain one,
        // set again here for a view bound before at an edge.
        overlay.setBackgroundColor(0x40000000);
        if (setOverlay) {
            if (position % 4 == 0) {
                overlay.setBackgroundResource(R.drawable.grid_overlay_transparent_right);
            } else if (position % 4 == 3) {
                overlay.setBackgroundResource(R.drawable.grid_overlay_transparent_left);
            }
        }

        // The toggle shows only when asked for and when a delegate exists; it is reset to the off
        // icon and switched on when the lookup returns a page.
        if (isShowBookmarkButton && listner != null) {
            btnBookMark.setImageResource(R.drawable.ic_boomark_off_white_new);
            btnBookMark.setVisibility(VISIBLE);
            if (listner.onSearchPage(model.getId()) != null)
                btnBookMark.setImageResource(R.drawable.ic_bookmark_on);
        } else {
            btnBookMark.setVisibility(GONE);
        }

    }

    /**
     * Edit shows swap and delete with the container; Delete hides both and shows only the confirm
     * button in the container; Normal hides all four. The mode is recorded last, after the views
     * change.
     */
    public void setMode(Mode mode) {
        switch (mode) {
            case Normal:
                btnSwap.setVisibility(GONE);
                btnDelete.setVisibility(GONE);
                deleteConfirm.setVisibility(GONE);
                contanerControls.setVisibility(GONE);
                break;
            case Edit:
                btnSwap.setVisibility(VISIBLE);
                btnDelete.setVisibility(VISIBLE);
                deleteConfirm.setVisibility(GONE);
                contanerControls.setVisibility(VISIBLE);
                break;
            case Delete:
                btnSwap.setVisibility(GONE);
                btnDelete.setVisibility(GONE);
                deleteConfirm.setVisibility(VISIBLE);
                contanerControls.setVisibility(VISIBLE);
                break;
        }
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v2_btnPagesBookmark:
                if (listner != null) {
                    // The delegate's reply is the new state: true shows the on icon, false the
                    // white off icon.
                    if (listner.onAddOrDeletePage(fbPage)) {
                        btnBookMark.setImageResource(R.drawable.ic_bookmark_on);
                    } else {
                        btnBookMark.setImageResource(R.drawable.ic_boomark_off_white_new);
                    }
                }
                break;
            // The first tap only reveals the confirm button, so nothing is removed yet.
            case R.id.v2_btnPagesDelete:
                setMode(Mode.Delete);
                break;
            case R.id.v2_btnPagesDeleteConfirm:
                // Reports the position from the last bind, so the delegate must map it to the same
                // list.
                if (listner != null)
                    listner.onDelete(this.position);
                break;
            case R.id.rlPageContainer:
                // Edit mode ignores tile taps; details open only in Normal mode, and only when a
                // delegate is set.
                if (mode == Mode.Delete) {
                    setMode(Mode.Edit);
                } else if (mode == Mode.Normal && listner != null) {
                    listner.onDetails(position);
                }
                break;
            default:
                if (listner != null)
                    listner.onDetails(position);
        }
    }

    public interface ViewFBPageAsGridDelegate {
        void onDetails(int position);

        void onDelete(int position);

        FbPage onSearchPage(String pageId);

        boolean onAddOrDeletePage(FbPage page);
    }

    public enum Mode {
        Normal, Edit, Delete
    }
}
