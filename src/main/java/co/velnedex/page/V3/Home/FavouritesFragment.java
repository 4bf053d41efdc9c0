/*
 * Shows the user's bookmarked pages as a single-column, drag-sortable list with an edit mode,
 * driven by FavouritesPresenter. The presenter owns the bookmark list, and the adapter is given
 * that list, so the presenter's loads, moves and deletes reach the screen through refreshAdapter.
 * Broadcasts for settings changes and favourites reloads make the presenter re-read the database,
 * while pull-to-refresh also re-checks every page online. Rows report taps, deletes and drag moves
 * back to the presenter. The broadcast receiver lives from onCreate to onDestroy, and EventBus
 * hint events arrive only between onStart and onStop.
 */
package co.velnedex.page.V3.Home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import co.velnedex.page.R;
import co.velnedex.page.V3.Home.pages.PagesPagerActivity;
import co.velnedex.page.V3.adapter.VelnedexBaseAdapter;
import co.velnedex.page.V3.data.entity.BookmarkEntity;
import co.velnedex.page.V3.events.HomePagerEvents;
import co.velnedex.page.V3.util.HintUtil;
import co.velnedex.page.databinding.FragmentFavouritesBinding;
import co.velnedex.page.facebook.FbPage;
import co.velnedex.page.v2.DragSortRecycler;
import co.velnedex.page.v2.ViewFBPageAsGrid;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FavouritesFragment extends Fragment implements FavouritesView {
    /**
     * Bundle keys that carry the row width and title from newInstance into onCreate.
     */
    private static final String ARG_WIDTH = "param1";
    private static final String ARG_TITLE = "param2";

    private FavouritesPresenter presenter;
    private FragmentFavouritesBinding binding;
    private VelnedexBaseAdapter<BookmarkEntity> adapter;
    /**
     * Shared by the menu item and the floating button, and passed to the adapter on every toggle.
     */
    private boolean isEditing;
    private BroadcastReceiver receiver;
    private String title;
    /**
     * Row width in pixels for the row LayoutParams; stays 0 when the fragment has no arguments.
     */
    private int sWidth;

    public FavouritesFragment() {

    }

    /**
     * sWidth sets each row's size: rows are sWidth wide and sWidth / 2 tall, so 1080 gives 1080 x
     * 540. When no title argument is present, onCreate uses "Velnedex".
     */
    public static FavouritesFragment newInstance(int sWidth, String title) {
        FavouritesFragment fragment = new FavouritesFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_WIDTH, sWidth);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            sWidth = getArguments().getInt(ARG_WIDTH);
            title = getArguments().getString(ARG_TITLE, "Velnedex");
        }

        // Created here rather than in onCreateView, so it outlives a recreated view. Its
        // constructor already starts loading bookmarks before any view is attached.
        presenter = new FavouritesPresenter();

        // Both actions only re-read the database, passing false so no online page check is
        // started.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                presenter.loadData(false);
            }
        };

        IntentFilter filter1 = new IntentFilter("SETTINGS_CHANGE_ACTION");
        IntentFilter filter2 = new IntentFilter("RELOAD_FAVORITES");

        // Registered on the activity; onDestroy unregisters it.
        getActivity().registerReceiver(receiver, filter1);
        getActivity().registerReceiver(receiver, filter2);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_favourites, container, false);
        View view = binding.getRoot();
        // A grid with a span count of 1 lays the rows out as one vertical column.
        binding.recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false));
        binding.recyclerView.setHasFixedSize(true);
        // The adapter is given presenter.arrBookmarks, the list the presenter fills, reorders and
        // shrinks.
        adapter = new VelnedexBaseAdapter<>(getActivity(), presenter.arrBookmarks);
        binding.recyclerView.setAdapter(adapter);
        // Listeners and the row delegate are set up before attachView, which can call
        // refreshAdapter at once if bookmarks have already loaded.
        setListner();
        presenter.attachView(this);
        return view;
    }

    /**
     * Delivered on the main thread. For selection 1 the hint is added in a runnable queued on the
     * hint view, and only if the fragment is still visible when it runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(HomePagerEvents event) {
        if(event.selection == 1){
            binding.hintView.post(() -> {
                if(isVisible())
                    HintUtil.getInstance().addHintToView(binding.hintView, getActivity(), HintUtil.HintMessage.HINT_FAVOURITES, 0);
            });
        }
    }

    /**
     * Unregisters the receiver from onCreate and detaches the view. Loads still in flight then
     * skip refreshAdapter because of the presenter's isViewAttached checks.
     */
    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(receiver);
        presenter.detachView();
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so onMessage is delivered only while the fragment
        // is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_fragment_mybookmarks, menu);
        // Hides the search item that the shared menu resource inflates.
        menu.findItem(R.id.action_search).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_edit_bookmarks:
                // Toggles the same flag and icon as the floating button. notifyDataSetChanged
                // rebinds every row so each one picks up Edit or Normal mode.
                isEditing = !isEditing;
                adapter.setIsEditing(isEditing);
                adapter.notifyDataSetChanged();
                binding.editFloatingButton.setImageResource(
                        isEditing ? R.drawable.ic_action_check_white : R.drawable.ic_drawer);
                return true;
            // Consumed without doing anything.
            case R.id.action_search_bookmarks:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void setListner() {
        DragSortRecycler dragSortRecycler = new DragSortRecycler();
        // Dragging starts only from a row's v2_btnPagesSwap view. The same object is added below
        // as a decoration, a touch listener and a scroll listener.
        dragSortRecycler.setViewHandleId(R.id.v2_btnPagesSwap);

        dragSortRecycler.setOnItemMovedListener((from, to) -> {
            // Drag positions are mapped through adapter.getExactPosition before they are used as
            // list indexes. swapPages ignores results that are equal or negative.
            int fromPosition = adapter.getExactPosition(from);
            int toPosition = adapter.getExactPosition(to);
            presenter.swapPages(fromPosition, toPosition);
        });

        binding.recyclerView.setItemAnimator(null);
        binding.recyclerView.addItemDecoration(dragSortRecycler);
        // Adds a 1 pixel gap below each row.
        binding.recyclerView.addItemDecoration(new ItemDecorationAlbumColumns(1));
        binding.recyclerView.addOnItemTouchListener(dragSortRecycler);
        binding.recyclerView.addOnScrollListener(dragSortRecycler.getScrollListener());

        // Reloads with an online page check. The spinner is hidden after a fixed 2000 ms, whether
        // or not loading has finished.
        binding.refreshLayout.setOnRefreshListener(() -> {
            presenter.loadData(true);
            new Handler().postDelayed(() -> binding.refreshLayout.setRefreshing(false), 2000);
        });

        // Row callbacks. Their position is the index passed to setFbPage in onBindViewHolder,
        // which is also the index into presenter.arrBookmarks.
        ViewFBPageAsGrid.ViewFBPageAsGridDelegate delegate = new ViewFBPageAsGrid.ViewFBPageAsGridDelegate() {
            @Override
            public void onDetails(int position) {
                // The pager receives the whole bookmark list plus the tapped index.
                Intent intent = PagesPagerActivity.getStartIntent(getActivity(),
                        presenter.arrBookmarks,
                        position);
                startActivity(intent);
            }

            @Override
            public void onDelete(int position) {
                presenter.deletePage(position);
            }

            @Override
            public boolean onAddOrDeletePage(FbPage page) {
                return true;
            }

            @Override
            public FbPage onSearchPage(String pageId) {
                return null;
            }
        };

        adapter.setDelegate(new VelnedexBaseAdapter.BaseAdapterDelegate() {
            @Override
            public ViewGroup onCreateViewHolder(ViewGroup parent) {
                ViewFBPageAsGrid row = new ViewFBPageAsGrid(getActivity());
                row.setLayoutParams(new LinearLayout.LayoutParams(sWidth, sWidth / 2));
                return row;
            }

            @Override
            public void onBindViewHolder(ViewGroup v, int position) {
                ViewFBPageAsGrid row = (ViewFBPageAsGrid) v;
                // The mode is read from the adapter on every bind, which is why each toggle calls
                // notifyDataSetChanged.
                row.setMode(adapter.isEditing() ? ViewFBPageAsGrid.Mode.Edit : ViewFBPageAsGrid.Mode.Normal);
                row.setFbPage(presenter.arrBookmarks.get(position).page.getFbPage(), position, delegate, false, false);
            }
        });

        // Mirrors action_edit_bookmarks: the button shows a check mark while editing and the
        // drawer icon otherwise.
        binding.editFloatingButton.setOnClickListener(view -> {
            isEditing = !isEditing;
            adapter.setIsEditing(isEditing);
            adapter.notifyDataSetChanged();
            binding.editFloatingButton.setImageResource(
                    isEditing ? R.drawable.ic_action_check_white : R.drawable.ic_drawer);
        });
    }

    /**
     * Called by the presenter after each load, swap and delete; hands the current list to the
     * adapter again.
     */
    @Override
    public void refreshAdapter() {
        adapter.setDataSource(presenter.arrBookmarks);
    }


    /**
     * Adds only a bottom offset, in pixels, under every row and leaves the other sides untouched.
     */
    private class ItemDecorationAlbumColumns extends RecyclerView.ItemDecoration {

        private int space;

        public ItemDecorationAlbumColumns(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = space;
        }
    }
}
