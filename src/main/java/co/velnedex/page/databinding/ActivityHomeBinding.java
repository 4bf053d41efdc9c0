/*
 * Data-binding class for activity_home that exposes its views as fields and binds one boolean,
 * isHomePageSettup, which switches between a progress screen and the main drawer.
 * setIsHomePageSettup stores the value, sets dirty bit 0x1, notifies observers and requests a
 * rebind. executeBindings then reads and clears the flags. If bit 0x1 or the invalidate-all bit
 * 0x2 is set, it shows drawerLayout and hides progressContainer when the value is true, and does
 * the reverse when false. mapBindings places views in a twelve-slot array, with 0–2 the root,
 * drawer and progress container and 3–11 taken from sViewsWithIds.
 */
package co.velnedex.page.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.velnedex.page.BR;
import co.velnedex.page.R;

public class ActivityHomeBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Id slots start at 3 because slots 0–2 hold the root, the drawer and the progress
        // container, which the constructor also un-tags.
        sViewsWithIds.put(R.id.coordinator, 3);
        sViewsWithIds.put(R.id.toolbar, 4);
        sViewsWithIds.put(R.id.tablayout, 5);
        sViewsWithIds.put(R.id.viewpager, 6);
        sViewsWithIds.put(R.id.fab, 7);
        sViewsWithIds.put(R.id.navigation_view, 8);
        sViewsWithIds.put(R.id.txt_app_name, 9);
        sViewsWithIds.put(R.id.progress_bar, 10);
        sViewsWithIds.put(R.id.txt_status, 11);
    }
    public final CoordinatorLayout coordinator;
    public final DrawerLayout drawerLayout;
    public final FloatingActionButton fab;
    public final NavigationView navigationView;
    public final ProgressBar progressBar;
    public final RelativeLayout progressContainer;
    public final TabLayout tablayout;
    public final Toolbar toolbar;
    public final TextView txtAppName;
    public final TextView txtStatus;
    public final ViewPager viewpager;
    private final RelativeLayout mboundView0;
    /**
     * Defaults to false, so the first rebind after construction shows the progress container and
     * hides the drawer.
     */
    private boolean mIsHomePageSettup;
    private long mDirtyFlags = -1L;

    public ActivityHomeBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Twelve slots: the root, the drawer and the progress container plus nine views with ids.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.coordinator = (CoordinatorLayout) bindings[3];
        this.drawerLayout = (DrawerLayout) bindings[1];
        // Each bound view's lookup tag is cleared once it is found. The root's tag is cleared too,
        // so calling bind again on the same view fails the tag check.
        this.drawerLayout.setTag(null);
        this.fab = (FloatingActionButton) bindings[7];
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.navigationView = (NavigationView) bindings[8];
        this.progressBar = (ProgressBar) bindings[10];
        this.progressContainer = (RelativeLayout) bindings[2];
        this.progressContainer.setTag(null);
        this.tablayout = (TabLayout) bindings[5];
        this.toolbar = (Toolbar) bindings[4];
        this.txtAppName = (TextView) bindings[9];
        this.txtStatus = (TextView) bindings[11];
        this.viewpager = (ViewPager) bindings[6];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 falls inside the 0x3 mask in executeBindings, so a full invalidate reapplies
            // visibility even though the variable's own bit is not set.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            // BR.isHomePageSettup is the id that its setter notifies. A non-Boolean value throws
            // ClassCastException, and null throws NullPointerException on unboxing.
            case BR.isHomePageSettup: {
                setIsHomePageSettup((Boolean) variable);
                return true;
            }
        }
        return false;
    }

    /**
     * Stores the value before taking the lock, then marks bit 0x1 so the next executeBindings
     * reapplies visibility; requestRebind schedules that pass rather than running it here.
     */
    public void setIsHomePageSettup(boolean IsHomePageSettup) {
        this.mIsHomePageSettup = IsHomePageSettup;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isHomePageSettup);
        super.requestRebind();
    }

    public boolean getIsHomePageSettup() {
        return mIsHomePageSettup;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so a field change never triggers a rebind.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean isHomePageSettup = mIsHomePageSettup;
        // Example: after invalidateAll the flags are 0x2, and 0x2 & 0x3 = 0x2, so the block runs;
        // after only setIsHomePageSettup they are 0x1, which also passes.
        if ((dirtyFlags & 0x3L) != 0) {

            if ((dirtyFlags & 0x3L) != 0) {
                // Bits 0x4 to 0x20 record which branch of each visibility choice applies, as given
                // in the flag mapping below.
                if (isHomePageSettup) {
                    dirtyFlags |= 0x8L;
                    dirtyFlags |= 0x20L;
                }
                else {
                    dirtyFlags |= 0x4L;
                    dirtyFlags |= 0x10L;
                }
            }

            // true gives the drawer VISIBLE and the progress container GONE, and false the
            // reverse, so exactly one of the two is shown.
            final int isHomePageSettupViewVISIBLEViewGONE = isHomePageSettup ? View.VISIBLE : View.GONE;
            final int isHomePageSettupViewGONEViewVISIBLE = isHomePageSettup ? View.GONE : View.VISIBLE;

            if ((dirtyFlags & 0x3L) != 0) {
                this.drawerLayout.setVisibility(isHomePageSettupViewVISIBLEViewGONE);
                this.progressContainer.setVisibility(isHomePageSettupViewGONEViewVISIBLE);
            }
        }
    }
    public static ActivityHomeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityHomeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
                                              DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_home, root, attachToRoot, bindingComponent);
    }

    public static ActivityHomeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityHomeBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.activity_home, null, false), bindingComponent);
    }

    public static ActivityHomeBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityHomeBinding bind(android.view.View view, DataBindingComponent bindingComponent) {
        // The root must still carry activity_home's layout tag, which the constructor clears once
        // bound.
        if (!"layout/activity_home_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityHomeBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): isHomePageSettup
        flag 1 (0x2L): null
        flag 2 (0x4L): isHomePageSettup ? View.VISIBLE : View.GONE (false)
        flag 3 (0x8L): isHomePageSettup ? View.VISIBLE : View.GONE (true)
        flag 4 (0x10L): isHomePageSettup ? View.GONE : View.VISIBLE (false)
        flag 5 (0x20L): isHomePageSettup ? View.GONE : View.VISIBLE (true)
    flag mapping end*/
}
