/*
 * Shows stored media entities as a two-column grid of square cells. A MediasPresenter reads the
 * entities from the database off the main thread and owns the list the adapter displays. Each
 * finished load refills that list and calls refreshAdapter, which rebinds the adapter, updates the
 * empty flag and stops the pull-to-refresh spinner. Tapping a cell opens MediaPagerActivity at
 * that position, and a pager event can show a hint over the grid.
 */
package co.velnedex.page.V3.Home.media;

import android.databinding.DataBindingUtil;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.velnedex.page.R;
import co.velnedex.page.V3.adapter.FPDataBindingBaseAdapter;
import co.velnedex.page.V3.data.entity.MediaEntity;
import co.velnedex.page.V3.events.HomePagerEvents;
import co.velnedex.page.V3.util.HintUtil;
import co.velnedex.page.databinding.FragmentMediasBinding;
import co.velnedex.page.databinding.RowMediaBinding;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MediasFragment extends Fragment implements MediasView {
    private static final String ARG_WIDTH = "param1";
    private static final String ARG_TITLE = "param3";
    private int sWidth;
    private String title;
    private FPDataBindingBaseAdapter<MediaEntity> adapter;
    private MediasPresenter presenter;
    private FragmentMediasBinding binding;

    public MediasFragment() {
    }

    /**
     * Puts the width and title in the arguments bundle so they survive fragment re-creation;
     * onCreate reads them back.
     */
    public static MediasFragment newInstance(int sWidth, String title) {
        MediasFragment fragment = new MediasFragment();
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
            // If the title key is absent, the default is used.
            title = getArguments().getString(ARG_TITLE, "Velnedex");
        }
        // Constructing the presenter already starts a load before any view exists, so the list may
        // be filled by the time onCreateView attaches.
        presenter = new MediasPresenter();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, in addition to the load started by the presenter's constructor.
        presenter.loadData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_medias, container, false);
        View view = binding.getRoot();
        binding.recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2, LinearLayoutManager.VERTICAL, false));
        binding.recyclerView.setHasFixedSize(true);
        // The adapter gets the presenter's own list object, and the delegate below also reads rows
        // from that list by position.
        adapter = new FPDataBindingBaseAdapter<>(getActivity(), presenter.arrMedias, R.layout.row_media);
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.addItemDecoration(new ItemDecorationAlbumColumns(0));
        adapter.setDelegate(new FPDataBindingBaseAdapter.FPAdapterDelegate<RowMediaBinding>() {
            @Override
            public void onBindViewHolder(RowMediaBinding binding, int position) {
                binding.setMedia(presenter.arrMedias.get(position));
            }

            @Override
            public void onItemClickedAt(int position) {
                // The clicked position is passed as the starting page.
                startActivity(MediaPagerActivity.getStartIntent(getActivity(),position));
            }
        });
        binding.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadData();
            }
        });
        // Each cell is a square half the width wide: a width of 1080 gives 540 by 540, and an odd
        // width of 1081 also gives 540 because of integer division.
        adapter.setRowSize(sWidth / 2, sWidth / 2);
        binding.setIsEmpty(presenter.arrMedias.size() == 0);
        // Attaching comes last because attachView may call refreshAdapter at once, and that needs
        // the adapter and binding set above.
        presenter.attachView(this);
        return view;
    }

    /**
     * Applies the same offset to all four sides of every item; it is created with 0, so items sit
     * edge to edge.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(HomePagerEvents event) {
        // Because of the &&, the hint task is posted only when selection is 3. Posting defers it
        // to the view's message queue, and the isVisible check then skips it if the fragment was
        // hidden in the meantime.
        if (event.selection == 3 && binding.hintView.post(new Runnable() {
            @Override
            public void run() {
                if (isVisible()) {
                    HintUtil.getInstance().addHintToView(binding.hintView, getActivity(), HintUtil.HintMessage.HINT_MEDIA, 1);
                }
            }
        })) ;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so pager events sent while the fragment is
        // stopped do not reach onMessage.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void refreshAdapter() {
        adapter.setDataSource(presenter.arrMedias);
        binding.setIsEmpty(presenter.arrMedias.size() == 0);
        // The spinner is stopped one second after the data arrives rather than at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                binding.refreshLayout.setRefreshing(false);
            }
        }, 1000);
    }
}
