/*
 * Holds typed references to the views of a posts pager screen and swaps the like icon according to
 * a nullable Boolean. Both inflate and bind lead to the constructor, which maps the view tree into
 * ten slots and forces a first binding pass. setIsLiked stores the value, sets a dirty bit under
 * the object lock and requests a rebind. executeBindings then takes the bits, reads the value with
 * null treated as false, and puts the matching drawable on the like image. Binding changes only
 * the like image; the other views are exposed for callers to wire up.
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

public class ActivityMfPostsPagerBinding extends ViewDataBinding {
    
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    
    /**
     * Maps layout IDs to slots 2 to 9. Slots 0 and 1, the root and the like image, are found by
     * their layout tags instead, so indices 0 to 9 are each used once.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.viewpager, 2);
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.like_comment_share_container, 4);
        sViewsWithIds.put(R.id.feed_btn_like, 5);
        sViewsWithIds.put(R.id.feed_btn_comment, 6);
        sViewsWithIds.put(R.id.feed_btn_share, 7);
        sViewsWithIds.put(R.id.progress_container, 8);
        sViewsWithIds.put(R.id.progress_bar, 9);
    }
    // views
    public final android.widget.LinearLayout feedBtnComment;
    public final android.widget.LinearLayout feedBtnLike;
    public final android.widget.LinearLayout feedBtnShare;
    public final android.widget.ImageView feedImgLike;
    public final android.widget.LinearLayout likeCommentShareContainer;
    private final android.widget.RelativeLayout mboundView0;
    public final android.widget.ProgressBar progressBar;
    public final android.widget.RelativeLayout progressContainer;
    public final android.support.v7.widget.Toolbar toolbar;
    public final android.support.v4.view.ViewPager viewpager;
    // variables
    private Boolean mIsLiked;
    // 0x1: IsLiked changed, 0x2: invalidate all
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityMfPostsPagerBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The count 10 must exceed the highest slot index, 9, or the reads below would go out of
        // range.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.feedBtnComment = (android.widget.LinearLayout) bindings[6];
        this.feedBtnLike = (android.widget.LinearLayout) bindings[5];
        this.feedBtnShare = (android.widget.LinearLayout) bindings[7];
        this.feedImgLike = (android.widget.ImageView) bindings[1];
        // The like image's mapping tag is cleared, since it is now reached only through this
        // field.
        this.feedImgLike.setTag(null);
        this.likeCommentShareContainer = (android.widget.LinearLayout) bindings[4];
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.progressBar = (android.widget.ProgressBar) bindings[9];
        this.progressContainer = (android.widget.RelativeLayout) bindings[8];
        this.toolbar = (android.support.v7.widget.Toolbar) bindings[3];
        this.viewpager = (android.support.v4.view.ViewPager) bindings[2];
        setRootTag(root);
        // Forces a first pass, so the like image gets the "not liked" drawable even though
        // setIsLiked was never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending bits with the full-invalidate bit, which executeBindings
                // handles like a change of the value.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            switch(variableId) {
                // The id must stay equal to the id sent by notifyPropertyChanged in setIsLiked.
                // Unknown ids return false.
                case BR.isLiked:
                    // The cast to Boolean accepts null, which reaches executeBindings and is shown
                    // as not liked; a non-Boolean value throws ClassCastException.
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
        // No observable fields are bound here, so field changes never cause a rebind.
        return false;
    }

    public void setIsLiked(Boolean IsLiked) {
        // Writes the value before setting the dirty bit under the lock; executeBindings takes the
        // bits first and then reads the field, so it sees this value or a newer one.
        this.mIsLiked = IsLiked;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isLiked);
        // Queues a pass instead of binding at once, so repeated calls within one frame collapse
        // into one drawable update.
        super.requestRebind();
    }
    public Boolean getIsLiked() {
        return mIsLiked;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes and clears the bits together under the lock; a setIsLiked call during the pass
            // sets new bits and schedules another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Boolean isLiked = mIsLiked;
        boolean isLikedUnboxed = false;
        android.graphics.drawable.Drawable isLikedDrawable = null;

        if ((dirtyFlags & 0x3L) != 0) {


                // read IsLiked, null counts as false
                isLikedUnboxed = android.databinding.DynamicUtil.safeUnbox(isLiked);
            if((dirtyFlags & 0x3L) != 0) {
                if(isLikedUnboxed) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
                // Example: setIsLiked(true) loads ic_action_thumb_up_true, while false or null
                // loads ic_action_thumb_up. The drawable is loaded through feedImgLike, so that
                // view's context resolves the resource.
                if (isLikedUnboxed) {
                    isLikedDrawable = getDrawableFromResource(feedImgLike, R.drawable.ic_action_thumb_up_true);
                }
                else {
                    isLikedDrawable = getDrawableFromResource(feedImgLike, R.drawable.ic_action_thumb_up);
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Runs on every pass where either bit is set, so a full invalidate reapplies the icon
            // even when the value has not changed.
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.feedImgLike, isLikedDrawable);
        }
    }

    public static ActivityMfPostsPagerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityMfPostsPagerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates activity_mf_posts_pager, uses root for layout parameters and
        // attaches only if attachToRoot is true.
        return DataBindingUtil.<ActivityMfPostsPagerBinding>inflate(inflater, co.velnedex.page.R.layout.activity_mf_posts_pager, root, attachToRoot, bindingComponent);
    }
    public static ActivityMfPostsPagerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityMfPostsPagerBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent, so the root element's layout_ attributes are ignored; bind
        // then validates the root tag.
        return bind(inflater.inflate(co.velnedex.page.R.layout.activity_mf_posts_pager, null, false), bindingComponent);
    }
    public static ActivityMfPostsPagerBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityMfPostsPagerBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only the root of an inflated activity_mf_posts_pager carries this exact tag; any other
        // view, or one with a null tag, throws instead of being mapped.
        if (!"layout/activity_mf_posts_pager_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityMfPostsPagerBinding(bindingComponent, view);
    }

}
