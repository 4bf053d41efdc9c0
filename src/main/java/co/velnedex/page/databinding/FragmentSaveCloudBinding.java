/*
 * Binds the fragment_save_cloud layout's views to fields, with no variables and no expressions to
 * evaluate. The constructor maps the tree into seven slots, clears the root's tag, records the
 * binding on the root and calls invalidateAll. executeBindings then only takes and clears the
 * dirty bits, so a rebind leaves every view as it is. The static inflate overloads reach the
 * layout through DataBindingUtil or through bind, which checks the root's layout tag first.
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

public class FragmentSaveCloudBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Slots 1 to 6 come from these ids; slot 0 is the root FrameLayout, found without an entry
     * here.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.view_need_login, 1);
        sViewsWithIds.put(R.id.view_login_after, 2);
        sViewsWithIds.put(R.id.btn_upload, 3);
        sViewsWithIds.put(R.id.txt_pagecount, 4);
        sViewsWithIds.put(R.id.btn_temp1, 5);
        sViewsWithIds.put(R.id.listview, 6);
    }
    // views
    public final android.widget.LinearLayout btnTemp1;
    public final android.widget.RelativeLayout btnUpload;
    public final android.widget.ListView listview;
    private final android.widget.FrameLayout mboundView0;
    public final android.widget.TextView txtPagecount;
    public final android.widget.RelativeLayout viewLoginAfter;
    public final android.widget.TextView viewNeedLogin;

    @Override
    protected void executeBindings() {
        // Clearing the bits under the lock is all a pass does; it is what makes hasPendingBindings
        // report false afterwards.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value marks a pass as pending; 0x1 is the only bit this binding
                // sets.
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

    public FragmentSaveCloudBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Seven slots: the root at 0 and the six id-mapped views at 1 to 6.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.btnTemp1 = (android.widget.LinearLayout) bindings[5];
        this.btnUpload = (android.widget.RelativeLayout) bindings[3];
        this.listview = (android.widget.ListView) bindings[6];
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.txtPagecount = (android.widget.TextView) bindings[4];
        this.viewLoginAfter = (android.widget.RelativeLayout) bindings[2];
        this.viewNeedLogin = (android.widget.TextView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    public static FragmentSaveCloudBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentSaveCloudBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
        DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, co.velnedex.page.R.layout.fragment_save_cloud, root, attachToRoot, bindingComponent);
    }
    public static FragmentSaveCloudBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentSaveCloudBinding inflate(LayoutInflater inflater,
        DataBindingComponent bindingComponent) {
        // Inflates with no parent, then checks the root's tag in bind.
        return bind(inflater.inflate(co.velnedex.page.R.layout.fragment_save_cloud, null, false), bindingComponent);
    }
    public static FragmentSaveCloudBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentSaveCloudBinding bind(android.view.View view, DataBindingComponent bindingComponent) {
        // Only a root tagged for fragment_save_cloud is accepted; any other tag, including null,
        // throws.
        if (!"layout/fragment_save_cloud_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentSaveCloudBinding(bindingComponent, view);
    }

}
