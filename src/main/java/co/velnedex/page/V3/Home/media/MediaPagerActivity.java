/*
 * Pages through all stored media items in a ViewPager, opening at the position passed to
 * getStartIntent, and lets the user share or delete the current one. MediaPagerPresenter owns the
 * list and the selected index, and this activity reads both fields directly. It redraws in
 * refreshAdapter whenever the presenter reports loaded data. Each page is a MediaFragment built
 * from the item at its position, and those fragments call back through MediaFragmentDelegate to
 * show or hide the bound action bar.
 */
package co.velnedex.page.V3.Home.media;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import co.velnedex.page.R;
import co.velnedex.page.V3.adapter.VelnedexBaseViewPagerAdapter;
import co.velnedex.page.V3.base.FPBaseActivity;
import co.velnedex.page.V3.data.entity.MediaEntity;
import co.velnedex.page.V3.events.MediaEntityEvents;
import co.velnedex.page.V3.util.DialogUtil;
import co.velnedex.page.databinding.ActivityMediaPagerBinding;

public class MediaPagerActivity extends FPBaseActivity implements MediaPagerView, MediaFragment.MediaFragmentDelegate {
    private ActivityMediaPagerBinding binding;
    private MediaPagerPresenter presenter;
    private VelnedexBaseViewPagerAdapter adapter;
    /**
     * Set when opening and after a confirmed delete, so refreshAdapter jumps to the selection only
     * then; refreshAdapter clears it after the jump.
     */
    private boolean shodSelectIndex;

    /**
     * The selection is wrapped in a serializable MediaEntityEvents under the "param" extra, which
     * onCreate reads back.
     */
    public static Intent getStartIntent(Context context, int selection) {
        MediaEntityEvents param = new MediaEntityEvents(selection);
        Intent intent = new Intent(context, MediaPagerActivity.class);
        intent.putExtra("param", param);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_media_pager);
        setActionBar(binding.toolbar);

        // The page listener reads presenter only when a page is selected, so it can be registered
        // before presenter is created below.
        setListner();

        binding.setIsShowActionBar(true);

        adapter = new VelnedexBaseViewPagerAdapter(getSupportFragmentManager(), new VelnedexBaseViewPagerAdapter.Delegate() {
            @Override
            public CharSequence getFragmentTitle(int position) {
                return "";
            }

            @Override
            public Fragment getFragmentAt(int position) {
                // Reads the presenter's list at the moment the pager asks for a page, so it
                // reflects the latest load.
                return MediaFragment.newInstance(presenter.arrMedias.get(position));
            }
        });
        binding.viewpager.setAdapter(adapter);

        MediaEntityEvents param = (MediaEntityEvents) getIntent().getSerializableExtra("param");
        // Without the extra no presenter is created, and the share and delete buttons get no
        // listeners.
        if(param != null) {
            shodSelectIndex = true;
            // The presenter starts loading in its constructor. attachView refreshes at once if the
            // data is already there; otherwise the load callback does it.
            presenter = new MediaPagerPresenter(param.selection);
            presenter.attachView(this);
            binding.btnShare.setOnClickListener(v -> {
                // Once the last item is deleted nothing is selected, and there is nothing to share.
                if (presenter.selection < 0 || presenter.selection >= presenter.arrMedias.size()) {
                    return;
                }
                MediaEntity mediaEntity = presenter.arrMedias.get(presenter.selection);
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Velnedex shared media from " + mediaEntity.title);
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Velnedex shared media from " + mediaEntity.title);
                Uri uri = Uri.parse(mediaEntity.getThumbnailUrl());
                sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
                if(mediaEntity.isVideo()) {
                    sharingIntent.setType("video/*");
                } else {
                    sharingIntent.setType("image/*");
                }

                try{
                    startActivity(Intent.createChooser(sharingIntent,"Share media from Velnedex using..."));
                }catch (ActivityNotFoundException exception){
                    DialogUtil.showToast("No App Available");
                }
            });

            binding.btnDelete.setOnClickListener(v -> {
                DialogUtil.showAlertWithMessages(this, "No", "Yes", "Are you sure to delete?", null,
                        () -> {
                            // Re-arms the jump so the reload started by deleteMedia rebinds the
                            // pager at the adjusted selection.
                            shodSelectIndex = true;
                            presenter.deleteMedia(presenter.selection);
                        });
            });

        }
    }

    @Override
    protected void onFBUserLoggedIn(String token) {

    }

    @Override
    protected void onFBUserLoggedOut() {

    }

    @Override
    public void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }

    //region MediaPagerView
    @Override
    public void refreshAdapter() {
        // The count follows the presenter's list, which loadData refills on every load.
        adapter.setCount(presenter.arrMedias.size());
        if(shodSelectIndex && presenter.selection >= 0) {
            shodSelectIndex = false;
            // Rebinding the adapter makes the pager lay out its pages again from the new count
            // before the jump below.
            binding.viewpager.setAdapter(adapter);
            // There is no smooth scroll. For example, selection 2 in a list of 5 lands on the
            // third page, and the title below reads "3 of 5".
            binding.viewpager.setCurrentItem(presenter.selection, false);
            new Handler().postDelayed(() -> binding.progressContainer.setVisibility(View.GONE), 500);
            binding.txtTitle.setText((presenter.selection + 1) + " of " + presenter.arrMedias.size());
            binding.txtSubTitle.setText(presenter.arrMedias.get(presenter.selection).title);
            binding.txtDateTime.setText(presenter.arrMedias.get(presenter.selection).getDate());
        }
    }
    //endregion

    //region MediaFragmentDelegate
    @Override
    public void onShowActionBar(boolean isShow) {
        binding.setIsShowActionBar(isShow);
    }

    @Override
    public void toggleActionBar() {
        // Flips the bound flag when MediaFragment reports an image tap.
        binding.setIsShowActionBar(!binding.getIsShowActionBar());
    }
    //endregion

    //region private methods
    private void setListner() {
        binding.viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the presenter's selection in step with the visible page, which share and
                // delete act on.
                presenter.onPageSelected(position);
                binding.txtTitle.setText((position + 1) + " of " + presenter.arrMedias.size());
                binding.txtSubTitle.setText(presenter.arrMedias.get(position).title);
                binding.txtDateTime.setText(presenter.arrMedias.get(position).getDate());
            }
        });
    }
    //endregion
}
