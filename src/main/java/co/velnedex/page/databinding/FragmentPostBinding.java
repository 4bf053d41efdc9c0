/*
 * Binds the fragment_post layout's views to fields and keeps one image, feedImgLike, in step with
 * a nullable Boolean variable. The constructor maps the view tree once, clears the tags on the
 * views it reads from slots 0 to 2, and calls invalidateAll, so the first rebind runs
 * executeBindings with a flag set. setIsLiked and invalidateAll only mark bits in mDirtyFlags
 * under the object lock and ask for a rebind. executeBindings later takes and clears those bits
 * and picks the thumb-up drawable when bit 0x1 or 0x2 is set. The bind methods check the root's
 * layout tag before building a binding.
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
import co.velnedex.page.R;

public class FragmentPostBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps view ids to their slots in the array that mapBindings fills. Slots 3 to 12 come from
     * these ids; slots 0 to 2 have no entry here.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.feed_container_image, 3);
        sViewsWithIds.put(R.id.feed_img_view, 4);
        sViewsWithIds.put(R.id.feed_img_more_images, 5);
        sViewsWithIds.put(R.id.feed_img_video_overly, 6);
        sViewsWithIds.put(R.id.feed_progress_image, 7);
        sViewsWithIds.put(R.id.feed_listview_comments, 8);
        sViewsWithIds.put(R.id.like_comment_share_container, 9);
        sViewsWithIds.put(R.id.feed_btn_like, 10);
        sViewsWithIds.put(R.id.feed_btn_comment, 11);
        sViewsWithIds.put(R.id.feed_btn_share, 12);
    }
    // views
    public final android.view.View feed;
    public final android.widget.LinearLayout feedBtnComment;
    public final android.widget.LinearLayout feedBtnLike;
    public final android.widget.LinearLayout feedBtnShare;
    public final android.widget.RelativeLayout feedContainerContent;
    public final android.widget.RelativeLayout feedContainerImage;
    public final android.widget.ImageView feedImgLike;
    public final android.widget.ImageView feedImgMoreImages;
    public final android.widget.ImageView feedImgVideoOverly;
    public final android.widget.ImageView feedImgView;
    public final android.widget.ListView feedListviewComments;
    public final android.widget.ProgressBar feedProgressImage;
    public final android.widget.LinearLayout likeCommentShareContainer;
    private final android.widget.LinearLayout mboundView0;
    // variables
    private Boolean mIsLiked;

    @Override
    protected void executeBindings() {
        // Takes a snapshot of the pending bits and clears them under the same lock the setters
        // use, so a change made while this pass runs sets fresh bits for the next pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean isLiked = mIsLiked;
        android.graphics.drawable.Drawable isLikedDrawable = null;
        boolean isLikedBoolean = false;

        // Bit 0x1 means isLiked changed and 0x2 means invalidateAll ran; either one recomputes the
        // drawable. Example: after setIsLiked(true) the flags are 0x1, 0x1 & 0x3 is nonzero, and
        // ic_action_thumb_up_true is chosen.
        if ((dirtyFlags & 0x3L) != 0) {

                    isLikedBoolean = android.databinding.DynamicUtil.safeUnbox(isLiked);
                if((dirtyFlags & 0x3L) != 0) {
                    if(isLikedBoolean) {
                            dirtyFlags |= 0x8L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                    }
                }


                    // read isLiked.booleanValue() ? @drawable/ic_action_thumb_up_true : @drawable/ic_action_thumb_up_white
                    isLikedDrawable = isLikedBoolean ? getDrawableFromResource(this.feedImgLike, R.drawable.ic_action_thumb_up_true) : getDrawableFromResource(this.feedImgLike, R.drawable.ic_action_thumb_up_white);
        }
        // Uses the same 0x3 test as the computation above, so the drawable pushed here is always
        // the one just computed.
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.feedImgLike, isLikedDrawable);
        }
    }
    /**
     * Stores the value before marking bit 0x1, then notifies observers of BR.isLiked and schedules
     * a rebind; the image changes only when executeBindings runs.
     */
    public void setIsLiked(Boolean IsLiked) {
        this.mIsLiked = IsLiked;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isLiked);
        super.requestRebind();
    }
    public Boolean getIsLiked() {
        return mIsLiked;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, replacing any pending bits with 0x2, which still passes
                // the 0x3 test, so the drawable is redone.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flags under the lock so it sees bits set by setIsLiked or invalidateAll on
        // other threads.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any other id leaves the binding unchanged and returns false. A value that
     * is not a Boolean throws ClassCastException.
     */
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch(variableId) {
            case BR.isLiked:
                setIsLiked((Boolean) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false for every change; the constructor passes 0 observable fields to the
        // superclass, so none is watched.
        return false;
    }

    /**
     * Starts as all ones; the constructor's invalidateAll replaces it with 0x2.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentPostBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Returns 13 slots, indices 0 to 12, filled from layout tags and from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        // feed and feedContainerContent both take slot 1, so they refer to the same view.
        this.feed = (android.view.View) bindings[1];
        this.feed.setTag(null);
        this.feedBtnComment = (android.widget.LinearLayout) bindings[11];
        this.feedBtnLike = (android.widget.LinearLayout) bindings[10];
        this.feedBtnShare = (android.widget.LinearLayout) bindings[12];
        this.feedContainerContent = (android.widget.RelativeLayout) bindings[1];
        this.feedContainerContent.setTag(null);
        this.feedContainerImage = (android.widget.RelativeLayout) bindings[3];
        this.feedImgLike = (android.widget.ImageView) bindings[2];
        this.feedImgLike.setTag(null);
        this.feedImgMoreImages = (android.widget.ImageView) bindings[5];
        this.feedImgVideoOverly = (android.widget.ImageView) bindings[6];
        this.feedImgView = (android.widget.ImageView) bindings[4];
        this.feedListviewComments = (android.widget.ListView) bindings[8];
        this.feedProgressImage = (android.widget.ProgressBar) bindings[7];
        this.likeCommentShareContainer = (android.widget.LinearLayout) bindings[9];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Records this binding on the root so the view can be mapped back to it.
        setRootTag(root);
        // Schedules the first pass so feedImgLike gets a drawable even if setIsLiked is never
        // called.
        invalidateAll();
    }

    public static FragmentPostBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentPostBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
        DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, co.velnedex.page.R.layout.fragment_post, root, attachToRoot, bindingComponent);
    }
    public static FragmentPostBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentPostBinding inflate(LayoutInflater inflater,
        DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attachment, then goes through the tag check in bind.
        return bind(inflater.inflate(co.velnedex.page.R.layout.fragment_post, null, false), bindingComponent);
    }
    public static FragmentPostBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentPostBinding bind(android.view.View view, DataBindingComponent bindingComponent) {
        // Only a root tagged for fragment_post is accepted; any other tag, including null, throws
        // before a binding is built.
        if (!"layout/fragment_post_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentPostBinding(bindingComponent, view);
    }

}
