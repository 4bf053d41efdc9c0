/*
 * Shows the stored user's settings as switches and labels and writes each switch change straight
 * back to the user object held by the presenter, saving it at once. The presenter loads the user
 * when it is created and fills the screen when the view attaches. The passcode, region and
 * category rows open other screens, and their results refresh the screen through setData. Two
 * flags record whether auto sort or regions changed, and leaving by the home button or back key
 * returns RESULT_OK when either is set, otherwise RESULT_CANCELED.
 */
package co.velnedex.page.V3.Home.settings;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.PopupMenu;

import co.velnedex.page.ApplicationVelnedex;
import co.velnedex.page.R;
import co.velnedex.page.V3.Home.settings.passcode.PasscodeActivity;
import co.velnedex.page.V3.base.FPBaseActivity;
import co.velnedex.page.V3.data.entity.UserEntity;
import co.velnedex.page.V3.data.manager.DatabaseManager;
import co.velnedex.page.V3.data.manager.PreferenceManager;
import co.velnedex.page.common.BNetwork;
import co.velnedex.page.databinding.ActivitySettingsBinding;

import java.util.List;

public class SettingsActivity extends FPBaseActivity implements SettingsView {
    private ActivitySettingsBinding binding;
    private SettingsPresenter presenter;
    /**
     * Read only when leaving the screen; setData resets both, and the auto sort listener toggles
     * its flag instead of setting it.
     */
    boolean isChangedAutosort, isChangedRegion;
    /**
     * Stays true from launching the passcode screen until its result is handled, so later switch
     * changes, including the one setData makes while refreshing, do not open that screen again.
     */
    boolean isLockedForPwdChange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_settings);
        setActionBar(binding.toolbar);
        presenter = new SettingsPresenter();
        presenter.attachView(this);
        ApplicationVelnedex.getInstance().isNetWorkIsFast = BNetwork.isConnectedFast(getApplicationContext());
        // Listeners are attached only after attachView has filled the switches, so the first
        // setChecked calls do not save, toggle flags or open the passcode screen.
        setListner();
    }

    @Override
    protected void onFBUserLoggedIn(String token) {

    }

    @Override
    protected void onFBUserLoggedOut() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            moveBack(isChangedAutosort || isChangedRegion);
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // setData clears both change flags: changes made before the other screen opened still count.
        boolean wasChangedAutosort = isChangedAutosort, wasChangedRegion = isChangedRegion;
        // Request 10 is the passcode screen: setData runs while the lock is still held, so setting
        // the passcode switch here cannot relaunch it. Request 11 covers both region and category
        // selection, and either one marks regions changed on RESULT_OK.
        if (requestCode == 10) {
            setData(presenter.getUser());
            isLockedForPwdChange = false;
        } else if (requestCode == 11) {
            if (resultCode == Activity.RESULT_OK) {
                setData(presenter.getUser());
                isChangedRegion = true;
            }
        }
        isChangedAutosort |= wasChangedAutosort;
        isChangedRegion |= wasChangedRegion;
    }

    @Override
    public void setData(UserEntity userEntity) {
        binding.swAutoSort.setChecked(userEntity.isAutoSort);
        binding.swBandWidthAwair.setChecked(userEntity.bandWidthAwarness);
        binding.swNotificationPageWise.setChecked(userEntity.isPageWisePush);
        // A null or empty password shows the switch off.
        binding.swPasscode.setChecked((userEntity.password != null && userEntity.password.length() > 0));
        binding.txtNotificationMode.setText(userEntity.notificationMode());
        // A null or empty list shows "Not Set"; otherwise it shows the count, so three region ids
        // give "3 Regions set".
        if (userEntity.getRegionIds() != null && userEntity.getRegionIds().size() != 0) {
            binding.txtRegionIds.setText(userEntity.getRegionIds().size() + " Regions set");
        } else {
            binding.txtRegionIds.setText("Not Set");
        }
        if (userEntity.getBrandIds() != null && userEntity.getBrandIds().size() != 0) {
            binding.txtCategoryIds.setText(userEntity.getBrandIds().size() + " Categories set");
        } else {
            binding.txtCategoryIds.setText("Not Set");
        }
        // Reset last because the setChecked calls above fire the listeners once they are attached,
        // and the auto sort listener would leave its flag toggled.
        isChangedAutosort = false;
        isChangedRegion = false;

    }

    private void setListner() {
        binding.swPasscode.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isLockedForPwdChange) {
                isLockedForPwdChange = true;
                // The switch's new state goes to the passcode screen, and the switch is refreshed
                // from the stored user when request 10 returns.
                startActivityForResult(PasscodeActivity.getStartIntent(this, isChecked), 10);
            }
        });
        binding.swAutoSort.setOnCheckedChangeListener((buttonView, isChecked) -> {
            presenter.getUser().isAutoSort = isChecked;
            // Toggled, so switching on and then off again counts as no change in the returned
            // result.
            isChangedAutosort = !isChangedAutosort;
            // Saves the presenter's shared user object, which setData and the result handlers read
            // back.
            presenter.getUser().save();
        });
        binding.swBandWidthAwair.setOnCheckedChangeListener((buttonView, isChecked) -> {
            presenter.getUser().bandWidthAwarness = isChecked;
            presenter.getUser().save();
        });
        binding.swNotificationPageWise.setOnCheckedChangeListener((buttonView, isChecked) -> {
            presenter.getUser().isPageWisePush = isChecked;
            presenter.getUser().save();
        });
        binding.setRegionHolder.setOnClickListener(v -> startActivityForResult(SelectIntrestsActivity.getStartIntent(this, true), 11));
        // Shares request code 11 with regions, so a category change also sets isChangedRegion on
        // RESULT_OK.
        binding.setCategoryHolder.setOnClickListener(v -> startActivityForResult(SelectIntrestsActivity.getStartIntent(this, false), 11));
        binding.txtNotificationMode.setOnClickListener(v -> {
            PopupMenu popupMenu = new PopupMenu(this, v);
            List<String> modes = PreferenceManager.getInstance().notificationModes();
            for (int i = 0; i < modes.size(); i++) {
                // Each item id is the index into modes, which the click handler uses to look the
                // chosen mode up again.
                popupMenu.getMenu().add(123, i, 0, modes.get(i));
            }
            popupMenu.setOnMenuItemClickListener(item -> {
                // The interval is stored before the broadcast, so whatever handles
                // START_service_notification can read the new mode.
                DatabaseManager.getInstance().setPushInterval(modes.get(item.getItemId()));
                binding.txtNotificationMode.setText(modes.get(item.getItemId()));
                Intent intent = new Intent();
                intent.setAction("START_service_notification");
                ApplicationVelnedex.getInstance().sendBroadcast(intent);
                return true;
            });
            popupMenu.show();
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveBack(isChangedAutosort || isChangedRegion);
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Both branches finish the activity; only the result code differs, and the returned intent
     * carries no extras.
     */
    public void moveBack(boolean status) {
        if (status) {
            Intent returnIntent = new Intent();
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        } else {
            Intent returnIntent = new Intent();
            setResult(Activity.RESULT_CANCELED, returnIntent);
            finish();
        }
    }

}
