/*
 * Shows the cloud side of backup or restore: a login prompt for guests, otherwise a list of
 * bookmarked pages and, when saving, an upload button. A SaveCloudPresenter built from the
 * "choosetype" argument drives it through the SaveCloudView callbacks setupView, refreshList,
 * showProgress and showAlert. In save mode data loads as soon as the view is created. In restore
 * mode it waits for the "Restore_from_cloud" broadcast that the host activity sends when this tab
 * is selected. Bookmark changes made from the list are reported to the host through
 * FragmentSaveCloudDelegate.
 */
package co.velnedex.page.V3.Home.Backup;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.velnedex.page.R;
import co.velnedex.page.V3.util.DialogUtil;
import co.velnedex.page.databinding.FragmentSaveCloudBinding;
import co.velnedex.page.facebook.FbPage;
import co.velnedex.page.models.PlatformEnum;
import co.velnedex.page.v2.RowPageSearch;
import co.velnedex.page.v2.SearchAdapter;

import java.util.List;

import retrofit2.Retrofit;

public class SaveCloudFragment extends Fragment implements SaveCloudView {
    private FragmentSaveCloudBinding binding;
    private Retrofit retrofit;
    SaveCloudPresenter presenter;
    FragmentSaveCloudDelegate delegate;
    SearchAdapter adapter;
    private ProgressDialog progressDialog;

    public static SaveCloudFragment newInstance(PlatformEnum.FileOperationType type) {
        SaveCloudFragment fragment = new SaveCloudFragment();
        Bundle args = new Bundle();
        args.putSerializable("choosetype", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required; newInstance always supplies them, so a fragment created any
        // other way fails here.
        if (getArguments() == null) {
            throw new ClassCastException("Must pass PlatformEnum.FileOperationType as bundle");
        }
        presenter = new SaveCloudPresenter((PlatformEnum.FileOperationType)getArguments().getSerializable("choosetype"));
        if (presenter.operationType == PlatformEnum.FileOperationType.READ) {
            // The receiver is created only in restore mode, which lets onDestroy use a null check
            // to decide whether to unregister.
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    presenter.loadData();
                }
            };
            IntentFilter filter = new IntentFilter("Restore_from_cloud");
            // Registered on the host activity, it stays active from onCreate until onDestroy,
            // across any recreation of this fragment's view.
            getActivity().registerReceiver(receiver, filter);
        }
    }

    private BroadcastReceiver receiver;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_save_cloud, container, false);
        View view = binding.getRoot();
        // Attaching before any load lets the presenter's callbacks reach this view.
        presenter.attachView(this);
        progressDialog = new ProgressDialog(getActivity());
        // Save mode loads at once; restore mode leaves loading to the broadcast receiver.
        if (presenter.operationType == PlatformEnum.FileOperationType.WRITE) {
            presenter.loadData();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        presenter.detachView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must implement FragmentSaveCloudDelegate; BackupActivity does, and any
            // other host fails here at attach time.
            delegate = (FragmentSaveCloudDelegate) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement FragmentSaveDeviceDelegate");
        }
    }

    @Override
    public void setupView(boolean isGuest) {
        if(isGuest) {
            binding.viewNeedLogin.setVisibility(View.VISIBLE);
            binding.viewLoginAfter.setVisibility(View.GONE);
        } else {
            binding.viewNeedLogin.setVisibility(View.GONE);
            binding.viewLoginAfter.setVisibility(View.VISIBLE);
            // Upload is offered only in save mode; in restore mode pages are picked from the list
            // instead.
            binding.btnUpload.setVisibility(presenter.operationType == PlatformEnum.FileOperationType.WRITE ? View.VISIBLE : View.GONE);
        }
        // Only restore mode wires the row listener into the adapter, so rows can fetch cloud pages
        // and toggle bookmarks; save mode passes null.
        if (presenter.operationType == PlatformEnum.FileOperationType.READ) {
            adapter = new SearchAdapter(getActivity(), listner);
        } else {
            adapter = new SearchAdapter(getActivity(), null);
        }
        binding.listview.setAdapter(adapter);
        binding.btnUpload.setOnClickListener((View view) -> {
            onUploadClicked(view);
        });
    }

    void onUploadClicked(View view) {
        presenter.uploadToCloud();
    }

    /**
     * Each callback forwards to the presenter, and the completion is passed through so results
     * come back to the row that asked.
     */
    RowPageSearch.RestoreCloudDialogListner listner = new RowPageSearch.RestoreCloudDialogListner() {
        @Override
        public void getPagesFromCloud(RowPageSearch.FbPageCompletion completion) {
            presenter.getPagesFromCloud(new RowPageSearch.FbPageCompletion() {
                @Override
                public void onCompleted(List<FbPage> fbpages) {
                    completion.onCompleted(fbpages);
                }
            });
        }

	    @Override
	    public void onCancel() {

	    }

        @Override
        public boolean onAddOrDeletePage(FbPage fbPage) {
            // The host is told before the toggle, so its result reports isUpdated as true whatever
            // the presenter returns.
            delegate.moveBookmarkUpdated();
            return presenter.onAddOrDeletePage(fbPage);
        }

        @Override
        public FbPage onSearchPage(String pageId) {
            return presenter.searchBookmark(pageId);
        }
    };

    @Override
    public void refreshList(List<FbPage> fbPages) {
        // Relies on setupView having created the adapter.
        adapter.setArray(fbPages);
    }

    @Override
    public void showProgress(boolean isShow, @Nullable String message) {
        // A null message clears any earlier text instead of being passed on.
        progressDialog.setMessage(message == null ? "" : message);
        if (isShow) {
            progressDialog.show();
        } else {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showAlert(@Nullable String message) {
        // Null messages are dropped without showing anything.
        if (message != null) {
            DialogUtil.showAlertWithMessages(getActivity(), message);
        }
    }

    public interface FragmentSaveCloudDelegate {
        void moveBookmarkUpdated();
    }
}
