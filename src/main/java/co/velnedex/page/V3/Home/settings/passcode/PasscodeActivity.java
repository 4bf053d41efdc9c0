/*
 * Screen that either sets a new passcode or turns the existing one off, picked by a boolean extra
 * read in onCreate. In enable mode the first entry is held in strPassword and a retype panel is
 * shown; only a matching second entry is written to the stored user record. In disable mode
 * strPassword starts as the stored password, and a matching entry replaces it with an empty
 * string. Every exit goes through moveBack, which reports RESULT_OK after a save and
 * RESULT_CANCELED when the up button is pressed.
 */
package co.velnedex.page.V3.Home.settings.passcode;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;

import co.velnedex.page.R;
import co.velnedex.page.V3.base.FPBaseActivity;
import co.velnedex.page.V3.data.entity.UserEntity;
import co.velnedex.page.V3.data.manager.DatabaseManager;
import co.velnedex.page.databinding.ActivityPasscodeBinding;

public class PasscodeActivity extends FPBaseActivity {
    /**
     * Extra key shared by getStartIntent and onCreate; if the two ever use different keys, the
     * mode silently falls back to false, which is disable mode.
     */
    private static final String ARG_IS_FOR_ENABLE = "param1";
    private ActivityPasscodeBinding binding;
    private boolean isForenable;
    private UserEntity user;
    /**
     * Holds the first entry in enable mode and the stored password in disable mode; both the
     * retype and the disable listeners compare against it.
     */
    private String strPassword;
    /**
     * Count of failed disable attempts in this activity instance; it is only displayed and is
     * never reset or limited here.
     */
    private int counter = 0;

    public static Intent getStartIntent(Context context, boolean isForenable) {
        Intent intent = new Intent(context, PasscodeActivity.class);
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_FOR_ENABLE, isForenable);
        intent.putExtras(args);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_passcode);
        // Loaded before the mode branch because disable mode reads user.password, and both success
        // paths write to this same object and save it.
        user = DatabaseManager.getInstance().getUser();

        Bundle bundle = getIntent().getExtras();
        if(bundle !=null) {
            // Without extras isForenable keeps its default of false, so the screen opens in
            // disable mode.
            isForenable = bundle.getBoolean(ARG_IS_FOR_ENABLE);
        }

        // restoreActionBar picks its title from isForenable, so it has to run after the extra has
        // been read.
        restoreActionBar();
        setListner();

        binding.setIsForEnable(isForenable);


        if (isForenable){
            binding.txtPasscodeNotMatch.setVisibility(View.GONE);
            binding.txtPasscodeFaildForDisable.setVisibility(View.GONE);
            // The 500 ms delay gives the layout time to attach before the keyboard is requested.
            new Handler().postDelayed(() -> binding.passcodeViewEnable.requestToShowKeyboard(), 500);
        }else {
            binding.txtPasscodeNotMatch.setVisibility(View.GONE);
            binding.txtPasscodeFaildForDisable.setVisibility(View.GONE);
            strPassword = user.password;
            new Handler().postDelayed(() -> binding.passcodeViewDisable.requestToShowKeyboard(), 500);
        }
    }

    @Override
    protected void onFBUserLoggedIn(String accessToken) {

    }

    @Override
    protected void onFBUserLoggedOut() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is reported as handled, but only the home button closes the screen, with
        // RESULT_CANCELED.
        if (item.getItemId() == android.R.id.home) {
            moveBack(false);
        }
        return true;
    }

    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();

        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(isForenable ? "Enable Passcode" : "Turn Off Passcode");
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0472c6")));
    }

    private void setListner() {
        binding.passcodeViewEnable.setPasscodeEntryListener(passcode -> {
            strPassword = passcode;
            binding.passcodeViewEnable.clearText();

            binding.rlPasscodeEnable.setVisibility(View.GONE);
            binding.rlPasscodeRetype.setVisibility(View.VISIBLE);
            new Handler().postDelayed(() -> binding.passcodeViewRetype.requestToShowKeyboard(), 500);
        });

        // The retype box is cleared and the first panel restored before the comparison, so a
        // mismatch sends the user back to the first entry with the 'not match' text visible.
        // strPassword keeps the old first entry until the next first entry replaces it.
        binding.passcodeViewRetype.setPasscodeEntryListener(passcode -> {
            binding.passcodeViewRetype.clearText();
            binding.rlPasscodeEnable.setVisibility(View.VISIBLE);
            binding.rlPasscodeRetype.setVisibility(View.GONE);
            if (passcode.equals(strPassword)) {
                user.password = passcode;
                user.save();
                moveBack(true);
            } else {
                binding.txtPasscodeNotMatch.setVisibility(View.VISIBLE);
                binding.passcodeViewEnable.requestToShowKeyboard();
            }
        });

        binding.passcodeViewDisable.setPasscodeEntryListener(passcode -> {
            // Example: with stored password "1234", entering "1235" raises counter to 1 and shows
            // "1 Passcode Faild Attempts". Entering "1234" stores an empty string and returns
            // RESULT_OK.
            if (strPassword.equals(passcode)) {
                user.password = "";
                user.save();
                moveBack(true);
            } else {
                counter++;
                binding.passcodeViewDisable.clearText();
                binding.txtPasscodeFaildForDisable.setText(counter + " Passcode Faild Attempts");
                binding.txtPasscodeFaildForDisable.setVisibility(View.VISIBLE);
                binding.passcodeViewDisable.requestToShowKeyboard();
            }
        });
    }

    /**
     * Both branches finish the activity with an empty Intent as the result data; only the result
     * code differs.
     */
    private void moveBack(boolean isOk) {
        if (isOk) {
            Intent returnIntent = new Intent();
            setResult(RESULT_OK, returnIntent);
            finish();
        } else {
            Intent returnIntent = new Intent();
            setResult(RESULT_CANCELED, returnIntent);
            finish();
        }

    }
}
