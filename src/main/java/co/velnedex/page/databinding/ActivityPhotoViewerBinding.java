/*
 * Connects the activity_photo_viewer layout to code. The constructor looks up eleven views in the
 * inflated tree and exposes them as fields. One Boolean variable, showActionBar, drives the
 * visibility of the top and bottom containers. A caller sets it through setShowActionBar or
 * setVariable, which marks a dirty bit and asks the base class for a rebind; executeBindings later
 * takes and clears the dirty bits and applies VISIBLE or GONE to both containers. The dirty-bit
 * word is shared between the setters and executeBindings and is only touched under the object's
 * lock, and the static inflate and bind methods are how instances are created.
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

public class ActivityPhotoViewerBinding extends ViewDataBinding {
    
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings fills; slots 0 to 2 are not
     * listed because they hold the root and the two containers, which are found by tag rather than
     * by id.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.view_pager, 3);
        sViewsWithIds.put(R.id.txt_message, 4);
        sViewsWithIds.put(R.id.txt_likes, 5);
        sViewsWithIds.put(R.id.txt_comments, 6);
        sViewsWithIds.put(R.id.btn_back, 7);
        sViewsWithIds.put(R.id.txt_title, 8);
        sViewsWithIds.put(R.id.btnImageShare, 9);
        sViewsWithIds.put(R.id.btn_download, 10);
    }
    public final android.widget.ImageButton btnBack;
    public final android.widget.ImageButton btnDownload;
    public final android.widget.ImageButton btnImageShare;
    public final android.widget.RelativeLayout containerBottom;
    public final android.widget.RelativeLayout containerTop;
    private final android.widget.RelativeLayout mboundView0;
    public final android.widget.TextView txtComments;
    public final android.widget.TextView txtLikes;
    public final android.widget.TextView txtMessage;
    public final android.widget.TextView txtTitle;
    public final co.velnedex.page.common.BViewPager viewPager;
    private Boolean mShowActionBar;
    /**
     * Starts with every bit set, so hasPendingBindings reports true even before the constructor's
     * invalidateAll narrows the word to 0x2.
     */
    private long mDirtyFlags = -1L;

    public ActivityPhotoViewerBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Eleven is the slot count: one past the highest index used, 10 for btn_download.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.btnBack = (android.widget.ImageButton) bindings[7];
        this.btnDownload = (android.widget.ImageButton) bindings[10];
        this.btnImageShare = (android.widget.ImageButton) bindings[9];
        this.containerBottom = (android.widget.RelativeLayout) bindings[1];
        // The views found by tag have that tag reset to null once they are held in fields, and
        // setRootTag then records this binding on the root.
        this.containerBottom.setTag(null);
        this.containerTop = (android.widget.RelativeLayout) bindings[2];
        this.containerTop.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.txtComments = (android.widget.TextView) bindings[6];
        this.txtLikes = (android.widget.TextView) bindings[5];
        this.txtMessage = (android.widget.TextView) bindings[4];
        this.txtTitle = (android.widget.TextView) bindings[8];
        this.viewPager = (co.velnedex.page.common.BViewPager) bindings[3];
        setRootTag(root);
        // Forces a first pass so the containers get a visibility even if showActionBar is never
        // set; with the null default that pass hides them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so a pending 0x1 bit is dropped; nothing is lost
                // because 0x2 alone passes the 0x3 check in executeBindings.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit counts as pending work, including the initial all-ones value.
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
            // Any other id returns false, which tells the caller the value
            // was not taken.
            case BR.showActionBar :
                // A non-Boolean value for this id fails the cast with ClassCastException; null is
                // accepted and later treated as false.
                setShowActionBar((Boolean) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setShowActionBar(Boolean ShowActionBar) {
        this.mShowActionBar = ShowActionBar;
        synchronized(this) {
            // Bit 0x1 lets the next pass through its 0x3 check, and the OR keeps a pending 0x2
            // from invalidateAll intact.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.showActionBar);
        // The pass reads whatever mShowActionBar holds when it runs, so the last value set before
        // then is the one applied.
        super.requestRebind();
    }
    public Boolean getShowActionBar() {
        return mShowActionBar;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so field change callbacks never ask for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and reset happen in one locked block, so a bit that a setter adds during the
        // pass is either seen now or left for the next pass, never lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Boolean showActionBar = mShowActionBar;
        int showActionBarViewVISIBLEViewGONE = 0;
        boolean showActionBarUnboxed = false;

        // 0x3 covers both the variable bit and the invalidate-all bit, and either one recomputes
        // and reapplies visibility.
        if ((dirtyFlags & 0x3L) != 0) {

            // safeUnbox turns a null Boolean into false instead of throwing.
            showActionBarUnboxed = android.databinding.DynamicUtil.safeUnbox(showActionBar);
        if((dirtyFlags & 0x3L) != 0) {
            if(showActionBarUnboxed) {
                    dirtyFlags |= 0x8L;
            }
            else {
                    dirtyFlags |= 0x4L;
            }
        }
            // Example: after setShowActionBar(true), dirtyFlags is 0x1 and 0x1 & 0x3 is nonzero,
            // so the unboxed value is true and the result is View.VISIBLE; setShowActionBar(null)
            // takes the same path but yields View.GONE.
            showActionBarViewVISIBLEViewGONE = showActionBarUnboxed ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Both containers always receive the same value, so this variable cannot show one bar
            // without the other.
            this.containerBottom.setVisibility(showActionBarViewVISIBLEViewGONE);
            this.containerTop.setVisibility(showActionBarViewVISIBLEViewGONE);
        }
    }
    /**
     * Factory methods
     */
    public static ActivityPhotoViewerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityPhotoViewerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ActivityPhotoViewerBinding>inflate(inflater, co.velnedex.page.R.layout.activity_photo_viewer, root, attachToRoot, bindingComponent);
    }
    public static ActivityPhotoViewerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityPhotoViewerBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and attachToRoot false, then routes the root through bind so the
        // tag check runs.
        return bind(inflater.inflate(co.velnedex.page.R.layout.activity_photo_viewer, null, false), bindingComponent);
    }
    public static ActivityPhotoViewerBinding bind(View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityPhotoViewerBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry this exact layout tag; a view from another layout, or one with no
        // tag, throws RuntimeException instead of being bound.
        if (!"layout/activity_photo_viewer_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityPhotoViewerBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): showActionBar
        flag 1 (0x2L): invalidate all
        flag 2 (0x4L): showActionBar ? View.VISIBLE : View.GONE
        flag 3 (0x8L): showActionBar ? View.VISIBLE : View.GONE
    flag mapping end*/
}
