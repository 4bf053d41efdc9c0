/*
 * Holds typed references to the views of the media pager screen and keeps the toolbar and bottom
 * bar visibility in step with one boolean, the action-bar flag. Both inflate and bind end in the
 * constructor, which maps the view tree once into fixed slots and marks everything dirty.
 * setIsShowActionBar records a dirty bit under the object lock and asks for a rebind.
 * executeBindings later takes the bits and gives both bars the same visibility, VISIBLE or GONE.
 * The flag starts false, so the first pass hides both bars until the setter is called with true.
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

public class ActivityMediaPagerBinding extends ViewDataBinding {
    
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    
    /**
     * Maps layout IDs to slot indices in the array mapBindings fills. Slots 0 to 2 (root, toolbar,
     * bottom bar) are not listed here and are reached by the tags set on them in the layout, so
     * each index from 0 to 11 is used once.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.coordinator, 3);
        sViewsWithIds.put(R.id.viewpager, 4);
        sViewsWithIds.put(R.id.txt_title, 5);
        sViewsWithIds.put(R.id.btn_delete, 6);
        sViewsWithIds.put(R.id.btn_share, 7);
        sViewsWithIds.put(R.id.txt_sub_title, 8);
        sViewsWithIds.put(R.id.txt_date_time, 9);
        sViewsWithIds.put(R.id.progress_container, 10);
        sViewsWithIds.put(R.id.progress_bar, 11);
    }
    // views
    public final android.widget.ImageButton btnDelete;
    public final android.widget.ImageButton btnShare;
    public final android.widget.RelativeLayout containerBottomBar;
    public final android.widget.RelativeLayout coordinator;
    /**
     * The root view is kept private because the binding already exposes it through getRoot.
     */
    private final android.widget.RelativeLayout mboundView0;
    public final android.widget.ProgressBar progressBar;
    public final android.widget.RelativeLayout progressContainer;
    public final android.support.v7.widget.Toolbar toolbar;
    public final android.widget.TextView txtDateTime;
    public final android.widget.TextView txtSubTitle;
    public final android.widget.TextView txtTitle;
    public final android.support.v4.view.ViewPager viewpager;
    // variables
    private boolean mIsShowActionBar;
    // 0x1: IsShowActionBar changed, 0x2: invalidate all
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityMediaPagerBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The count 12 must exceed the highest slot index used, which is 11; a smaller count would
        // make the reads below go out of range.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.btnDelete = (android.widget.ImageButton) bindings[6];
        this.btnShare = (android.widget.ImageButton) bindings[7];
        this.containerBottomBar = (android.widget.RelativeLayout) bindings[2];
        // The tag that marked this view for mapping is cleared now that the reference is held.
        this.containerBottomBar.setTag(null);
        this.coordinator = (android.widget.RelativeLayout) bindings[3];
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.progressBar = (android.widget.ProgressBar) bindings[11];
        this.progressContainer = (android.widget.RelativeLayout) bindings[10];
        this.toolbar = (android.support.v7.widget.Toolbar) bindings[1];
        this.toolbar.setTag(null);
        this.txtDateTime = (android.widget.TextView) bindings[9];
        this.txtSubTitle = (android.widget.TextView) bindings[8];
        this.txtTitle = (android.widget.TextView) bindings[5];
        this.viewpager = (android.support.v4.view.ViewPager) bindings[4];
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // Marks all bindings dirty so the first pass sets the bars' visibility even though the
        // flag was never set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR: any pending bits are replaced by the
                // full-invalidate bit, which executeBindings treats the same as a change of the
                // flag.
                mDirtyFlags = 0x2L;
        }
        // Schedules executeBindings instead of running it, so several calls before the next frame
        // lead to one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads under the same lock the setter uses, so a bit set on another thread is seen
            // here.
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
                // The id must stay equal to the id sent by notifyPropertyChanged in the setter. Any
                // other id returns false, meaning this layout has no such variable.
                case BR.isShowActionBar:
                    // The cast unboxes an Object. A null value throws NullPointerException and a
                    // non-Boolean throws ClassCastException; neither returns false.
                    setIsShowActionBar((boolean) variable);
                    break;
                default:
                    variableSet = false;
                    break;
            }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound in this layout, so a field change never triggers a
        // rebind.
        return false;
    }

    /**
     * The field is written before the dirty bit is set under the lock, and executeBindings takes
     * the bits before reading the field, so a pass sees this value or a later one.
     */
    public void setIsShowActionBar(boolean IsShowActionBar) {
        this.mIsShowActionBar = IsShowActionBar;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isShowActionBar);
        super.requestRebind();
    }
    public boolean getIsShowActionBar() {
        return mIsShowActionBar;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the bits in one locked step, so a setter running during this pass
            // sets fresh bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean isShowActionBar = mIsShowActionBar;
        int IsShowActionBarIntIsShowActionBarViewVISIBLEViewGONE = 0;

        // Work is done only when bit 0x1 (flag changed) or 0x2 (full invalidate) is set; with
        // neither, the views are left as they are.
        if ((dirtyFlags & 0x3L) != 0) {

                if (isShowActionBar) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

                    // read IsShowActionBar?View.VISIBLE:View.GONE
                    IsShowActionBarIntIsShowActionBarViewVISIBLEViewGONE = ((isShowActionBar) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Example: setIsShowActionBar(false) sets 0x1, the test passes, the value is
            // View.GONE, and both bars are hidden; true gives View.VISIBLE to both.
            this.containerBottomBar.setVisibility(IsShowActionBarIntIsShowActionBarViewVISIBLEViewGONE);
            this.toolbar.setVisibility(IsShowActionBarIntIsShowActionBarViewVISIBLEViewGONE);
        }
    }

    /**
     * DataBindingUtil inflates activity_media_pager, applies root's layout parameters and attaches
     * only when attachToRoot is true.
     */
    public static ActivityMediaPagerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityMediaPagerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ActivityMediaPagerBinding>inflate(inflater, co.velnedex.page.R.layout.activity_media_pager, root, attachToRoot, bindingComponent);
    }
    public static ActivityMediaPagerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityMediaPagerBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the layout_ attributes on the root element are ignored; bind
        // then checks the root tag.
        return bind(inflater.inflate(co.velnedex.page.R.layout.activity_media_pager, null, false), bindingComponent);
    }
    public static ActivityMediaPagerBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityMediaPagerBinding bind(View view, DataBindingComponent bindingComponent) {
        // Accepts only a view whose tag is exactly this layout marker, that is, the root of an
        // inflated activity_media_pager. Any other view, including one with a null tag, throws.
        if (!"layout/activity_media_pager_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityMediaPagerBinding(bindingComponent, view);
    }

}
