/*
 * Keeps the views of the fragment_media layout in step with one MediaEntity. setMedia stores the
 * entity and sets dirty bit 0x1, and invalidateAll sets bit 0x2; each then asks the base class for
 * a rebind that later runs executeBindings. That pass takes and clears the bits under the object
 * lock. If either bit was set, it shows the photo or video container by media type and hands the
 * thumbnail URL to both image views.
 */
package co.velnedex.page.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import co.velnedex.page.BR;
import co.velnedex.page.R;
import co.velnedex.page.V3.data.entity.MediaEntity;
import co.velnedex.page.V3.util.DatabindingAdapter;
import co.velnedex.page.common.TouchImageView;

public class FragmentMediaBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Gives the btn_play id slot 5 in the array mapBindings fills, which is how the
        // constructor finds btnPlay; slots 0 to 4 are found through their layout tags.
        sViewsWithIds.put(R.id.btn_play, 5);
    }
    public final ImageView btnPlay;
    public final RelativeLayout containerFbVideo;
    public final RelativeLayout containerPhoto;
    public final TouchImageView imgZoomView;
    private final FrameLayout mboundView0;
    /**
     * Slot 4, the image view that executeBindings passes to loadImageUsingGlide.
     */
    private final ImageView mboundView4;
    // variables
    private MediaEntity mMedia;
    // status bit map
    private long mDirtyFlags = -1L;

    /**
     * The root must come from fragment_media: each slot is cast to a fixed view type, and a wrong
     * type throws ClassCastException. The 0 passed to super means no observable fields are
     * tracked.
     */
    public FragmentMediaBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.btnPlay = (ImageView) bindings[5];
        this.containerFbVideo = (RelativeLayout) bindings[3];
        // Clears the tag that mapBindings used to find this view, so the tag is free again.
        this.containerFbVideo.setTag(null);
        this.containerPhoto = (RelativeLayout) bindings[1];
        this.containerPhoto.setTag(null);
        this.imgZoomView = (TouchImageView) bindings[2];
        this.imgZoomView.setTag(null);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView4 = (ImageView) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        // Queues the first pass; with mMedia still null, it hides both containers and passes a
        // null URL to the loaders until setMedia is called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs: 0x2 alone passes the 0x3 test in executeBindings, so every
            // bound view is rewritten on the next pass.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only BR.media is handled; any other id returns false and changes nothing, and a value that
     * isn't a MediaEntity throws ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        switch (variableId) {
            case BR.media :
                setMedia((co.velnedex.page.V3.data.entity.MediaEntity) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    public void setMedia(@Nullable co.velnedex.page.V3.data.entity.MediaEntity Media) {
        // Only the reference is held, and onFieldChange reacts to nothing, so edits made inside
        // the same entity show only after setMedia or invalidateAll runs again.
        this.mMedia = Media;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.media);
        super.requestRebind();
    }
    @Nullable
    public co.velnedex.page.V3.data.entity.MediaEntity getMedia() {
        return mMedia;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Copies and zeroes the dirty bits inside the lock. A setter that runs during this pass sets
     * new bits and queues another pass instead of being lost. The view calls run outside the lock.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int mediaMediaTypeMediaTypeVIDEOFBViewVISIBLEViewGONE = 0;
        int mediaMediaTypeMediaTypePHOTOViewVISIBLEViewGONE = 0;
        co.velnedex.page.V3.data.entity.MediaEntity media = mMedia;
        co.velnedex.page.V3.data.entity.MediaEntity.MediaType mediaMediaType = null;
        java.lang.String mediaThumbnailUrl = null;

        // 0x3 covers a new media (0x1) and a full invalidate (0x2); with neither set, no value is
        // read and no view is touched.
        if ((dirtyFlags & 0x3L) != 0) {



                // With null media, both fields stay null, so both equality tests below are false
                // and both containers become GONE.
                if (media != null) {
                    // read media.mediaType
                    mediaMediaType = media.mediaType;
                    // read media.thumbnailUrl
                    mediaThumbnailUrl = media.getThumbnailUrl();
                }


                // read media.mediaType == MediaEntity.MediaType.PHOTO
                boolean mediaMediaTypeMediaTypePHOTO = (mediaMediaType) == (MediaEntity.MediaType.PHOTO);
                // read media.mediaType == MediaEntity.MediaType.VIDEO_FB
                boolean mediaMediaTypeMediaTypeVIDEOFB = (mediaMediaType) == (MediaEntity.MediaType.VIDEO_FB);
            if((dirtyFlags & 0x3L) != 0) {
                if(mediaMediaTypeMediaTypePHOTO) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(mediaMediaTypeMediaTypeVIDEOFB) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // read media.mediaType == MediaEntity.MediaType.PHOTO ? View.VISIBLE : View.GONE
                mediaMediaTypeMediaTypePHOTOViewVISIBLEViewGONE = ((mediaMediaTypeMediaTypePHOTO) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read media.mediaType == MediaEntity.MediaType.VIDEO_FB ? View.VISIBLE : View.GONE
                mediaMediaTypeMediaTypeVIDEOFBViewVISIBLEViewGONE = ((mediaMediaTypeMediaTypeVIDEOFB) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Example: mediaType PHOTO shows containerPhoto and hides containerFbVideo, VIDEO_FB does
        // the reverse, and any other type hides both.
        if ((dirtyFlags & 0x3L) != 0) {

            this.containerFbVideo.setVisibility(mediaMediaTypeMediaTypeVIDEOFBViewVISIBLEViewGONE);
            this.containerPhoto.setVisibility(mediaMediaTypeMediaTypePHOTOViewVISIBLEViewGONE);
                    // imgZoomView goes to loadImageUsingUIM and mboundView4 to
                    // loadImageUsingGlide, both with the same URL, which is null when media is
                    // null.
                    co.velnedex.page.V3.util.DatabindingAdapter.loadImageUsingUIM(this.imgZoomView, mediaThumbnailUrl);
                    co.velnedex.page.V3.util.DatabindingAdapter.loadImageUsingGlide(this.mboundView4, mediaThumbnailUrl);
        }
    }

    /**
     * Uses DataBindingUtil's default component. The attachToRoot overloads go through
     * DataBindingUtil.inflate; the others inflate with no parent and call bind.
     */
    @NonNull
    public static FragmentMediaBinding inflate(@NonNull LayoutInflater inflater, @Nullable  ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentMediaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<FragmentMediaBinding>inflate(inflater, co.velnedex.page.R.layout.fragment_media, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentMediaBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentMediaBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(co.velnedex.page.R.layout.fragment_media, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentMediaBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentMediaBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // Throws for a root from any other layout, including one with no tag, since equals against
        // null is false; the message quotes the tag found.
        if (!"layout/fragment_media_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentMediaBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): media
        flag 1 (0x2L): null
        flag 2 (0x4L): media.mediaType == MediaEntity.MediaType.VIDEO_FB ? View.VISIBLE : View.GONE (false)
        flag 3 (0x8L): media.mediaType == MediaEntity.MediaType.VIDEO_FB ? View.VISIBLE : View.GONE (true)
        flag 4 (0x10L): media.mediaType == MediaEntity.MediaType.PHOTO ? View.VISIBLE : View.GONE (false)
        flag 5 (0x20L): media.mediaType == MediaEntity.MediaType.PHOTO ? View.VISIBLE : View.GONE (true)
    flag mapping end*/
}
