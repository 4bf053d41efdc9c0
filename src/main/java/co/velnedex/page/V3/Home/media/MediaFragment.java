/*
 * Shows one stored media item as a pager page, built from only its id so the fragment can be
 * recreated from its arguments. onCreate turns the id into a MediaPresenter. onCreateView then
 * inflates the binding and attaches itself, which pushes the looked-up entity into the layout
 * through setMedia. Taps and zoom touches on the image go to the hosting activity through
 * MediaFragmentDelegate to show, hide or toggle its action bar, and the play button hands the
 * item's URI to another app as video.
 */
package co.velnedex.page.V3.Home.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.velnedex.page.R;
import co.velnedex.page.V3.data.entity.MediaEntity;
import co.velnedex.page.databinding.FragmentMediaBinding;

/**
 * MediaFragment for MediaPagerActivity.
 */
public class MediaFragment extends Fragment implements MediaView {
    private static final String ARG_MEDIA_ID = "param1";
    private MediaFragmentDelegate delegate;


    private MediaPresenter presenter;
    private FragmentMediaBinding binding;

    public static MediaFragment newInstance(MediaEntity media) {
        MediaFragment fragment = new MediaFragment();
        Bundle args = new Bundle();
        // Only the id goes into the arguments; the entity is looked up again in MediaPresenter's
        // constructor.
        args.putLong(ARG_MEDIA_ID, media.getId());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments no presenter is created, and onCreateView relies on presenter.
        if (getArguments() != null) {
            presenter = new MediaPresenter(getArguments().getLong(ARG_MEDIA_ID));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_media, container, false);
        View view = binding.getRoot();
        // Must come after the inflate above, because attaching immediately calls setMedia, which
        // writes into binding.
        presenter.attachView(this);


        binding.btnPlay.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse((presenter.mediaEntity.getThumbnailUrl())));
            intent.setDataAndType(Uri.parse(presenter.mediaEntity.getThumbnailUrl()), "video/*");
            startActivity(intent);
        });

        binding.imgZoomView.setOnClickListener(v -> {
            if (delegate != null) {
                delegate.toggleActionBar();
            }
        });
        binding.imgZoomView.setTouchImageViewListner(() -> {
            if (delegate != null) {
                delegate.onShowActionBar(false);
                // Hides the bar while zooming and shows it again 5000 ms later, but only if the
                // fragment is still visible and a delegate is set.
                new Handler().postDelayed(() -> {
                    if (isVisible() && delegate != null) {
                        delegate.onShowActionBar(true);
                    }
                }, 5000);
            }
        });
        return view;
    }


    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Forwards to the Activity overload so the delegate cast below also runs from the
        // Context-based callback.
        if (context instanceof Activity) {
            onAttach((Activity) context);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            delegate = (MediaFragmentDelegate) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement MediaFragmentDelegate");
        }
    }

    @Override
    public void setMedia(MediaEntity media) {
        binding.setMedia(presenter.mediaEntity);
    }

    /**
     * Implemented by the hosting activity; onAttach throws a ClassCastException otherwise.
     */
    public interface MediaFragmentDelegate {
        void toggleActionBar();

        void onShowActionBar(boolean isShow);
    }
}
