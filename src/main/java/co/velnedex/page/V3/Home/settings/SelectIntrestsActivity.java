/*
 * Shows a multi-select list of either regions or brands and writes the chosen ids back to the
 * stored user when the screen is left. A boolean extra in the start intent picks which of the two
 * lists is used. The activity builds the list adapter first and then attaches the presenter. The
 * presenter's loads fill its public lists and call refreshAdapter, which marks the entries already
 * saved on the user. Both the hardware back key and the toolbar home button go through moveBack,
 * which saves the selection and finishes with RESULT_OK.
 */
package co.velnedex.page.V3.Home.settings;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import co.velnedex.page.R;
import co.velnedex.page.V3.adapter.MultiSelectionAdapter;
import co.velnedex.page.V3.base.FPBaseActivity;
import co.velnedex.page.V3.data.entity.UserEntity;
import co.velnedex.page.V3.util.DialogUtil;
import co.velnedex.page.databinding.ActivitySelectIntrestsBinding;

import java.util.ArrayList;
import java.util.List;

public class SelectIntrestsActivity extends FPBaseActivity implements SelectIntrestsView {

    /**
     * Extras key for the mode flag: true lists regions, false lists brands.
     */
    private static final String ARG_IS_SELECT_REGION = "param1";

    private MultiSelectionAdapter adapter;
    private SelectIntrestsPresenter presenter;
    private ActivitySelectIntrestsBinding binding;

    /**
     * Callers should start the screen through this intent, because onCreate refuses an intent that
     * carries no extras bundle.
     */
    public static Intent getStartIntent(Context context, boolean isSelectRegion) {
        Intent intent = new Intent(context, SelectIntrestsActivity.class);
        Bundle b = new Bundle();
        b.putBoolean(ARG_IS_SELECT_REGION, isSelectRegion);
        intent.putExtras(b);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_select_intrests);
        setActionBar();
        Bundle b = getIntent().getExtras();
        if (b == null) {
            // The default of true in the next step only applies when a bundle exists but lacks the
            // key; with no bundle at all, creation stops here.
            throw new ClassCastException("SelectIntrestsActivity must pass parameter as bundle");
        }
        presenter = new SelectIntrestsPresenter(b.getBoolean(ARG_IS_SELECT_REGION, true));
        getSupportActionBar().setTitle("Select Intrested " + (presenter.isSelectRegion ? "Regions" : "Categories"));
        // The adapter must exist before attachView, because attaching starts the loads whose
        // callbacks call refreshAdapter and use the adapter.
        setData();
        presenter.attachView(this);
    }

    @Override
    protected void onFBUserLoggedIn(String token) {

    }

    @Override
    protected void onFBUserLoggedOut() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is consumed here so the selection is saved through moveBack instead of the
                // default finish.
                moveBack();
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                moveBack();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    private void setActionBar() {
        setSupportActionBar(binding.toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_action_back);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void setData() {
        // getSource hands the adapter the presenter's live list, so its contents follow every
        // reload without a new adapter; no list argument is passed.
        adapter = new MultiSelectionAdapter(new MultiSelectionAdapter.MultiselectionListner() {
            @Override
            public List getSource() {
                return presenter.isSelectRegion ? presenter.arrRegions : presenter.arrBrands;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View v = convertView;
                // Recycled rows are reused; only the mark visibility and the text are reset for
                // each position.
                if (v == null) {
                    LayoutInflater vi;
                    vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.row_selection, null);
                }
                // Mark visibility is set in both branches, because a reused row may still show the
                // previous row's state.
                if (adapter.isSelected(position)) {
                    v.findViewById(R.id.v2_row_selectionMark).setVisibility(View.VISIBLE);
                } else {
                    v.findViewById(R.id.v2_row_selectionMark).setVisibility(View.GONE);
                }
                ((TextView) v.findViewById(R.id.v2_row_selectionText)).setText(presenter.isSelectRegion ? presenter.arrRegions.get(position).toString() : presenter.arrBrands.get(position).toString());
                return v;
            }

        }, null);
        binding.listView.setAdapter(adapter);
        binding.listView.setOnItemClickListener((parent, view, position, id) -> {
            adapter.onClickItemAt(position);
        });
    }

    @Override
    public void showProgress(final boolean isShow) {
        if (isShow) {
            // progressDialog comes from the base activity; the message is set after show.
            progressDialog.show();
            progressDialog.setMessage("Loading, please wait...");
        } else
            progressDialog.dismiss();
    }

    /**
     * Mirrors the stored user's ids onto the list now shown. If the stored ids are null, existing
     * marks within the list are left as they are.
     */
    @Override
    public void refreshAdapter() {
        UserEntity user = presenter.getUser();
        // A reloaded list may be shorter: marks past its end are dropped.
        for (Integer i : new ArrayList<>(adapter.getSelectedIndexes())) {
            if (i >= adapter.getCount())
                adapter.removeSelection(i);
        }
        if (presenter.isSelectRegion) {
            // Every index is either added or removed, so the marks end up exactly matching the
            // stored ids. For example, stored ids [7] over region ids [5, 7, 9] leave only index 1
            // marked.
            if (user.getRegionIds() != null) {
                for (int i = 0; i < presenter.arrRegions.size(); i++) {
                    if (user.getRegionIds().contains(presenter.arrRegions.get(i).idRegion)) {
                        adapter.addSelection(i);
                    } else
                        adapter.removeSelection(i);
                }

            }
        } else {
            if (user.getBrandIds() != null) {
                for (int i = 0; i < presenter.arrBrands.size(); i++) {
                    if (user.getBrandIds().contains(presenter.arrBrands.get(i).idbrand)) {
                        adapter.addSelection(i);
                    } else
                        adapter.removeSelection(i);
                }
            }
        }
        // One redraw after all the selection changes, not one per item.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showNetworkError() {
        DialogUtil.showToast("Network error!");
    }

    /**
     * Turns the marked indexes back into ids from the list now shown. For example, marks {0, 2}
     * over region ids [5, 7, 9] store [5, 9]. This replaces the user's previous ids for that kind
     * only and leaves the other kind untouched.
     */
    public void moveBack() {

        UserEntity user = presenter.getUser();
        List<Integer> arr = new ArrayList<>();
        if (presenter.isSelectRegion) {
            for (int i : adapter.getSelectedIndexes()) {
                arr.add(presenter.arrRegions.get(i).idRegion);
            }
            user.setRegionIds(arr);
        } else {
            for (int i : adapter.getSelectedIndexes()) {
                arr.add(presenter.arrBrands.get(i).idbrand);
            }
            user.setBrandIds(arr);
        }
        // The user is saved before the result is set and the screen closes, so the caller sees the
        // new ids when it handles RESULT_OK.
        user.save();
        Intent returnIntent = new Intent();
        setResult(RESULT_OK, returnIntent);
        finish();
    }
}
