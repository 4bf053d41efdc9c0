/*
 * Gives typed access to the views of the share-post layout and ties them to one binding object; it
 * binds no variables and observes no fields. The constructor runs mapBindings once over the view
 * tree to fill a 23-slot array, and each public field takes its view from a fixed slot. The static
 * inflate and bind methods hand the root view either to DataBindingUtil or, after bind's tag
 * check, to the constructor. The dirty-flag methods share mDirtyFlags under the object's lock, but
 * executeBindings only clears it.
 */
package co.velnedex.page.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import co.velnedex.page.R;

public class ActivitySharePostBinding extends ViewDataBinding {

    /**
     * No included layout has a binding of its own, so mapBindings gets no include table.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes =
            null;
    /**
     * Maps each view's resource id to its slot in the bindings array, filling slots 1 to 22. Slot
     * 0 is the root, which is found by its tag, so mapBindings is told a size of 23.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.scrollView1, 2);
        sViewsWithIds.put(R.id.img_profile, 3);
        sViewsWithIds.put(R.id.txt_profile_name, 4);
        sViewsWithIds.put(R.id.txt_date_time, 5);
        sViewsWithIds.put(R.id.etxt_status_message, 6);
        sViewsWithIds.put(R.id.viewGroupShareFeedContainer, 7);
        sViewsWithIds.put(R.id.img_profile_pic, 8);
        sViewsWithIds.put(R.id.txt_profile_name1, 9);
        sViewsWithIds.put(R.id.txt_feed_timestamp, 10);
        sViewsWithIds.put(R.id.txt_feed_status_story, 11);
        sViewsWithIds.put(R.id.txt_feed_status_msg, 12);
        sViewsWithIds.put(R.id.txt_feed_url, 13);
        sViewsWithIds.put(R.id.fb_feed_image_container, 14);
        sViewsWithIds.put(R.id.img_feed_image1, 15);
        sViewsWithIds.put(R.id.img_feed_video_overlay, 16);
        sViewsWithIds.put(R.id.progress_bar, 17);
        sViewsWithIds.put(R.id.txt_feed_counts, 18);
        sViewsWithIds.put(R.id.linearFbFeedLike, 19);
        sViewsWithIds.put(R.id.img_fb_feed_like, 20);
        sViewsWithIds.put(R.id.linearFbFeedComment, 21);
        sViewsWithIds.put(R.id.linearFbFeedShare, 22);
    }
    /**
     * Pending-work bits, guarded by this object's lock. The field starts with every bit set, and
     * the constructor's invalidateAll then replaces it with 0x1.
     */
    private long mDirtyFlags = -1L;
    // views
    public final android.widget.EditText etxtStatusMessage;
    public final android.widget.RelativeLayout fbFeedImageContainer;
    public final android.widget.ImageView imgFbFeedLike;
    public final android.widget.ImageView imgFeedImage1;
    public final android.widget.ImageView imgFeedVideoOverlay;
    public final android.widget.ImageView imgProfile;
    public final android.widget.ImageView imgProfilePic;
    public final android.widget.LinearLayout linearFbFeedComment;
    public final android.widget.LinearLayout linearFbFeedLike;
    public final android.widget.LinearLayout linearFbFeedShare;
    private final android.widget.LinearLayout mboundView0;
    public final android.widget.ProgressBar progressBar;
    public final android.widget.ScrollView scrollView1;
    public final android.support.v7.widget.Toolbar toolbar;
    public final android.widget.TextView txtDateTime;
    public final android.widget.TextView txtFeedCounts;
    public final android.widget.TextView txtFeedStatusMsg;
    public final android.widget.TextView txtFeedStatusStory;
    public final android.widget.TextView txtFeedTimestamp;
    public final android.widget.TextView txtFeedUrl;
    public final android.widget.TextView txtProfileName;
    public final android.widget.TextView txtProfileName1;
    public final android.widget.LinearLayout viewGroupShareFeedContainer;

    public ActivitySharePostBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Each view whose id is in sViewsWithIds lands at its mapped slot, for example
        // R.id.toolbar at 1. Every cast below must match the view class in the layout, or
        // construction throws ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds);
        this.etxtStatusMessage = (android.widget.EditText) bindings[6];
        this.fbFeedImageContainer = (android.widget.RelativeLayout) bindings[14];
        this.imgFbFeedLike = (android.widget.ImageView) bindings[20];
        this.imgFeedImage1 = (android.widget.ImageView) bindings[15];
        this.imgFeedVideoOverlay = (android.widget.ImageView) bindings[16];
        this.imgProfile = (android.widget.ImageView) bindings[3];
        this.imgProfilePic = (android.widget.ImageView) bindings[8];
        this.linearFbFeedComment = (android.widget.LinearLayout) bindings[21];
        this.linearFbFeedLike = (android.widget.LinearLayout) bindings[19];
        this.linearFbFeedShare = (android.widget.LinearLayout) bindings[22];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root is captured at slot 0 and its layout tag is cleared, so bind's tag check no
        // longer matches on this view afterwards.
        this.mboundView0.setTag(null);
        this.progressBar = (android.widget.ProgressBar) bindings[17];
        this.scrollView1 = (android.widget.ScrollView) bindings[2];
        this.toolbar = (android.support.v7.widget.Toolbar) bindings[1];
        this.txtDateTime = (android.widget.TextView) bindings[5];
        this.txtFeedCounts = (android.widget.TextView) bindings[18];
        this.txtFeedStatusMsg = (android.widget.TextView) bindings[12];
        this.txtFeedStatusStory = (android.widget.TextView) bindings[11];
        this.txtFeedTimestamp = (android.widget.TextView) bindings[10];
        this.txtFeedUrl = (android.widget.TextView) bindings[13];
        this.txtProfileName = (android.widget.TextView) bindings[4];
        this.txtProfileName1 = (android.widget.TextView) bindings[9];
        this.viewGroupShareFeedContainer = (android.widget.LinearLayout) bindings[7];
        // Stores this binding on the root view so it can be looked up from the view later.
        setRootTag(root);
        // Marks the binding dirty and schedules a pass, so hasPendingBindings reports true until
        // executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so the single bit 0x1 replaces whatever was pending,
                // including the initial all-ones value.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads under the same lock the writers use, so a flag set on another thread is seen here.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variable id is recognised, so every call returns false and the argument is ignored.
        boolean variableSet = false;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor registered zero observed fields, so there is never a change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking the snapshot and zeroing it under the lock is the whole pass. No view is written,
        // and hasPendingBindings returns false until the next invalidateAll.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static ActivitySharePostBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivitySharePostBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates activity_share_post and, when attachToRoot is true, adds it to
        // root.
        return android.databinding.DataBindingUtil.<ActivitySharePostBinding>inflate(inflater, co.velnedex.page.R.layout.activity_share_post, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivitySharePostBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivitySharePostBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the root's layout_ attributes are not resolved against a
        // container, then goes through bind's tag check.
        return bind(inflater.inflate(co.velnedex.page.R.layout.activity_share_post, null, false), bindingComponent);
    }
    @NonNull
    public static ActivitySharePostBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivitySharePostBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Any view without this exact root tag fails, including a view with a null tag, which the
        // message prints as null.
        if (!"layout/activity_share_post_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivitySharePostBinding(bindingComponent, view);
    }
}
