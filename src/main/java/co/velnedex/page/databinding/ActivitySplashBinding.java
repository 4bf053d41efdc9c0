/*
 * Binds two boolean variables of the splash layout to the visibility of four views and exposes the
 * layout's other views as fields. Values arrive through setShowGetStart, setIsSecondRun or
 * setVariable. Each setter stores the value, sets its bit in mDirtyFlags under the object's lock,
 * notifies listeners and requests a rebind. executeBindings later takes and clears the bits, then
 * writes only the views whose inputs changed. showGetStart swaps getStart against mboundView1, and
 * isSecondRun swaps containerSecondRun against containerFirstRun. The constructor maps the view
 * tree once, then calls invalidateAll so that the first pass applies both variables.
 */
package co.velnedex.page.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import co.velnedex.page.BR;
import co.velnedex.page.R;

public class ActivitySplashBinding extends ViewDataBinding {

    /**
     * No included layout has a binding of its own, so mapBindings gets no include table.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes =
            null;
    /**
     * Slots 5 to 29 come from view ids. Slots 0 to 4 hold the root and the four views whose
     * visibility is bound, which are found by their tags, giving mapBindings a size of 30.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.imageView1, 5);
        sViewsWithIds.put(R.id.btnSkip1, 6);
        sViewsWithIds.put(R.id.btnLogo, 7);
        sViewsWithIds.put(R.id.textViewFbLite, 8);
        sViewsWithIds.put(R.id.btn_quick_setup, 9);
        sViewsWithIds.put(R.id.btn_jump_start, 10);
        sViewsWithIds.put(R.id.txtTemp, 11);
        sViewsWithIds.put(R.id.get_start_header, 12);
        sViewsWithIds.put(R.id.app_icon, 13);
        sViewsWithIds.put(R.id.txt_app_name, 14);
        sViewsWithIds.put(R.id.txt_status, 15);
        sViewsWithIds.put(R.id.view_pager_get_start, 16);
        sViewsWithIds.put(R.id.bottom_bar, 17);
        sViewsWithIds.put(R.id.btn_skip, 18);
        sViewsWithIds.put(R.id.indicator, 19);
        sViewsWithIds.put(R.id.btn_naxt, 20);
        sViewsWithIds.put(R.id.inital_prepare_screen, 21);
        sViewsWithIds.put(R.id.progressBarSplash, 22);
        sViewsWithIds.put(R.id.passcode_container, 23);
        sViewsWithIds.put(R.id.temp, 24);
        sViewsWithIds.put(R.id.rl_passcode_retype, 25);
        sViewsWithIds.put(R.id.img_icon, 26);
        sViewsWithIds.put(R.id.txtPasscodeViewTemp2, 27);
        sViewsWithIds.put(R.id.passcode_view, 28);
        sViewsWithIds.put(R.id.txt_wrong_passcode, 29);
    }
    /**
     * The bits mean: 0x1 showGetStart changed, 0x2 isSecondRun changed, 0x4 everything invalid.
     * The field starts as all ones and is replaced by 0x4 when the constructor calls
     * invalidateAll.
     */
    private long mDirtyFlags = -1L;
    // views
    public final android.widget.ImageView appIcon;
    public final android.widget.RelativeLayout bottomBar;
    public final android.widget.Button btnJumpStart;
    public final android.widget.ImageView btnLogo;
    public final android.widget.Button btnNaxt;
    public final android.widget.Button btnQuickSetup;
    public final android.widget.Button btnSkip;
    public final android.widget.Button btnSkip1;
    public final android.widget.LinearLayout containerFirstRun;
    public final android.widget.LinearLayout containerSecondRun;
    public final android.widget.RelativeLayout getStart;
    public final android.widget.RelativeLayout getStartHeader;
    public final android.widget.ImageView imageView1;
    public final android.widget.ImageView imgIcon;
    public final me.relex.circleindicator.CircleIndicator indicator;
    public final android.widget.RelativeLayout initalPrepareScreen;
    private final android.widget.FrameLayout mboundView0;
    private final android.widget.RelativeLayout mboundView1;
    public final android.widget.RelativeLayout passcodeContainer;
    public final com.mhk.android.passcodeview.PasscodeView passcodeView;
    public final co.velnedex.page.common.BProgressBar progressBarSplash;
    public final android.widget.RelativeLayout rlPasscodeRetype;
    public final android.view.View temp;
    public final android.widget.TextView textViewFbLite;
    public final android.widget.TextView txtAppName;
    public final android.widget.TextView txtPasscodeViewTemp2;
    public final android.widget.TextView txtStatus;
    public final android.widget.TextView txtTemp;
    public final android.widget.TextView txtWrongPasscode;
    public final co.velnedex.page.common.BViewPager viewPagerGetStart;
    // variables
    private boolean mShowGetStart;
    /**
     * Both booleans default to false, so until a setter runs the first pass shows mboundView1 and
     * containerFirstRun and hides getStart and containerSecondRun.
     */
    private boolean mIsSecondRun;

    public ActivitySplashBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Views whose id is in sViewsWithIds land at their mapped slot, for example
        // R.id.imageView1 at 5 and R.id.txt_wrong_passcode at 29. Each cast must match the
        // layout's view class, or the constructor throws ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds);
        this.appIcon = (android.widget.ImageView) bindings[13];
        this.bottomBar = (android.widget.RelativeLayout) bindings[17];
        this.btnJumpStart = (android.widget.Button) bindings[10];
        this.btnLogo = (android.widget.ImageView) bindings[7];
        this.btnNaxt = (android.widget.Button) bindings[20];
        this.btnQuickSetup = (android.widget.Button) bindings[9];
        this.btnSkip = (android.widget.Button) bindings[18];
        this.btnSkip1 = (android.widget.Button) bindings[6];
        this.containerFirstRun = (android.widget.LinearLayout) bindings[3];
        // Slots 0 to 4 have no id entry and are located by tag, and each of those tags is cleared
        // once the view is captured.
        this.containerFirstRun.setTag(null);
        this.containerSecondRun = (android.widget.LinearLayout) bindings[2];
        this.containerSecondRun.setTag(null);
        this.getStart = (android.widget.RelativeLayout) bindings[4];
        this.getStart.setTag(null);
        this.getStartHeader = (android.widget.RelativeLayout) bindings[12];
        this.imageView1 = (android.widget.ImageView) bindings[5];
        this.imgIcon = (android.widget.ImageView) bindings[26];
        this.indicator = (me.relex.circleindicator.CircleIndicator) bindings[19];
        this.initalPrepareScreen = (android.widget.RelativeLayout) bindings[21];
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.passcodeContainer = (android.widget.RelativeLayout) bindings[23];
        this.passcodeView = (com.mhk.android.passcodeview.PasscodeView) bindings[28];
        this.progressBarSplash = (co.velnedex.page.common.BProgressBar) bindings[22];
        this.rlPasscodeRetype = (android.widget.RelativeLayout) bindings[25];
        this.temp = (android.view.View) bindings[24];
        this.textViewFbLite = (android.widget.TextView) bindings[8];
        this.txtAppName = (android.widget.TextView) bindings[14];
        this.txtPasscodeViewTemp2 = (android.widget.TextView) bindings[27];
        this.txtStatus = (android.widget.TextView) bindings[15];
        this.txtTemp = (android.widget.TextView) bindings[11];
        this.txtWrongPasscode = (android.widget.TextView) bindings[29];
        this.viewPagerGetStart = (co.velnedex.page.common.BViewPager) bindings[16];
        setRootTag(root);
        // Sets bit 0x4, which falls inside both masks used by executeBindings, so the first pass
        // writes all four visibilities.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, and 0x4 alone is enough because it matches both the 0x5
                // and 0x6 masks.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads under the lock the setters use, so a bit set on another thread is seen here.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Starts true and is reset only in the default branch, so the result tells whether the id
        // matched.
        boolean variableSet = true;
        switch(variableId) {
            // These are the same ids the setters pass to notifyPropertyChanged. Changing one
            // without the other makes setVariable and change notifications disagree.
            case BR.showGetStart :
                // The cast unboxes a Boolean, so a null value throws NullPointerException and a
                // value of another type throws ClassCastException.
                setShowGetStart((boolean) variable);
                break;
            case BR.isSecondRun :
                setIsSecondRun((boolean) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setShowGetStart(boolean ShowGetStart) {
        // The field is written before the lock is taken, so a pass that sees the dirty bit under
        // that lock also sees the new value.
        this.mShowGetStart = ShowGetStart;
        synchronized(this) {
            // On its own, 0x1 passes the 0x5 mask but not 0x6, so the next pass touches only
            // getStart and mboundView1.
            mDirtyFlags |= 0x1L;
        }
        // Listeners hear of the change before the rebind is scheduled. Setting the same value
        // again still marks the binding dirty and notifies.
        notifyPropertyChanged(BR.showGetStart);
        super.requestRebind();
    }
    public boolean getShowGetStart() {
        return this.mShowGetStart;
    }
    public void setIsSecondRun(boolean IsSecondRun) {
        this.mIsSecondRun = IsSecondRun;
        synchronized(this) {
            // On its own, 0x2 passes the 0x6 mask but not 0x5, so the next pass changes only
            // containerFirstRun and containerSecondRun.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.isSecondRun);
        super.requestRebind();
    }
    public boolean getIsSecondRun() {
        return this.mIsSecondRun;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor passes a count of 0 observed fields, so rebinding comes only from the
        // setters and invalidateAll.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and clears under the lock. A setter that runs after this block sets its bit
        // again and causes another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The variables are read after leaving the lock. Each visibility local keeps 0 unless its
        // mask matches, and it is only applied when that mask matches.
        boolean showGetStart = mShowGetStart;
        int showGetStartViewVISIBLEViewGONE = 0;
        int isSecondRunViewGONEViewVISIBLE = 0;
        int showGetStartViewGONEViewVISIBLE = 0;
        int isSecondRunViewVISIBLEViewGONE = 0;
        boolean isSecondRun = mIsSecondRun;

        // 0x5 is showGetStart's bit plus the invalidate bit. The 0x8 to 0x100 bits set below go
        // into the local copy only and record which branch was taken; they never reach
        // mDirtyFlags.
        if ((dirtyFlags & 0x5L) != 0) {
            if((dirtyFlags & 0x5L) != 0) {
                if(showGetStart) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x80L;
                }
            }

                // With showGetStart true, getStart gets VISIBLE and mboundView1 gets GONE; false
                // gives the reverse, so exactly one of the pair is shown.
                showGetStartViewVISIBLEViewGONE = showGetStart ? android.view.View.VISIBLE : android.view.View.GONE;
                showGetStartViewGONEViewVISIBLE = showGetStart ? android.view.View.GONE : android.view.View.VISIBLE;
        }
        // 0x6 is isSecondRun's bit plus the invalidate bit. The 0x20 to 0x400 bits are local
        // branch markers like those above.
        if ((dirtyFlags & 0x6L) != 0) {
            if((dirtyFlags & 0x6L) != 0) {
                if(isSecondRun) {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x200L;
                }
            }

                // With isSecondRun true, containerFirstRun is hidden and containerSecondRun is
                // shown; false does the opposite.
                isSecondRunViewGONEViewVISIBLE = isSecondRun ? android.view.View.GONE : android.view.View.VISIBLE;
                isSecondRunViewVISIBLEViewGONE = isSecondRun ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        // Views are written only when their mask matched. After setShowGetStart alone (dirtyFlags
        // 0x1), both containers keep whatever visibility they already had.
        if ((dirtyFlags & 0x6L) != 0) {
            this.containerFirstRun.setVisibility(isSecondRunViewGONEViewVISIBLE);
            this.containerSecondRun.setVisibility(isSecondRunViewVISIBLEViewGONE);
        }
        // Trace after the constructor: dirtyFlags is 0x4, so both masks match. With both defaults
        // false, getStart becomes GONE and mboundView1 becomes VISIBLE.
        if ((dirtyFlags & 0x5L) != 0) {
            this.getStart.setVisibility(showGetStartViewVISIBLEViewGONE);
            this.mboundView1.setVisibility(showGetStartViewGONEViewVISIBLE);
        }
    }
    @NonNull
    public static ActivitySplashBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivitySplashBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates activity_splash and, when attachToRoot is true, adds it to
        // root.
        return android.databinding.DataBindingUtil.<ActivitySplashBinding>inflate(inflater, co.velnedex.page.R.layout.activity_splash, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivitySplashBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivitySplashBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // No parent is given, so the root's layout_ attributes are not resolved against a
        // container. The result then goes through bind's tag check.
        return bind(inflater.inflate(co.velnedex.page.R.layout.activity_splash, null, false), bindingComponent);
    }
    @NonNull
    public static ActivitySplashBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivitySplashBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Only a view carrying this layout's root tag passes. A root already bound by the
        // constructor fails, because its tag was cleared there.
        if (!"layout/activity_splash_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivitySplashBinding(bindingComponent, view);
    }
}
