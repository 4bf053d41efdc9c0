/*
 * Gives typed access to the views of the video screen layout: a video view, a progress bar, three
 * text views, two image buttons, a container and the root. It declares no variables and observes
 * no fields, so its dirty-flag methods only track whether a pass is pending. The constructor fills
 * a 9-slot array with mapBindings and copies each slot into a field. The static inflate and bind
 * methods lead there, and bind rejects any view whose tag is not this layout's root tag.
 */
package co.velnedex.page.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import co.velnedex.page.R;

public class ActivityVideoFacebookBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes =
            null;
    /**
     * Ids map to slots 1 to 8, and slot 0 is the root found by its tag, so mapBindings is told 9.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.videoView, 1);
        sViewsWithIds.put(R.id.progress_bar, 2);
        sViewsWithIds.put(R.id.video_container, 3);
        sViewsWithIds.put(R.id.txt_message, 4);
        sViewsWithIds.put(R.id.txt_likes, 5);
        sViewsWithIds.put(R.id.txt_comments, 6);
        sViewsWithIds.put(R.id.btn_download_cancel, 7);
        sViewsWithIds.put(R.id.btn_download, 8);
    }
    /**
     * The field starts as all ones. The constructor's invalidateAll narrows it to 0x1, and
     * executeBindings clears it.
     */
    private long mDirtyFlags = -1L;
    // views
    public final android.widget.ImageButton btnDownload;
    public final android.widget.ImageButton btnDownloadCancel;
    private final android.widget.RelativeLayout mboundView0;
    public final android.widget.ProgressBar progressBar;
    public final android.widget.TextView txtComments;
    public final android.widget.TextView txtLikes;
    public final android.widget.TextView txtMessage;
    public final android.widget.RelativeLayout videoContainer;
    public final android.widget.VideoView videoView;

    public ActivityVideoFacebookBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Each cast must match the layout's view class, so slot 1 must be a VideoView, or
        // construction throws ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.btnDownload = (android.widget.ImageButton) bindings[8];
        this.btnDownloadCancel = (android.widget.ImageButton) bindings[7];
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // The root's layout tag is cleared here, so bind's tag check fails on this view
        // afterwards.
        this.mboundView0.setTag(null);
        this.progressBar = (android.widget.ProgressBar) bindings[2];
        this.txtComments = (android.widget.TextView) bindings[6];
        this.txtLikes = (android.widget.TextView) bindings[5];
        this.txtMessage = (android.widget.TextView) bindings[4];
        this.videoContainer = (android.widget.RelativeLayout) bindings[3];
        this.videoView = (android.widget.VideoView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, and 0x1 is the only bit this class uses.
                mDirtyFlags = 0x1L;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Every variable id is refused and the argument is ignored, so the result is always false.
        boolean variableSet = false;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Zero observed fields were registered in the constructor, so no change ever requests a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Clearing the flags under the lock is the only effect, and no view is written.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static ActivityVideoFacebookBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityVideoFacebookBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ActivityVideoFacebookBinding>inflate(inflater, co.velnedex.page.R.layout.activity_video_facebook, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityVideoFacebookBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityVideoFacebookBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflating with a null parent skips resolving the root's layout params, and bind then
        // checks the tag.
        return bind(inflater.inflate(co.velnedex.page.R.layout.activity_video_facebook, null, false), bindingComponent);
    }
    @NonNull
    public static ActivityVideoFacebookBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityVideoFacebookBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Any view without this exact root tag fails, including a view with a null tag, which the
        // message prints as null.
        if (!"layout/activity_video_facebook_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityVideoFacebookBinding(bindingComponent, view);
    }
}
