/*
 * Ties one boolean to the visibility of the TextView in slot 1. setIsEmpty stores the boolean and
 * sets dirty bit 0x1, and invalidateAll sets 0x2; either call queues a rebind that ends in
 * executeBindings. That pass copies and clears the bits under the object lock, then sets VISIBLE
 * for true or GONE for false when bit 0x1 or 0x2 was set. The static inflate and bind methods
 * build the binding over a fragment_my_velnedex tree and cast the mapped views into the public
 * fields.
 */
package co.velnedex.page.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.velnedex.page.BR;
import co.velnedex.page.R;
import co.velnedex.page.common.BProgressBar;

/**
 * Binds the fragment_my_velnedex layout. Only mboundView1 follows isEmpty; the progress bar, hint
 * view, list, refresh layout and scroll button are exposed for the caller to drive.
 */
public class FragmentMyVelnedexBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The ids here take slots 2 to 6; slots 0 and 1 hold the root and the TextView, found
        // through their layout tags.
        sViewsWithIds.put(R.id.refresh_layout, 2);
        sViewsWithIds.put(R.id.recycler_view, 3);
        sViewsWithIds.put(R.id.progress_bar, 4);
        sViewsWithIds.put(R.id.hint_view, 5);
        sViewsWithIds.put(R.id.floating_button_scroll, 6);
    }
    // views
    public final FloatingActionButton floatingButtonScroll;
    public final RelativeLayout hintView;
    private final RelativeLayout mboundView0;
    private final TextView mboundView1;
    public final BProgressBar progressBar;
    public final RecyclerView recyclerView;
    public final SwipeRefreshLayout refreshLayout;
    // variables
    private boolean mIsEmpty;
    // status bit map
    private long mDirtyFlags = -1L;

    public FragmentMyVelnedexBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 7 slots, indices 0 to 6; each cast below fails with ClassCastException if the view in
        // that slot has another type.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.floatingButtonScroll = (FloatingActionButton) bindings[6];
        this.hintView = (RelativeLayout) bindings[5];
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.progressBar = (BProgressBar) bindings[4];
        this.recyclerView = (RecyclerView) bindings[3];
        this.refreshLayout = (SwipeRefreshLayout) bindings[2];
        setRootTag(root);
        // The initial pass hides the TextView, since mIsEmpty starts false.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces all pending bits with 0x2; that bit alone passes the 0x3 check and forces
            // the visibility to be reapplied.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * Reports true between any setter or invalidateAll call and the next executeBindings, which
     * zeroes the bits.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only BR.isEmpty is known; other ids return false. The cast unboxes a Boolean, so a null
     * value throws NullPointerException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        switch (variableId) {
            case BR.isEmpty :
                setIsEmpty((Boolean) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    /**
     * Sets the dirty bit whether or not the value changed, so repeated calls with the same value
     * still queue rebinds.
     */
    public void setIsEmpty(boolean IsEmpty) {
        this.mIsEmpty = IsEmpty;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isEmpty);
        super.requestRebind();
    }
    public boolean getIsEmpty() {
        return mIsEmpty;
    }

    /**
     * The 0 passed to super registers no observed fields, so no field change can arrive here.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Taking and zeroing the bits under the lock means a setter racing with this pass leaves new
     * bits and a new rebind rather than being dropped.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean isEmpty = mIsEmpty;
        int isEmptyViewVISIBLEViewGONE = 0;

        if ((dirtyFlags & 0x3L) != 0) {
            if((dirtyFlags & 0x3L) != 0) {
                if(isEmpty) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // Example: true yields View.VISIBLE, false yields View.GONE.
                isEmptyViewVISIBLEViewGONE = isEmpty ? View.VISIBLE : View.GONE;
        }
        // When neither 0x1 nor 0x2 was set, the TextView is left as it was.
        if ((dirtyFlags & 0x3L) != 0) {
            this.mboundView1.setVisibility(isEmptyViewVISIBLEViewGONE);
        }
    }
    @NonNull
    public static FragmentMyVelnedexBinding inflate(@NonNull LayoutInflater inflater, @Nullable  ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentMyVelnedexBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<FragmentMyVelnedexBinding>inflate(inflater, R.layout.fragment_my_velnedex, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentMyVelnedexBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * The root is inflated without a parent or attachment, so the caller has to place getRoot()
     * into a container.
     */
    @NonNull
    public static FragmentMyVelnedexBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.fragment_my_velnedex, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentMyVelnedexBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentMyVelnedexBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects a view not inflated from fragment_my_velnedex.
        if (!"layout/fragment_my_velnedex_0".equals(view.getTag())) {
            // The message quotes the tag that was found, printed as null when the view has none.
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentMyVelnedexBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): isEmpty
        flag 1 (0x2L): null
        flag 2 (0x4L): isEmpty ? View.VISIBLE : View.GONE (false)
        flag 3 (0x8L): isEmpty ? View.VISIBLE : View.GONE (true)
    flag mapping end*/
}
