/*
 * Data-binding class for the activity_get_started layout that gives typed fields for its views and
 * has no bound variables. The constructor maps the inflated tree into a six-slot array and casts
 * each slot to its field. Slot 0 is the root and slots 1–5 are the views whose ids are listed in
 * sViewsWithIds. The static inflate and bind overloads funnel into DataBindingUtil or the
 * constructor, using the default binding component when none is given. Since nothing is bound, a
 * rebind only clears the dirty flag.
 */
package co.velnedex.page.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import co.velnedex.page.R;
import co.velnedex.page.common.BViewPager;

import me.relex.circleindicator.CircleIndicator;

public class ActivityGetStartedBinding extends ViewDataBinding {

    /**
     * The layout has no included layouts, so mapBindings gets null for them.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Each id maps to its slot in the bindings array, and these numbers must match the casts
        // in the constructor.
        sViewsWithIds.put(R.id.view_pager, 1);
        sViewsWithIds.put(R.id.bottom_bar, 2);
        sViewsWithIds.put(R.id.btn_skip, 3);
        sViewsWithIds.put(R.id.indicator, 4);
        sViewsWithIds.put(R.id.btn_naxt, 5);
    }
    public final RelativeLayout activityGetStarted;
    public final RelativeLayout bottomBar;
    public final Button btnNaxt;
    public final Button btnSkip;
    public final CircleIndicator indicator;
    public final BViewPager viewPager;
    private long mDirtyFlags = -1L;

    public ActivityGetStartedBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Six is the array size: the root plus five views with ids.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.activityGetStarted = (RelativeLayout) bindings[0];
        // Clears the layout tag that bind checked, which is why binding the same view a second
        // time fails that check; setRootTag then ties this binding to the root.
        this.activityGetStarted.setTag(null);
        this.bottomBar = (RelativeLayout) bindings[2];
        this.btnNaxt = (Button) bindings[5];
        this.btnSkip = (Button) bindings[3];
        this.indicator = (CircleIndicator) bindings[4];
        this.viewPager = (BViewPager) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only flag and marks the whole layout dirty.
            mDirtyFlags = 0x1L;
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
        // No variables exist, so every id is rejected with false.
        switch (variableId) {
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Reads and clears the flags under the lock; with no expressions there is nothing else to
        // apply.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static ActivityGetStartedBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityGetStartedBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
                                                    DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_get_started, root, attachToRoot, bindingComponent);
    }

    public static ActivityGetStartedBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityGetStartedBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the root gets no parent layout params.
        return bind(inflater.inflate(R.layout.activity_get_started, null, false), bindingComponent);
    }

    public static ActivityGetStartedBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityGetStartedBinding bind(android.view.View view, DataBindingComponent bindingComponent) {
        // The expected tag names this layout, so a view from another layout, or one already bound,
        // fails here with its actual tag in the message.
        if (!"layout/activity_get_started_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityGetStartedBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
