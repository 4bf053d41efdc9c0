/*
 * Connects the activity_posts_pager layout to code. The constructor looks up ten views, among them
 * the view pager, toolbar, like, comment and share buttons and a progress container, and exposes
 * them as fields. One Boolean variable, isLiked, chooses which thumb-up drawable the like icon
 * shows. setIsLiked or setVariable stores the value, marks a dirty bit and requests a rebind;
 * executeBindings then takes the bits under the lock, picks the filled or plain drawable and hands
 * it to the image view. The static inflate and bind methods are how instances are created and
 * check the layout tag first.
 */
package co.velnedex.page.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.velnedex.page.BR;
import co.velnedex.page.R;

public class ActivityPostsPagerBinding extends ViewDataBinding {
    
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 0 and 1 are missing from this map because the root and the like icon are found by tag;
     * every other view is found by its id.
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
    private Boolean mIsLiked;
    /**
     * All bits set at the start, so the binding counts as pending before invalidateAll runs in the
     * constructor.
     */
    private long mDirtyFlags = -1L;

    public ActivityPostsPagerBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Ten slots, indices 0 through 9, the highest being progress_bar at 9.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.feedBtnComment = (android.widget.LinearLayout) bindings[6];
        this.feedBtnLike = (android.widget.LinearLayout) bindings[5];
        this.feedBtnShare = (android.widget.LinearLayout) bindings[7];
        this.feedImgLike = (android.widget.ImageView) bindings[1];
        // The like icon is reset to a null tag because it is found by tag, and the root is handled
        // the same way before setRootTag records this binding on it.
        this.feedImgLike.setTag(null);
        this.likeCommentShareContainer = (android.widget.LinearLayout) bindings[4];
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.progressBar = (android.widget.ProgressBar) bindings[9];
        this.progressContainer = (android.widget.RelativeLayout) bindings[8];
        this.toolbar = (android.support.v7.widget.Toolbar) bindings[3];
        this.viewpager = (android.support.v4.view.ViewPager) bindings[2];
        setRootTag(root);
        // Without this first pass the icon would keep whatever the layout gave it; with isLiked
        // still null the pass sets the plain thumb-up drawable.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites any pending 0x1, which is harmless since 0x2 already makes the next
                // pass rebind everything.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit remains, which means the constructor leaves a pass pending until
            // executeBindings runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch(variableId) {
            // Any other id returns false, which tells the caller the value was
            // not taken.
            case BR.isLiked :
                // Passing anything other than a Boolean or null under this id throws
                // ClassCastException at the cast.
                setIsLiked((Boolean) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setIsLiked(Boolean IsLiked) {
        this.mIsLiked = IsLiked;
        synchronized(this) {
            // The OR keeps a pending invalidate-all bit while adding the variable bit.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isLiked);
        // The stored mIsLiked is read only when the pass runs, so rapid toggles end with the last
        // value shown.
        super.requestRebind();
    }
    public Boolean getIsLiked() {
        return mIsLiked;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is bound here, so no field change leads to a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing in one synchronized block keeps a concurrent setIsLiked from
            // being lost between the read and the reset.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Boolean isLiked = mIsLiked;
        android.graphics.drawable.Drawable isLikedFeedImgLikeAndroidDrawableIcActionThumbUp = null;
        boolean isLikedUnboxed = false;

        if ((dirtyFlags & 0x3L) != 0) {

            // A null isLiked unboxes to false, so an unset like state shows the plain icon rather
            // than throwing.
            isLikedUnboxed = android.databinding.DynamicUtil.safeUnbox(isLiked);
        if((dirtyFlags & 0x3L) != 0) {
            if(isLikedUnboxed) {
                    dirtyFlags |= 0x8L;
            }
            else {
                    dirtyFlags |= 0x4L;
            }
        }
            // Example: setIsLiked(true) leaves dirtyFlags at 0x1, which passes the 0x3 check, and
            // the true branch loads ic_action_thumb_up_true; false or null loads
            // ic_action_thumb_up.
            isLikedFeedImgLikeAndroidDrawableIcActionThumbUp = isLikedUnboxed ? 
                getDrawableFromResource(feedImgLike, R.drawable.ic_action_thumb_up_true) : getDrawableFromResource(feedImgLike, R.drawable.ic_action_thumb_up);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The drawable is set only on passes where bit 0x1 or 0x2 was set, so other rebind
            // requests leave the icon untouched.
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.feedImgLike, isLikedFeedImgLikeAndroidDrawableIcActionThumbUp);
        }
    }
    /**
     * Factory methods
     */
    public static ActivityPostsPagerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityPostsPagerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ActivityPostsPagerBinding>inflate(inflater, co.velnedex.page.R.layout.activity_posts_pager, root, attachToRoot, bindingComponent);
    }
    public static ActivityPostsPagerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityPostsPagerBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent and sends the result through bind, so this path gets the same
        // tag check as any other.
        return bind(inflater.inflate(co.velnedex.page.R.layout.activity_posts_pager, null, false), bindingComponent);
    }
    public static ActivityPostsPagerBinding bind(View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityPostsPagerBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root tagged for activity_posts_pager is accepted; any other tag, including null,
        // throws RuntimeException.
        if (!"layout/activity_posts_pager_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityPostsPagerBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): isLiked
        flag 1 (0x2L): invalidate all
        flag 2 (0x4L): isLiked ? @drawable/ic_action_thumb_up_true : @drawable/ic_action_thumb_up
        flag 3 (0x8L): isLiked ? @drawable/ic_action_thumb_up_true : @drawable/ic_action_thumb_up
    flag mapping end*/
}
