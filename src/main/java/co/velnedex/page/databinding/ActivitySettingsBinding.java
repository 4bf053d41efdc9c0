/*
 * Connects the activity_settings layout to code with no bound variables. The constructor looks up
 * fifteen views and exposes fourteen of them as fields for callers to use directly: the toolbar,
 * the region and category rows with their image buttons and text views, four switches and a
 * notification mode label. Nothing in the layout is driven by data, so executeBindings only clears
 * the dirty bits and setVariable turns down every id. The static inflate and bind methods create
 * instances after checking that the view's tag matches this layout.
 */
package co.velnedex.page.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.velnedex.page.R;

public class ActivitySettingsBinding extends ViewDataBinding {
    
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot 0, the root, is missing because it is found by tag; all fourteen other views are found
     * by id, at slots 1 through 14.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.set_region_holder, 2);
        sViewsWithIds.put(R.id.txtTemp, 3);
        sViewsWithIds.put(R.id.btn_set_region, 4);
        sViewsWithIds.put(R.id.txt_region_ids, 5);
        sViewsWithIds.put(R.id.set_category_holder, 6);
        sViewsWithIds.put(R.id.txtTemp1, 7);
        sViewsWithIds.put(R.id.btn_set_category, 8);
        sViewsWithIds.put(R.id.txt_category_ids, 9);
        sViewsWithIds.put(R.id.sw_notification_page_wise, 10);
        sViewsWithIds.put(R.id.txt_notification_mode, 11);
        sViewsWithIds.put(R.id.sw_auto_sort, 12);
        sViewsWithIds.put(R.id.sw_band_width_awair, 13);
        sViewsWithIds.put(R.id.sw_passcode, 14);
    }
    public final android.widget.ImageView btnSetCategory;
    public final android.widget.ImageView btnSetRegion;
    private final android.widget.LinearLayout mboundView0;
    public final android.widget.RelativeLayout setCategoryHolder;
    public final android.widget.RelativeLayout setRegionHolder;
    public final android.widget.Switch swAutoSort;
    public final android.widget.Switch swBandWidthAwair;
    public final android.widget.Switch swNotificationPageWise;
    public final android.widget.Switch swPasscode;
    public final android.support.v7.widget.Toolbar toolbar;
    public final android.widget.TextView txtCategoryIds;
    public final android.widget.TextView txtNotificationMode;
    public final android.widget.TextView txtRegionIds;
    public final android.widget.TextView txtTemp;
    public final android.widget.TextView txtTemp1;
    /**
     * Begins as all ones, so hasPendingBindings is true from the start.
     */
    private long mDirtyFlags = -1L;

    public ActivitySettingsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Fifteen slots: the root at 0 plus the id-mapped views at 1 through 14.
        final Object[] bindings = mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds);
        this.btnSetCategory = (android.widget.ImageView) bindings[8];
        this.btnSetRegion = (android.widget.ImageView) bindings[4];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Only the root has its tag reset here, since it is the only view found by tag; setRootTag
        // then records this binding on the root.
        this.mboundView0.setTag(null);
        this.setCategoryHolder = (android.widget.RelativeLayout) bindings[6];
        this.setRegionHolder = (android.widget.RelativeLayout) bindings[2];
        this.swAutoSort = (android.widget.Switch) bindings[12];
        this.swBandWidthAwair = (android.widget.Switch) bindings[13];
        this.swNotificationPageWise = (android.widget.Switch) bindings[10];
        this.swPasscode = (android.widget.Switch) bindings[14];
        this.toolbar = (android.support.v7.widget.Toolbar) bindings[1];
        this.txtCategoryIds = (android.widget.TextView) bindings[9];
        this.txtNotificationMode = (android.widget.TextView) bindings[11];
        this.txtRegionIds = (android.widget.TextView) bindings[5];
        this.txtTemp = (android.widget.TextView) bindings[3];
        this.txtTemp1 = (android.widget.TextView) bindings[7];
        setRootTag(root);
        // The first pass has nothing to apply and only clears the pending bits.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag this class uses, standing for invalidate all, since it has
                // no variables.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from construction until the first executeBindings pass clears the word,
            // and becomes true again only when invalidateAll runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every variable id is turned down, so values passed through the generic setVariable path
        // have no effect on this layout.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields exist, so no change callback ever requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Clearing the flags is the whole pass: no view is changed, so switch states and texts
            // come from the layout or from code that uses the fields.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    /**
     * Factory methods
     */
    public static ActivitySettingsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivitySettingsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ActivitySettingsBinding>inflate(inflater, co.velnedex.page.R.layout.activity_settings, root, attachToRoot, bindingComponent);
    }
    public static ActivitySettingsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivitySettingsBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent and attachToRoot false, then goes through bind so the tag
        // check applies.
        return bind(inflater.inflate(co.velnedex.page.R.layout.activity_settings, null, false), bindingComponent);
    }
    public static ActivitySettingsBinding bind(View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivitySettingsBinding bind(View view, DataBindingComponent bindingComponent) {
        // A root without exactly this layout tag, including a null tag, throws RuntimeException
        // rather than being bound.
        if (!"layout/activity_settings_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivitySettingsBinding(bindingComponent, view);
    }
}
