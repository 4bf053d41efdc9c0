/*
 * Shows a post's images full screen in a swipeable pager, with like and comment counts, the
 * caption, and share and download buttons. getStartIntent packs the extras that onCreate reads
 * back to build a PhotoPresenter. initView binds the pager and buttons, and it runs again after a
 * configuration change. With more than one image, slideRunnable advances the pages on the
 * main-thread handler. Touching or tapping an image sets skipNextSlide to hold the slide for one
 * tick. The selection field is shared by the page listener and the runnable.
 */
package co.velnedex.page.V3.Home.posts.photo;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import co.velnedex.page.R;
import co.velnedex.page.V3.base.FPBaseActivity;
import co.velnedex.page.common.BImageLoadingListner;
import co.velnedex.page.common.BProgressBar;
import co.velnedex.page.common.TouchImageView;
import co.velnedex.page.databinding.ActivityPhotoViewerBinding;
import co.velnedex.page.facebook.FbPage;
import co.velnedex.page.facebook.FbPost;
import co.velnedex.page.models.CommonClass;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.ArrayList;
import java.util.List;

public class PhotoViewerActivity extends FPBaseActivity {

    private ActivityPhotoViewerBinding binding;
    int likes;
    String caption = "";
    int comments;
    boolean skipNextSlide;
    List<String> arr;
    int selection;
    final Handler handler = new Handler(Looper.getMainLooper());
    boolean isAddedIndexValueForSwipe,isAddedIndexValueForZoom;
    private PhotoPresenter presenter;

    /**
     * The bundle keys here must match the ones onCreate reads. The post's created time goes under
     * "date" and reaches the presenter as its date string.
     */
    public static Intent getStartIntent(Context mContext, FbPage page, FbPost post, ArrayList<String> imgList) {
        Intent intent = new Intent(mContext, PhotoViewerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("imageurl", imgList);
        bundle.putString("postid", post.getId());
        bundle.putInt("likes", post.getLikes());
        bundle.putInt("comments", post.getComments());
        bundle.putString("caption", post.getMessage());
        bundle.putSerializable("FbPage", page);
        bundle.putSerializable("date", post.getCreated_time());
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding= DataBindingUtil.setContentView(this, R.layout.activity_photo_viewer);
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null) {
            arr= bundle.getStringArrayList("imageurl");
            likes = bundle.getInt("likes");
            comments = bundle.getInt("comments");
            caption = bundle.getString("caption");
            FbPage fbPage = (FbPage) bundle.getSerializable("FbPage");
            String postId = bundle.getString("postid");
            presenter = new PhotoPresenter(fbPage, postId, bundle.getString("date"));
        }
        else {
            // Starting the activity without extras fails at once, so it can only be opened with
            // the bundle built by getStartIntent.
            throw new ClassCastException("Must pass arguments as bundle");
        }
        initView();
        addAutoSortIndexValue(1);
        binding.setShowActionBar(true);
        // Five seconds after opening, the action bar is forced visible again. The new Handler uses
        // the main looper because onCreate runs on the main thread.
        new Handler().postDelayed(()->{
            if(isAddedIndexValueForZoom)
            {
                isAddedIndexValueForZoom=false;
            }
            binding.setShowActionBar(true);
        },5000);
        // The first slide tick comes 1 second after opening. With a single image there is no
        // auto-slide, and initView also turns off paging.
        if(arr.size()>1) {
            skipNextSlide = false;
            handler.postDelayed(slideRunnable, 1000);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Inflating the layout again replaces binding, so initView must rebind the adapter and
        // listeners to the new views. Counts and caption come from fields and are not read again
        // from the bundle.
        binding= DataBindingUtil.setContentView(this, R.layout.activity_photo_viewer);
        initView();
        binding.setShowActionBar(true);
    }

    @Override
    public void onDestroy() {
        // The auto-slide reschedules itself; it ends with the screen.
        handler.removeCallbacks(slideRunnable);
        super.onDestroy();
    }

    @Override
    protected void onFBUserLoggedIn(String accessToken) {
    }

    @Override
    protected void onFBUserLoggedOut() {

    }
     private void initView (){

         ImageAdapter imageAdapter = new ImageAdapter(this, arr);
         binding.viewPager.setAdapter(imageAdapter);

         if (arr.size() <= 1)
             binding.viewPager.setPagingEnabled(false);

         binding.txtComments.setText(CommonClass.getFormatedNumber(comments) + " Comments");
         binding.txtLikes.setText(CommonClass.getFormatedNumber(likes) + " Likes");
         binding.txtMessage.setText(caption);
         // The numeric addition is evaluated before the concatenation, so on the first page of
         // three this reads "1 of 3".
         binding.txtTitle.setText(binding.viewPager.getCurrentItem()+ 1 + " of " + arr.size());

         binding.btnBack.setOnClickListener(v -> finish());

         binding.btnImageShare.setOnClickListener(v -> {
             // Sharing uses only the memory cache. If the current page's image has not loaded yet,
             // the tap does nothing.
             List<Bitmap> cached = MemoryCacheUtils.findCachedBitmapsForImageUri(arr.get(binding.viewPager.getCurrentItem()), ImageLoader.getInstance().getMemoryCache());
             Bitmap bmp = cached.isEmpty() ? null : cached.get(0);
             if (bmp != null) {
                 // This copies the bitmap into the gallery's MediaStore and returns its content
                 // URI as a string, which is then shared as the stream.
                 String path = MediaStore.Images.Media.insertImage(getContentResolver(), bmp, "Via Velnedex App", null);
                 // The gallery can refuse the copy (e.g. without storage permission); path is then
                 // null and there is nothing to share.
                 if (path == null) {
                     return;
                 }
                 Uri imageUri = Uri.parse(path);
                 Intent intent = new Intent(Intent.ACTION_SEND);
                 intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                 intent.setType("image/*");
                 intent.putExtra(Intent.EXTRA_TEXT, "Via Velnedex App");
                 startActivity(Intent.createChooser(intent, "Via Velnedex App"));
             }
         });

         binding.btnDownload.setOnClickListener(v -> {
             // Downloads the image of the page currently shown in the pager.
             presenter.downloadImage(this, arr.get(binding.viewPager.getCurrentItem()));
         });

        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                binding.txtTitle.setText(position+ 1 + " of " + arr.size());
                // Manual swipes update selection too, so the auto-slide carries on from the page
                // the user picked.
                selection = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The flag is a field, so the call runs only on the first scroll of this activity.
                // It still runs only once when initView adds another listener after a rotation.
                if (!isAddedIndexValueForSwipe) {
                    isAddedIndexValueForSwipe = true;
                    addAutoSortIndexValue(2);
                }
            }
        });
    }


    // Runnable to auto slide image
    final Runnable slideRunnable = new Runnable() {
        @Override
        public void run() {
            // With three images, ticks show pages 0, 1, 2, then jump to 0 without animation. The
            // next tick shows 0 again, so the first page is held for two ticks. Setting
            // skipNextSlide skips exactly one tick.
            if (!skipNextSlide)
            {
                // selection runs from 0 to arr.size(). Reaching arr.size() triggers the jump back
                // to page 0.
                if (selection < arr.size())
                {
                    binding.viewPager.setCurrentItem(selection, true);
                    selection++;


                }
                else
                {
                    selection = 0;
                    binding.viewPager.setCurrentItem(selection, false);
                }
            }
            else
                skipNextSlide = false;
            // Reschedules itself whether or not the tick was skipped, until onDestroy.
            handler.postDelayed(this, 5000);
        }
    };

    public void addAutoSortIndexValue(int val) {

    }

    /**
     * The adapter is an inner class so its pages can toggle the outer binding's action bar and set
     * skipNextSlide.
     */
    class ImageAdapter extends PagerAdapter {

        // LayoutInflater
        LayoutInflater mLayoutInflater;

        // Context
        Context mContext;

        List<String> arr;

        // Constructor
        public ImageAdapter(Context context, List<String> arr) {
            mContext = context;
            this.arr = arr;
            mLayoutInflater = (LayoutInflater) mContext
                    .getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return arr.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated root view as the page key, so identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            final View itemView = mLayoutInflater.inflate(
                    R.layout.row_image_pager, container, false);

            final TouchImageView imageView = (TouchImageView) itemView
                    .findViewById(R.id.imageViewpostDetails);
            final BProgressBar progress = (BProgressBar) itemView
                    .findViewById(R.id.progressBarImageView);
            // Tints the loading spinner's drawable with a fixed ARGB colour using MULTIPLY
            // blending.
            progress.getIndeterminateDrawable().setColorFilter(
                    0xFF2196F3, PorterDuff.Mode.MULTIPLY);
            // BImageLoadingListner receives this page's progress bar, and the loaded image also
            // lands in the memory cache that share and download read from.
            ImageLoader.getInstance().displayImage(arr.get(position), imageView,
                    new BImageLoadingListner(progress));

            // On this touch callback the action bar hides, the next slide tick is skipped, and the
            // bar comes back after 5 seconds.
            imageView.setTouchImageViewListner(() -> {
                    binding.setShowActionBar(false);
                    skipNextSlide = true;
                    new Handler().postDelayed(() -> binding.setShowActionBar(true), 5000);
            });

            // A plain tap toggles the action bar and also holds the auto-slide for one tick.
            imageView.setOnClickListener(v -> {
                binding.setShowActionBar(!binding.getShowActionBar());
                skipNextSlide = true;
            });

            container.addView(itemView);

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast assumes the root of row_image_pager is a RelativeLayout. Any other root
            // type would throw here when a page is removed.
            container.removeView((RelativeLayout) object);
        }

    }
}
