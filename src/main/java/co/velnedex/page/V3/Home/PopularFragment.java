package co.velnedex.page.V3.Home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.velnedex.page.R;
import co.velnedex.page.V3.Home.pages.PagesPagerActivity;
import co.velnedex.page.V3.adapter.VelnedexBaseAdapter;
import co.velnedex.page.V3.data.entity.PopularEntity;
import co.velnedex.page.V3.events.HomePagerEvents;
import co.velnedex.page.V3.util.HintUtil;
import co.velnedex.page.databinding.FragmentPopularBinding;
import co.velnedex.page.facebook.FbPage;
import co.velnedex.page.v2.ViewFBPageAsGrid;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PopularFragment extends Fragment implements PopularView {
    private static final String ARG_WIDTH = "param1";
    private static final String ARG_TITLE = "param3";

    private int sWidth;
    private String title;

    private BroadcastReceiver receiver, receiverReload;
    private PopularPresenter presenter;
    private FragmentPopularBinding binding;
    private VelnedexBaseAdapter<PopularEntity> adapter;

    public static PopularFragment newInstance(int sWidth, String title) {
        PopularFragment fragment = new PopularFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_WIDTH, sWidth);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            sWidth = getArguments().getInt(ARG_WIDTH);
            title = getArguments().getString(ARG_TITLE, "Velnedex");

        }
        presenter = new PopularPresenter();

        // Settings changes reload local data, then fetch from the server.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                presenter.loadData(false);
                presenter.loadPopularFromVelnedexServer();
            }
        };
        receiverReload = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                adapter.notifyDataSetChanged();
            }
        };
        IntentFilter filter1 = new IntentFilter("SETTINGS_CHANGE_ACTION");
        // Both receivers are registered on the activity here and must be unregistered in
        // onDestroy.
        getActivity().registerReceiver(receiver, filter1);
        IntentFilter filter2 = new IntentFilter("RELOAD_Popular");
        getActivity().registerReceiver(receiverReload, filter2);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_popular, container, false);
        View view = binding.getRoot();
        // Two-column vertical grid; each cell is sized in onCreateViewHolder.
        binding.recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false));
        binding.recyclerView.setHasFixedSize(true);
        adapter = new VelnedexBaseAdapter<>(getActivity(), presenter.arrPopulars);
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.addItemDecoration(new ItemDecorationAlbumColumns(1));
        setListner();
        // Attached last so that refreshAdapter callbacks find the adapter and its delegate already
        // set.
        presenter.attachView(this);
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(HomePagerEvents e) {
        if (e.selection == 2) {
            // Posted to the hint view's queue so it runs after layout. The isVisible check skips
            // the hint if the fragment is hidden by then.
            binding.hintView.post(new Runnable() {
                @Override
                public void run() {
                    if (isVisible())
                        HintUtil.getInstance().addHintToView(binding.hintView, getActivity(), HintUtil.HintMessage.HINT_POPULAR, 1);
                }
            });
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events arrive only between onStart and onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(receiver);
        getActivity().unregisterReceiver(receiverReload);

        presenter.detachView();
        super.onDestroy();
    }


    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void refreshAdapter() {
        adapter.setDataSource(presenter.arrPopulars);
    }


    /**
     * Adds space pixels on every side. With 1, neighbouring cells are 2 px apart and outer edges 1
     * px.
     */
    private class ItemDecorationAlbumColumns extends RecyclerView.ItemDecoration {

        private int space;

        public ItemDecorationAlbumColumns(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {

            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;

            outRect.top = space;

        }
    }


    private void setListner() {
        final ViewFBPageAsGrid.ViewFBPageAsGridDelegate delegate = new ViewFBPageAsGrid.ViewFBPageAsGridDelegate() {
            @Override
            public void onDetails(int index) {

                Intent intent = PagesPagerActivity.getStartIntent(getActivity(), presenter.arrPopulars, index, null);
                startActivity(intent);

            }

            @Override
            public void onDelete(int index) {

            }

            @Override
            public boolean onAddOrDeletePage(FbPage fbPage) {
                boolean value = presenter.addOrDeleteBookmark(fbPage);
                // Tells the favourites and My Velnedex lists to reload after a bookmark change.
                presenter.sendBroadCast("RELOAD_FAVORITES");
                presenter.sendBroadCast("RELOAD_MyVelnedex");
                return value;
            }

            @Override
            public FbPage onSearchPage(String pageId) {
                return presenter.searchBookmark(pageId);
            }
        };

        adapter.setDelegate(new VelnedexBaseAdapter.BaseAdapterDelegate() {
            @Override
            public ViewGroup onCreateViewHolder(ViewGroup v) {
                ViewFBPageAsGrid row = new ViewFBPageAsGrid(getActivity());
                // Square cells of half the given width. For example, 1080 gives 540 × 540; with an
                // odd width, integer division drops a pixel.
                row.setLayoutParams(new RecyclerView.LayoutParams(sWidth / 2, sWidth / 2));
                return row;
            }

            @Override
            public void onBindViewHolder(ViewGroup v, int index) {
                ViewFBPageAsGrid row = (ViewFBPageAsGrid) v;
                // The mode is set on every bind, so recycled rows follow the adapter's current
                // edit state.
                row.setMode(adapter.isEditing() ? ViewFBPageAsGrid.Mode.Edit : ViewFBPageAsGrid.Mode.Normal);
                row.setFbPage(presenter.arrPopulars.get(index).page.getFbPage(), index, delegate, false, true);

            }
        });
    }
}
