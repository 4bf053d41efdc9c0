/*
 * Shows either regions or brands, chosen by the newInstance flag, as a multi-select list and
 * writes the chosen ids to the user record when a ReadInterestEvents asks for them. The presenter
 * owns both lists and the user; the adapter reads the active list through its listener and keeps
 * the selected indexes. As the SelectIntrestsView, the fragment gets refreshAdapter, which syncs
 * the marks with the user's saved ids, and showNetworkError, whose container retries the load when
 * tapped. Events arrive only between onStart and onStop.
 */
package co.velnedex.page.V3.Home.get_start;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.velnedex.page.R;
import co.velnedex.page.V3.Home.settings.SelectIntrestsPresenter;
import co.velnedex.page.V3.Home.settings.SelectIntrestsView;
import co.velnedex.page.V3.adapter.MultiSelectionAdapter;
import co.velnedex.page.V3.data.entity.UserEntity;
import co.velnedex.page.V3.events.ReadInterestEvents;
import co.velnedex.page.databinding.FragmentSetInterestBinding;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link SetInterestFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SetInterestFragment extends Fragment implements SelectIntrestsView {
    // the fragment initialization parameters
    private static final String ARG_IS_SELECT_REGION = "param1";

    /**
     * Set only when the host implements OnSetInterestDelegate, otherwise it stays null, and it is
     * cleared in onDetach.
     */
    private OnSetInterestDelegate mListener;
    private boolean isSelectRegion;
    private FragmentSetInterestBinding binding;
    private SelectIntrestsPresenter presenter;
    private MultiSelectionAdapter adapter;

    public SetInterestFragment() {
    }

    public static SetInterestFragment newInstance(boolean isSelectRegion) {
        SetInterestFragment fragment = new SetInterestFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_SELECT_REGION, isSelectRegion);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created only when arguments exist, so the fragment must come from
        // newInstance. Every later method dereferences presenter.
        if (getArguments() != null) {
            isSelectRegion = getArguments().getBoolean(ARG_IS_SELECT_REGION);
            presenter = new SelectIntrestsPresenter(isSelectRegion);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        this.binding = DataBindingUtil.inflate(inflater, R.layout.fragment_set_interest, container, false);
        View view = this.binding.getRoot();
        adapter = new MultiSelectionAdapter(new MultiSelectionAdapter.MultiselectionListner() {
            @Override
            public List getSource() {
                // The list the adapter shows is picked by the presenter's own isSelectRegion flag,
                // the same flag getView uses for row text.
                return presenter.isSelectRegion?presenter.arrRegions:presenter.arrBrands;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = layoutInflater.inflate(R.layout.row_selection_getstart, null);
                }
                // INVISIBLE rather than GONE keeps the mark's space, so rows line up whether or
                // not they are selected.
                if (adapter.isSelected(position)) {
                    convertView.findViewById(R.id.v2_row_selectionMark).setVisibility(View.VISIBLE);
                } else {
                    convertView.findViewById(R.id.v2_row_selectionMark).setVisibility(View.INVISIBLE);
                }
                ((TextView) convertView.findViewById(R.id.v2_row_selectionText)).setText(presenter.isSelectRegion ? presenter.arrRegions.get(position).toString() : presenter.arrBrands.get(position).toString());

                return convertView;
            }
        }, null);
        binding.listView.setAdapter(adapter);
        binding.listView.setOnItemClickListener((parent, clickedView, position, id) -> {
            adapter.onClickItemAt(position);
        });
        // Because && binds tighter than ||, this reads as (region mode and no regions) or (brand
        // mode and no brands). The spinner shows only while the active list is empty.
        if (isSelectRegion && presenter.arrRegions.size() == 0 || (!isSelectRegion) && presenter.arrBrands.size() == 0)
            binding.progressBar.setVisibility(View.VISIBLE);
        else
            binding.progressBar.setVisibility(View.GONE);

        // Attached only after the adapter and click handlers exist, since refreshAdapter and
        // showNetworkError use the binding and adapter.
        presenter.attachView(SetInterestFragment.this);
        binding.networkErrorContainer.setOnClickListener(v -> {
            // The spinner comes back only if nothing is loaded yet. refreshAdapter or
            // showNetworkError hides it again once the retry finishes.
            if (isSelectRegion && presenter.arrRegions.size() == 0 || (!isSelectRegion) && presenter.arrBrands.size() == 0)
                binding.progressBar.setVisibility(View.VISIBLE);
            binding.networkErrorContainer.setVisibility(View.GONE);
            if (presenter.isSelectRegion) {
                presenter.loadRegions();
            } else
                presenter.loadBrands();
        });
        return view;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(ReadInterestEvents event) {
        // Selection 0 targets the region fragment and 1 the brand fragment, so each instance on
        // the bus saves only its own kind. Selected indexes [0, 2] store the ids of arrRegions[0]
        // and arrRegions[2], replacing the earlier list completely.
        if (event.selection == 0 && isSelectRegion == true) {//THIS ADAPTER HANDLE REGION'S SELECTION
            UserEntity user = presenter.getUser();
            List<Integer> arr = new ArrayList<>();
            if (presenter.isSelectRegion) {
                for (int i : adapter.getSelectedIndexes())
                    arr.add(presenter.arrRegions.get(i).idRegion);
                user.setRegionIds(arr);
            }
            // save runs even when the inner mode check fails, in which case the user is saved
            // without changes.
            user.save();
        } else if (event.selection == 1 && isSelectRegion == false) {//THIS ADAPTER HANDLE BRANDS'S SELECTION
            UserEntity user = presenter.getUser();
            List<Integer> arr = new ArrayList<>();
            if (!presenter.isSelectRegion) {
                for (int i : adapter.getSelectedIndexes())
                    arr.add(presenter.arrBrands.get(i).idbrand);
                user.setBrandIds(arr);
            }
            user.save();
        }
    }

    @Override
    public void onDestroyView() {
        // Detached before super so the presenter stops calling back into a view whose binding is
        // being torn down.
        presenter.detachView();
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so a ReadInterestEvents posted while this fragment is
        // stopped does not save its selection.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnSetInterestDelegate) {
            mListener = (OnSetInterestDelegate) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void showProgress(boolean bVisibe) {

    }

    @Override
    public void refreshAdapter() {
        binding.networkErrorContainer.setVisibility(View.GONE);
        UserEntity entity = presenter.getUser();
        if (presenter.isSelectRegion) {
            // If the active list is still empty after a load, the spinner stays visible.
            if (presenter.arrRegions.size() > 0)
                binding.progressBar.setVisibility(View.GONE);
            // With no saved ids, the current selection is left as it is. Otherwise every index is
            // explicitly added or removed, so saved ids [3] against region ids [1, 3, 5] select
            // index 1 and clear 0 and 2.
            if(entity.getRegionIds()!=null){
                for (int i = 0; i < presenter.arrRegions.size(); i++) {
                    if (entity.getRegionIds().contains(presenter.arrRegions.get(i).idRegion))
                        adapter.addSelection(i);
                    else
                        adapter.removeSelection(i);
                }
            }
        } else {
            if (presenter.arrBrands.size() > 0)
                binding.progressBar.setVisibility(View.GONE);
            if(entity.getBrandIds()!=null){
                for (int i = 0; i < presenter.arrBrands.size(); i++) {
                    if (entity.getBrandIds().contains(presenter.arrBrands.get(i).idbrand))
                        adapter.addSelection(i);
                    else
                        adapter.removeSelection(i);
                }
            }
        }
        // Redraws rows so getView repaints the selection marks from the updated adapter state.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showNetworkError() {
        // The spinner and error container are shown in turn, so only one of them is visible after
        // a failed load.
        binding.progressBar.setVisibility(View.GONE);
        binding.networkErrorContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Callback that a hosting activity may implement to receive
     * interactions from this fragment.
     * <p>
     * See the Android Training lesson <a href=
     * "http://developer.android.com/training/basics/fragments/communicating.html"
     * >Communicating with Other Fragments</a> for more information.
     */
    public interface OnSetInterestDelegate {
        /**
         * Declared for hosts to implement, but the code here never calls it on mListener.
         */
        void onFragmentInteraction(Uri uri);
    }
}
