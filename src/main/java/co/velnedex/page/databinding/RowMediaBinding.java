/*
 * Fills one row_media item from a MediaEntity: its thumbnail through
 * DatabindingAdapter.loadImageUsingGlide, title and date text, and a second image shown only for
 * video. The views are found by layout tags alone, giving five slots, and each tag is cleared
 * after it is read. setMedia stores the entity and marks bit 0x1, and invalidateAll sets 0x2.
 * executeBindings later takes and clears these bits and, if either is set, reads the entity and
 * writes all four views. A null entity gives null text, a null thumbnail URL and a hidden
 * indicator.
 */
package co.velnedex.page.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.velnedex.page.BR;
import co.velnedex.page.V3.data.entity.MediaEntity;

public class RowMediaBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * No id lookup: every bound view comes from its layout tag.
     */
    private static final SparseIntArray sViewsWithIds = null;
    // views
    public final android.widget.ImageView imgView;
    private final android.widget.RelativeLayout mboundView0;
    /**
     * The indicator at slot 2, visible only when the entity reports a video.
     */
    private final android.widget.ImageView mboundView2;
    public final android.widget.TextView v2TxtProfileName;
    public final android.widget.TextView v2TxtTimestamp;
    // variables
    private MediaEntity mMedia;

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Defaults used when media is null: null strings and false, which becomes View.GONE below.
        java.lang.String mediaTitle = null;
        // Read once into a local, so a setMedia call during this pass only affects the next pass.
        co.velnedex.page.V3.data.entity.MediaEntity media = mMedia;
        int mediaIsVideoViewVISIBLEViewGONE = 0;
        java.lang.String mediaDate = null;
        java.lang.String mediaThumbnailUrl = null;
        boolean mediaIsVideo = false;

        // Example: setMedia with a video entity sets 0x1; 0x1 & 0x3 is nonzero, isVideo() returns
        // true, and the indicator becomes VISIBLE.
        if ((dirtyFlags & 0x3L) != 0) {



                // A null entity skips these reads and keeps the defaults above rather than
                // throwing.
                if (media != null) {
                    // read Media.title
                    mediaTitle = media.title;
                    // read Media.getDate()
                    mediaDate = media.getDate();
                    // read Media.getThumbnailUrl()
                    mediaThumbnailUrl = media.getThumbnailUrl();
                    // read Media.isVideo()
                    mediaIsVideo = media.isVideo();
                }
                if((dirtyFlags & 0x3L) != 0) {
                    if(mediaIsVideo) {
                            dirtyFlags |= 0x8L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                    }
                }


                // read Media.isVideo() ? View.VISIBLE : View.GONE
                mediaIsVideoViewVISIBLEViewGONE = mediaIsVideo ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        // All four views are written together under the same mask, so a null entity clears the
        // texts and hides the indicator rather than leaving earlier values.
        if ((dirtyFlags & 0x3L) != 0) {

            co.velnedex.page.V3.util.DatabindingAdapter.loadImageUsingGlide(this.imgView, mediaThumbnailUrl);
            this.mboundView2.setVisibility(mediaIsVideoViewVISIBLEViewGONE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.v2TxtProfileName, mediaTitle);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.v2TxtTimestamp, mediaDate);
        }
    }
    /**
     * Stores the entity before marking bit 0x1, then notifies observers of BR.media and schedules
     * a rebind; the views change only when executeBindings runs.
     */
    public void setMedia(MediaEntity Media) {
        this.mMedia = Media;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.media);
        super.requestRebind();
    }
    public MediaEntity getMedia() {
        return mMedia;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces pending bits with 0x2, which passes the 0x3 test, so every view is
                // rewritten on the next pass.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flags under the lock so it sees bits set from other threads.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Other ids return false. A value that is not a MediaEntity throws
     * ClassCastException.
     */
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch(variableId) {
            case BR.media:
                setMedia((MediaEntity) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so changes inside the entity do not trigger a
        // rebind; only setMedia or invalidateAll do.
        return false;
    }

    /**
     * Starts as all ones; invalidateAll in the constructor replaces it with 0x2.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public RowMediaBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Five slots: root 0, thumbnail 1, indicator 2, title 3, date 4.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.imgView = (android.widget.ImageView) bindings[1];
        this.imgView.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.v2TxtProfileName = (android.widget.TextView) bindings[3];
        this.v2TxtProfileName.setTag(null);
        this.v2TxtTimestamp = (android.widget.TextView) bindings[4];
        this.v2TxtTimestamp.setTag(null);
        setRootTag(root);
        // Schedules the first pass, which with no entity set leaves null text and hides the
        // indicator.
        invalidateAll();
    }

    public static RowMediaBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static RowMediaBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
        DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, co.velnedex.page.R.layout.row_media, root, attachToRoot, bindingComponent);
    }
    public static RowMediaBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static RowMediaBinding inflate(LayoutInflater inflater,
        DataBindingComponent bindingComponent) {
        // Inflates with no parent, then checks the root's tag in bind.
        return bind(inflater.inflate(co.velnedex.page.R.layout.row_media, null, false), bindingComponent);
    }
    public static RowMediaBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static RowMediaBinding bind(android.view.View view, DataBindingComponent bindingComponent) {
        // Only a root tagged for row_media is accepted; any other tag, including null, throws.
        if (!"layout/row_media_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RowMediaBinding(bindingComponent, view);
    }

}
