/*
 * Binding for the fragment_set_account layout, which declares no variables. The constructor maps
 * the inflated tree into two slots, with the root at 0 and the login button at 1, and then clears
 * the root's tag before marking the root as bound. invalidateAll sets the only dirty flag and
 * requests a rebind, and executeBindings clears that flag without writing to any view. The static
 * inflate and bind overloads all end in the constructor, and bind first checks the layout's tag
 * marker.
 */
package co.velnedex.page.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.velnedex.page.R;

/**
 * Binds fragment_set_account. The layout declares no variables, so this class only exposes its
 * login button.
 */
public class FragmentSetAccountBinding extends ViewDataBinding {

    /**
     * No included layouts, so null goes to mapBindings.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot 0 is the LinearLayout root, slot 1 the login button.
        sViewsWithIds.put(R.id.btn_login, 1);
    }
    // views
    public final android.widget.Button btnLogin;
    private final android.widget.LinearLayout mboundView0;

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Resetting to 0 makes hasPendingBindings false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the sole flag, a pending full refresh with nothing to write.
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

    /**
     * There are no variables, so every id is refused with false.
     */
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = false;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so no change is ever reported.
        return false;
    }

    /**
     * All bits are set until the constructor's invalidateAll replaces them with 0x1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentSetAccountBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The size is 2, for root slot 0 plus btn_login at slot 1.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.btnLogin = (android.widget.Button) bindings[1];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root's binding tag is cleared here, and setRootTag then marks the root as bound.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // This comes last so that the rebind is requested only after every view field is assigned.
        invalidateAll();
    }

    public static FragmentSetAccountBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentSetAccountBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
        DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, co.velnedex.page.R.layout.fragment_set_account, root, attachToRoot, bindingComponent);
    }
    public static FragmentSetAccountBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentSetAccountBinding inflate(LayoutInflater inflater,
        DataBindingComponent bindingComponent) {
        // Inflates the layout detached, with no parent, and then bind checks the tag marker.
        return bind(inflater.inflate(co.velnedex.page.R.layout.fragment_set_account, null, false), bindingComponent);
    }
    public static FragmentSetAccountBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentSetAccountBinding bind(android.view.View view, DataBindingComponent bindingComponent) {
        // Rejects any view whose tag is not this layout's marker, including a null tag.
        if (!"layout/fragment_set_account_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentSetAccountBinding(bindingComponent, view);
    }

}
