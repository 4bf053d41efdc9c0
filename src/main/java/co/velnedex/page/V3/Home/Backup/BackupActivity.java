/*
 * Hosts a two-tab pager for backing up or restoring favorites. Tab 0 handles the device and tab 1
 * the cloud. The file operation type comes from the start intent under "choosetype" and reaches
 * each page fragment through the adapter. In restore mode, selecting the cloud tab sends a
 * "Restore_from_cloud" broadcast that tells the cloud fragment to load. The fragments report back
 * through the two delegate callbacks, and moveBack ends the activity with a result carrying the
 * type, whether bookmarks changed, and a file path only when a real file was produced.
 */
package co.velnedex.page.V3.Home.Backup;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MenuItem;

import co.velnedex.page.ApplicationVelnedex;
import co.velnedex.page.R;
import co.velnedex.page.V3.base.FPBaseActivity;
import co.velnedex.page.databinding.ActivityBackupBinding;
import co.velnedex.page.models.PlatformEnum;

import java.io.File;

public class BackupActivity extends FPBaseActivity implements SaveDeviceFragment.FragmentSaveDeviceDelegate, SaveCloudFragment.FragmentSaveCloudDelegate {
    private ActivityBackupBinding binding;
    /**
     * Stays null if the activity was started without extras; every check against WRITE or READ
     * then treats it as neither, so the title reads as restore.
     */
    private PlatformEnum.FileOperationType operationType;
    /**
     * Callers should build the intent here so the type is stored under the same "choosetype" key
     * that onCreate reads back.
     */
    public static Intent getStartIntent(Context context, PlatformEnum.FileOperationType type) {
        Intent intent = new Intent(context, BackupActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("choosetype", type);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_backup);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            operationType = (PlatformEnum.FileOperationType)extras.getSerializable("choosetype");
        }
        // The type must be read before these calls, since both the title and the pager adapter
        // depend on it.
        setActionBar();
        initView();
    }

    @Override
    protected void onFBUserLoggedIn(String loggedInUser) { }

    @Override
    protected void onFBUserLoggedOut() { }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar up arrow ends the screen like the back key, returning a cancelled
                // result that still reports isUpdated.
                moveBack(null);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handle the back button
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consumes the back key so the result is always built by moveBack instead of the
            // default finish.
            moveBack(null);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void setActionBar() {
        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(operationType == PlatformEnum.FileOperationType.WRITE ? "Backup Favorites" : "Restore Favorites");
    }

    private void initView() {
        BackupPagerAdapter adapter = new BackupPagerAdapter(getSupportFragmentManager(), operationType);
        binding.viewPager.setAdapter(adapter);
        binding.tablayout.setupWithViewPager(binding.viewPager);
        // With only two pages, a limit of 2 creates both fragments up front, so the cloud fragment
        // has registered its broadcast receiver before the user swipes to it.
        binding.viewPager.setOffscreenPageLimit(2);
        binding.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Position 1 is the cloud tab; in restore mode its list loads only once the tab is
                // shown, through the broadcast the cloud fragment listens for.
                if (position == 1) {
                    if (operationType == PlatformEnum.FileOperationType.READ) {
                        Intent intent = new Intent();
                        intent.setAction("Restore_from_cloud");
                        ApplicationVelnedex.getInstance().sendBroadcast(intent);
                    }
                }
            }
        });
    }
    @Override
    public void moveBack(File file) {
        Intent returnIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("choosetype", operationType);
        bundle.putBoolean("isUpdated", isBookMarkUpdated);
        // A path is returned only for an existing file, giving RESULT_OK; a null or missing file
        // gives RESULT_CANCELED, as on the back key path with moveBack(null).
        if (file != null && file.exists()) {
            setResult(RESULT_OK, returnIntent);
            bundle.putString("filepath", file.getPath());
        } else {
            setResult(RESULT_CANCELED, returnIntent);
        }
        returnIntent.putExtras(bundle);
        finish();
    }

    /**
     * Set once any fragment reports a bookmark change and never reset, so the result reports true
     * for the rest of this screen's life.
     */
    private boolean isBookMarkUpdated;
    @Override
    public void moveBookmarkUpdated() {
        isBookMarkUpdated = true;
    }

    static class BackupPagerAdapter extends FragmentStatePagerAdapter {
        private PlatformEnum.FileOperationType operationType;
        public BackupPagerAdapter(FragmentManager fm, PlatformEnum.FileOperationType operationType) {
            super(fm);
            this.operationType = operationType;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch(position)
            {
                case 0: {
                    fragment = SaveDeviceFragment.newInstance(operationType);
                    break;
                }
                // Every position other than 0 maps to the cloud fragment; getCount limits
                // positions to 0 and 1.
                default:{
                    fragment = SaveCloudFragment.newInstance(operationType);
                    break;
                }
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Any type other than WRITE, including null, gets the Load titles.
            return operationType == PlatformEnum.FileOperationType.WRITE ? (position == 0 ? "Save on Device" : "Save on Cloud") : (position == 0 ? "Load from Device" : "Load from Cloud");
        }
    }
}
