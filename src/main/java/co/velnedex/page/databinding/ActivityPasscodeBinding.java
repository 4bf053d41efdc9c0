/*
 * Holds typed references to the views of a passcode screen and chooses which of two panels is
 * visible from one boolean. Construction through inflate or bind maps the tree into twelve slots
 * and forces a first pass. setIsForEnable stores the value, sets a dirty bit under the object lock
 * and requests a rebind. executeBindings takes the bits and computes two opposite visibilities
 * from the same value, so the enable and disable panels always get opposite visibilities on each
 * pass. The flag starts false, so the first pass shows the disable panel; the retype panel and the
 * three passcode views are not touched by binding.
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

public class ActivityPasscodeBinding extends ViewDataBinding {
    
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    
    /**
     * Maps layout IDs to slots 3 to 11. Slots 0 to 2, the root and the enable and disable panels,
     * are found by their layout tags instead, so all twelve indices are used once.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.txtPasscodeViewTemp1, 3);
        sViewsWithIds.put(R.id.passcode_view_enable, 4);
        sViewsWithIds.put(R.id.txt_passcode_not_match, 5);
        sViewsWithIds.put(R.id.rl_passcode_retype, 6);
        sViewsWithIds.put(R.id.txtPasscodeViewTemp2, 7);
        sViewsWithIds.put(R.id.passcode_view_retype, 8);
        sViewsWithIds.put(R.id.txtPasscodeViewTemp3, 9);
        sViewsWithIds.put(R.id.passcode_view_disable, 10);
        sViewsWithIds.put(R.id.txt_passcode_faild_for_disable, 11);
    }
    // views
    private final android.widget.RelativeLayout mboundView0;
    public final com.mhk.android.passcodeview.PasscodeView passcodeViewDisable;
    public final com.mhk.android.passcodeview.PasscodeView passcodeViewEnable;
    public final com.mhk.android.passcodeview.PasscodeView passcodeViewRetype;
    public final android.widget.RelativeLayout rlPasscodeDisable;
    public final android.widget.RelativeLayout rlPasscodeEnable;
    public final android.widget.RelativeLayout rlPasscodeRetype;
    public final android.widget.TextView txtPasscodeFaildForDisable;
    public final android.widget.TextView txtPasscodeNotMatch;
    public final android.widget.TextView txtPasscodeViewTemp1;
    public final android.widget.TextView txtPasscodeViewTemp2;
    public final android.widget.TextView txtPasscodeViewTemp3;
    // variables
    private boolean mIsForEnable;
    // 0x1: IsForEnable changed, 0x2: invalidate all
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityPasscodeBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The count 12 must exceed the highest slot index, 11, or the reads below would go out of
        // range.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.passcodeViewDisable = (com.mhk.android.passcodeview.PasscodeView) bindings[10];
        this.passcodeViewEnable = (com.mhk.android.passcodeview.PasscodeView) bindings[4];
        this.passcodeViewRetype = (com.mhk.android.passcodeview.PasscodeView) bindings[8];
        // The disable and enable panels have their mapping tags cleared because binding now
        // reaches them through these fields.
        this.rlPasscodeDisable = (android.widget.RelativeLayout) bindings[2];
        this.rlPasscodeDisable.setTag(null);
        this.rlPasscodeEnable = (android.widget.RelativeLayout) bindings[1];
        this.rlPasscodeEnable.setTag(null);
        // The retype panel is reached by ID only and keeps its tag; binding never changes its
        // visibility, so callers own it.
        this.rlPasscodeRetype = (android.widget.RelativeLayout) bindings[6];
        this.txtPasscodeFaildForDisable = (android.widget.TextView) bindings[11];
        this.txtPasscodeNotMatch = (android.widget.TextView) bindings[5];
        this.txtPasscodeViewTemp1 = (android.widget.TextView) bindings[3];
        this.txtPasscodeViewTemp2 = (android.widget.TextView) bindings[7];
        this.txtPasscodeViewTemp3 = (android.widget.TextView) bindings[9];
        setRootTag(root);
        // Forces a first pass so the panel visibilities are set from the default false before any
        // setter call.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending bits with the full-invalidate bit, which executeBindings
                // treats as a change of the flag.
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
                // The id must stay equal to the id sent by notifyPropertyChanged in setIsForEnable.
                // Unknown ids return false.
                case BR.isForEnable:
                    // Unboxing the Object means a null value throws NullPointerException and a
                    // non-Boolean throws ClassCastException, rather than returning false.
                    setIsForEnable((boolean) variable);
                    break;
                default:
                    variableSet = false;
                    break;
            }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so field changes never trigger a rebind.
        return false;
    }

    public void setIsForEnable(boolean IsForEnable) {
        // The value is written before the dirty bit is set under the lock, so a pass that takes
        // the bit reads this value or a later one.
        this.mIsForEnable = IsForEnable;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isForEnable);
        // Only queues a pass; calling the setter twice in one frame leads to a single visibility
        // update using the last value.
        super.requestRebind();
    }
    public boolean getIsForEnable() {
        return mIsForEnable;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the bits in one locked step, so a setter call during the pass
            // schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean isForEnable = mIsForEnable;
        int IsForEnableViewVISIBLEViewGONEInt = 0;
        int IsForEnableViewGONEViewVISIBLEInt = 0;

        // Both visibilities come from the same snapshot of the flag, which keeps them opposite.
        // Example: true gives VISIBLE for the enable panel and GONE for the disable panel; false
        // gives the reverse.
        if ((dirtyFlags & 0x3L) != 0) {

                if (isForEnable) {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x4L;
                        dirtyFlags |= 0x10L;
                }

                    // read IsForEnable?View.VISIBLE:View.GONE
                    IsForEnableViewVISIBLEViewGONEInt = ((isForEnable) ? (android.view.View.VISIBLE) : (android.view.View.GONE));

                    // read IsForEnable?View.GONE:View.VISIBLE
                    IsForEnableViewGONEViewVISIBLEInt = ((isForEnable) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // Runs on a change or a full invalidate; with no bits set, both panels keep their current
        // visibility.
        if ((dirtyFlags & 0x3L) != 0) {

            this.rlPasscodeDisable.setVisibility(IsForEnableViewGONEViewVISIBLEInt);
            this.rlPasscodeEnable.setVisibility(IsForEnableViewVISIBLEViewGONEInt);
        }
    }

    public static ActivityPasscodeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityPasscodeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates activity_passcode, uses root for layout parameters and attaches
        // only if attachToRoot is true.
        return DataBindingUtil.<ActivityPasscodeBinding>inflate(inflater, co.velnedex.page.R.layout.activity_passcode, root, attachToRoot, bindingComponent);
    }
    public static ActivityPasscodeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityPasscodeBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with a null parent, so the root element's layout_ attributes are ignored; bind
        // then checks the root tag.
        return bind(inflater.inflate(co.velnedex.page.R.layout.activity_passcode, null, false), bindingComponent);
    }
    public static ActivityPasscodeBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityPasscodeBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects any view without exactly this tag, including a null tag, so only the root of an
        // inflated activity_passcode is mapped.
        if (!"layout/activity_passcode_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityPasscodeBinding(bindingComponent, view);
    }

}
