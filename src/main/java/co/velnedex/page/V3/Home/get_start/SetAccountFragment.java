package co.velnedex.page.V3.Home.get_start;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.velnedex.page.R;
import co.velnedex.page.V3.Home.Login.FacebookLoginActivity;
import co.velnedex.page.V3.data.manager.DatabaseManager;
import co.velnedex.page.databinding.FragmentSetAccountBinding;

/**
 * The account page of the quick setup. Its button opens the login screen, and a login that went
 * through is reported to the host's SetAccountDelegate.
 */
public class SetAccountFragment extends Fragment {
    // The request code HomeActivity uses for the same login screen.
    private static final int REQUEST_LOGIN = 104;

    private SetAccountDelegate mListener;
    private FragmentSetAccountBinding binding;

    public SetAccountFragment() {
    }

    public static SetAccountFragment newInstance() {
        return new SetAccountFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_set_account, container, false);
        binding.btnLogin.setOnClickListener(view ->
                startActivityForResult(FacebookLoginActivity.getStartIntent(getActivity()), REQUEST_LOGIN));
        return binding.getRoot();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The login screen answers RESULT_OK however it closes, so the stored user tells whether
        // the login went through.
        if (requestCode == REQUEST_LOGIN && mListener != null && !DatabaseManager.getInstance().getUser().isGuest) {
            mListener.onUserLoginCompletedGetStart();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mListener stays null when the host does not implement the delegate.
        if (context instanceof SetAccountDelegate) {
            mListener = (SetAccountDelegate) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Told once the user has logged in from this page.
     */
    public interface SetAccountDelegate {
        void onUserLoginCompletedGetStart();
    }
}
