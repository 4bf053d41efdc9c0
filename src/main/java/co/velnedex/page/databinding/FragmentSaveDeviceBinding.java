/*
 * Binds the fragment_save_device layout's views to fields, with no variables to apply. The
 * constructor maps the tree into six slots, clears the root's tag, records the binding on the root
 * and calls invalidateAll. executeBindings only takes and clears the dirty bits, so a rebind
 * changes no view. The static inflate overloads reach the layout through DataBindingUtil or
 * through bind, which checks the root's layout tag first.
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

public class FragmentSaveDeviceBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Slots 1 to 5 come from these ids; slot 0 is the root LinearLayout.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.file_creator, 1);
        sViewsWithIds.put(R.id.etxt_file_name, 2);
        sViewsWithIds.put(R.id.textView1, 3);
        sViewsWithIds.put(R.id.btn_done, 4);
        sViewsWithIds.put(R.id.listview, 5);
    }
    // views
    public final android.widget.Button btnDone;
    public final android.widget.EditText etxtFileName;
    public final android.widget.RelativeLayout fileCreator;
    public final android.widget.ListView listview;
    private final android.widget.LinearLayout mboundView0;
    public final android.widget.TextView textView1;

    @Override
    protected void executeBindings() {
        // Nothing is bound, so a pass only clears the bits, leaving hasPendingBindings false
        // afterwards.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value marks a pass as pending; 0x1 is the only bit used here.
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
     * Accepts no variable: every id returns false and the value is ignored.
     */
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = false;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, since the constructor passes 0 to the superclass.
        return false;
    }

    /**
     * Starts as all ones; invalidateAll in the constructor replaces it with 0x1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentSaveDeviceBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Six slots: the root at 0 and the five id-mapped views at 1 to 5.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.btnDone = (android.widget.Button) bindings[4];
        this.etxtFileName = (android.widget.EditText) bindings[2];
        this.fileCreator = (android.widget.RelativeLayout) bindings[1];
        this.listview = (android.widget.ListView) bindings[5];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textView1 = (android.widget.TextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    public static FragmentSaveDeviceBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentSaveDeviceBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
        DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, co.velnedex.page.R.layout.fragment_save_device, root, attachToRoot, bindingComponent);
    }
    public static FragmentSaveDeviceBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentSaveDeviceBinding inflate(LayoutInflater inflater,
        DataBindingComponent bindingComponent) {
        // Inflates with no parent, then checks the root's tag in bind.
        return bind(inflater.inflate(co.velnedex.page.R.layout.fragment_save_device, null, false), bindingComponent);
    }
    public static FragmentSaveDeviceBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentSaveDeviceBinding bind(android.view.View view, DataBindingComponent bindingComponent) {
        // Only a root tagged for fragment_save_device is accepted; any other tag, including null,
        // throws.
        if (!"layout/fragment_save_device_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentSaveDeviceBinding(bindingComponent, view);
    }

}
