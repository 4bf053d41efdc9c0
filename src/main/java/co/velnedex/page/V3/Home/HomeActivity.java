/*
 * Runs the app's home screen: a four-tab pager, a navigation drawer whose header reflects the
 * logged-in Facebook user, and a full-screen toolbar search dialog for adding or removing
 * bookmarked pages. It implements HomeView, so HomePresenter reports results back through the
 * callback methods here. The activity asks the presenter to reload other screens through
 * sendReloadBroadCast, using string actions such as RELOAD_FAVORITES and RELOAD_MyVelnedex.
 * onCreate binds the layout, builds the views, attaches the presenter and only then passes the
 * launch intent to onNewIntent, because that path already calls the presenter. onResume checks for
 * an App Invite deep link each time the activity comes to the front.
 */
package co.velnedex.page.V3.Home;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import co.velnedex.page.ApplicationVelnedex;
import co.velnedex.page.FActivityAboutus;
import co.velnedex.page.R;
import co.velnedex.page.V3.Home.Backup.BackupActivity;
import co.velnedex.page.V3.Home.Login.FacebookLoginActivity;
import co.velnedex.page.V3.Home.media.MediasFragment;
import co.velnedex.page.V3.Home.pages.PagesPagerActivity;
import co.velnedex.page.V3.Home.posts.PostFragment;
import co.velnedex.page.V3.Home.settings.SettingsActivity;
import co.velnedex.page.V3.adapter.VelnedexBaseViewPagerAdapter;
import co.velnedex.page.V3.base.FPBaseActivity;
import co.velnedex.page.V3.data.entity.BookmarkEntity;
import co.velnedex.page.V3.data.entity.PageEntity;
import co.velnedex.page.V3.data.manager.DatabaseManager;
import co.velnedex.page.V3.data.manager.PreferenceManager;
import co.velnedex.page.V3.events.HomePagerEvents;
import co.velnedex.page.V3.util.DialogUtil;
import co.velnedex.page.databinding.ActivityHomeBinding;
import co.velnedex.page.databinding.DrawerHeaderBinding;
import co.velnedex.page.facebook.Facebook;
import co.velnedex.page.facebook.FbPage;
import co.velnedex.page.facebook.FbPost;
import co.velnedex.page.models.CommonDialog;
import co.velnedex.page.models.PlatformEnum;
import co.velnedex.page.v2.RowPageSearch;
import co.velnedex.page.v2.SearchAdapter;
import co.velnedex.page.v2.notification.FbPageNotificationService;

import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.appinvite.AppInviteReferral;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.xgc1986.parallaxPagerTransformer.ParallaxPagerTransformer;

import org.greenrobot.eventbus.EventBus;

public class HomeActivity extends FPBaseActivity implements PostFragment.FragmentFBParallelDelegate, HomeView {
    /**
     * newBundle writes these extras keys and onNewIntent reads them back, so both sides must use
     * the same constants; the page id travels under the key "param2".
     */
    private static final String ARG_IS_MY_VELNEDEX = "isMyVelneDex";
    private static final String ARG_PAGE_ID = "param2";

    /**
     * Built in onCreate with enableAutoManage bound to this activity and used by checkDeepLink,
     * which runs from onResume and so always finds it set.
     */
    private GoogleApiClient mGoogleApiClient;
    private ActivityHomeBinding binding;
    private DrawerHeaderBinding headerBinding;

    /**
     * Created and attached in onCreate and detached in onDestroy; every HomeView callback below is
     * invoked by it while it is attached.
     */
    private HomePresenter presenter;

    /**
     * CLEAR_TOP together with SINGLE_TOP means that if a HomeActivity is already in the task, the
     * activities above it are cleared and the existing instance receives the intent in onNewIntent
     * instead of being recreated.
     */
    public static Intent getStartIntent(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * A null page means "show My Velnedex", which selects tab 0. Otherwise only the page id is
     * stored, and onNewIntent() looks the page up again in the database.
     */
    public static Bundle newBundle(@Nullable PageEntity pageEntity) {
        Bundle bundle = new Bundle();
        if (pageEntity == null) {
            bundle.putBoolean(ARG_IS_MY_VELNEDEX, true);
        } else {
            bundle.putBoolean(ARG_IS_MY_VELNEDEX, false);
            bundle.putString(ARG_PAGE_ID, pageEntity.pageId);
        }
        return bundle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(HomeActivity.this, R.layout.activity_home);


        // The drawer header is child 0 of the NavigationView; headerBinding has to exist before
        // initView runs, because initView fills in the user name and the images.
        headerBinding = DataBindingUtil.bind(binding.navigationView.getHeaderView(0));
        setActionBar(binding.toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_drawer);

        initView();

        // The presenter is attached after initView but before onNewIntent, because the My Velnedex
        // branch there calls presenter.sendReloadBroadCast.
        presenter = new HomePresenter();
        presenter.attachView(this);

        binding.setIsHomePageSettup(presenter.isHomePageSettup());

        // The launch intent is passed by hand through the same path that later single-top intents
        // take, so extras from newBundle are handled the same way on first start and on reuse.
        onNewIntent(getIntent());

        // google firebase
        mGoogleApiClient = new GoogleApiClient.Builder(this).enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                // A failed connection only shows a toast; checkDeepLink still passes this client
                // to getInvitation on every resume.
                DialogUtil.showToast(HomeActivity.this, "Firebase connection faild");
            }
        }).addApi(AppInvite.API).build();

        Intent i = new Intent(getApplicationContext(), FbPageNotificationService.class);

        // The notification service starts 20 000 ms after onCreate rather than at once; the delay
        // is scheduled on a Handler created on the main thread.
        new Handler().postDelayed(() -> {
            startService(i);
        }, 20000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only at launch, so the invitation check repeats each time the
        // activity returns to the foreground.
        checkDeepLink();
    }

    @Override
    public void onDestroy() {
        // Detaching before super.onDestroy stops the presenter from calling back into a view that
        // is being torn down.
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        Bundle b = intent.getExtras();
        if (b != null) {
            // If the key is absent, getBoolean() returns false, so any extras bundle without
            // ARG_IS_MY_VELNEDEX takes the page-id branch.
            boolean isMyfacePage = b.getBoolean(ARG_IS_MY_VELNEDEX);
            if (isMyfacePage) {
                // Reloads the first tab's content and switches the pager to it; no page lookup
                // happens in this branch.
                presenter.sendReloadBroadCast("RELOAD_MyVelnedex");
                binding.viewpager.setCurrentItem(0);
            } else {
                String pageId = b.getString(ARG_PAGE_ID);
                // If the id is not found in the database, nothing happens and the current tab
                // stays in place.
                PageEntity page = DatabaseManager.getInstance().getPage(pageId);
                if (page != null) {
                    showPagedetails(page);
                }
            }
        }
    }

    @Override
    protected void onFBUserLoggedIn(String accessToken) {
        // Stub
    }

    @Override
    protected void onFBUserLoggedOut() {
        // Stub
    }

    // Initialize the instance of SearchDialogListener
    RowPageSearch.SearchDialogListner listner = new RowPageSearch.SearchDialogListner() {

        // onAddOrDeletePage sets this and onCancel reads it, so reloads happen only after at least
        // one add or delete through the search dialog.
        boolean isChanges;

        @Override
        public void onCancel() {
            // When bookmarks have changed, both lists are reloaded and the notification service is
            // started again 10 000 ms later.
            if (isChanges) {
                presenter.sendReloadBroadCast("RELOAD_FAVORITES");
                presenter.sendReloadBroadCast("RELOAD_MyVelnedex");

                new Handler().postDelayed(() -> {
                    startService(new Intent(getApplicationContext(), FbPageNotificationService.class));
                }, 10000);
            }
        }

        @Override
        public boolean onAddOrDeletePage(FbPage page) {
            isChanges = true;
            // Passes back to the search adapter whatever the presenter reports for the
            // add-or-delete operation.
            return presenter.addOrDeleteBookmark(page);
        }

        @Override
        public FbPage onSearchPage(String pageid) {
            // Looks the page id up through the presenter so the adapter can tell whether the page
            // is already bookmarked.
            return presenter.searchBookmark(pageid);
        }
    };

    @Override
    public void FPLL_likePost(String postId, boolean status, FbActionDelegate delegate, String pageId) {
        // Like is the only post action that forwards pageId to the base-class helper;
        // performComment gets only the post id, the text and the delegate.
        performLike(postId, status, delegate, pageId);
    }

    @Override
    public void FPLL_commentPost(String postId, String comment, FbActionDelegate delegate, String pageId) {
        performComment(postId, comment, delegate);
    }

    @Override
    public void FPLL_sharePost(FbPage page, FbPost post) {
        performShare(page, post);
    }

    @Override
    public void FPLL_HideActionbar(boolean isHide, int index) {
        // Not used
    }

    @Override
    public void FPLL_HideLikeComentShareTab(boolean isHide, int index) {
        // Not used
    }

    @Override
    public void onFirstCompleted() {
        // refresh page
        presenter.sendReloadBroadCast("RELOAD_MyVelnedex");

        binding.setIsHomePageSettup(presenter.isHomePageSettup());

        if (binding.viewpager.getCurrentItem() == 0) {
            EventBus.getDefault().post(new HomePagerEvents(0));
        }
    }

    @Override
    public void onUpdateLaunchStatus(String status) {
        // Shows the launch status text that the presenter sends during loading.
        binding.txtStatus.setText(status);
    }

    @Override
    public void onDeeplinkAddedBookmark(BookmarkEntity bookmark) {
        // Opens the page that a deep link just bookmarked; a null page is ignored by
        // showPagedetails.
        showPagedetails(bookmark.page);
    }

    @Override
    public void showAlert(String message) {
        DialogUtil.showAlertWithMessages(this, message);
    }

    @Override
    public void onBookmarkRestored() {
        // After a restore, both the Favorites list and the My Velnedex list are told to reload so
        // they show the restored bookmarks.
        presenter.sendReloadBroadCast("RELOAD_FAVORITES");
        presenter.sendReloadBroadCast("RELOAD_MyVelnedex");
    }

    /**
     * Start Pag, So first check the page is null or not. if page null, it will return silently.
     *
     * @param page PageEntity
     */
    private void showPagedetails(@Nullable PageEntity page) {
        if (page != null) {
            startActivity(PagesPagerActivity.getStartIntent(HomeActivity.this, page));
        }
    }

    //<editor-fold defaultstate="collapsed" desc="Deep Link Functionality">
    private void checkDeepLink() {
        // Check if this app was launched from a deep link. Setting autoLaunchDeepLink to true
        // would automatically launch the deep link if one is found.
        boolean autoLaunchDeepLink = true;
        AppInvite.AppInviteApi.getInvitation(mGoogleApiClient, this, autoLaunchDeepLink)
                .setResultCallback(
                        result -> {
                            if (result.getStatus().isSuccess()) {
                                // Extract deep link from Intent
                                Intent intent = result.getInvitationIntent();
                                // Takes the text after the first "=" in the deep link and before
                                // any second one. For example "...?pageId=12345" gives "12345",
                                // which is then looked up as a page; a link without one names none.
                                String[] link = AppInviteReferral.getDeepLink(intent).split("=");
                                if (link.length > 1)
                                    presenter.searchDeepLinkPage(link[1]);
                            } else {
                                // Reached when the invitation status is not a success; no page
                                // search is started in that case.
                                Log.d("DataMap", "getInvitation: no deep link found.");
                            }
                        });
    }
    //</editor-fold>


    private void initView() {

        //<editor-fold defaultstate="collapsed" desc="Drawer">

        binding.navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Every drawer item is marked checked and the drawer is closed before the action
                // runs. Most branches match on the item's title text, so renaming a menu title
                // stops its branch from firing; Rate and Share match on item ids instead.
                item.setChecked(true);
                binding.drawerLayout.closeDrawers();
                if (item.getTitle().toString().matches("About Us")) {
                    Intent i = new Intent(HomeActivity.this, FActivityAboutus.class);
                    startActivity(i);
                } else if (item.getTitle().toString().matches("Settings")) {
                    Intent i = new Intent(HomeActivity.this, SettingsActivity.class);
                    // The request codes 107, 106 and 104 used in this listener select the matching
                    // branch in onActivityResult.
                    startActivityForResult(i, 107);
                } else if (item.getTitle().toString().matches("Backup Favorites")) {
                    Intent in = BackupActivity.getStartIntent(HomeActivity.this, PlatformEnum.FileOperationType.WRITE);
                    // Backup and Restore both open BackupActivity with request code 106 and differ
                    // only in the operation type, WRITE here and READ below; onActivityResult
                    // tells them apart by the "choosetype" extra returned.
                    startActivityForResult(in, 106);
                } else if (item.getTitle().toString().matches("Restore Favorites")) {
                    Intent in = BackupActivity.getStartIntent(HomeActivity.this, PlatformEnum.FileOperationType.READ);
                    startActivityForResult(in, 106);
                } else if (item.getTitle().toString().matches("Log In")) {
                    // Log In and Log Out both open FacebookLoginActivity with request code 104;
                    // only one of the two items is visible at a time, as set at the end of
                    // initView.
                    startActivityForResult(FacebookLoginActivity.getStartIntent(HomeActivity.this), 104);
                } else if (item.getTitle().toString().matches("Log Out")) {
                    startActivityForResult(FacebookLoginActivity.getStartIntent(HomeActivity.this), 104);
                } else if (item.getItemId() == R.id.v2_drawe_rate) {
                    /*Rate App*/
                    Uri uri = Uri.parse("market://details?id=" + ApplicationVelnedex.getInstance().getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    // Tries the market: scheme first; if no installed app can handle it,
                    // ActivityNotFoundException sends the user to the Play Store web page in a
                    // browser instead.
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + ApplicationVelnedex.getInstance().getPackageName())));
                    }

                } else if (item.getItemId() == R.id.v2_drawe_share) {
                    /*Share App*/
                    String shareBody = "Hello there! \n\nI am using Velnedex App and I love it." +
                            " I guess you will also like the refreshing new experience in watching your favorite Facebook pages. " +
                            "Also you can download photos and videos from posts. \n\nGet this app from Google Play Store via our website www.homepage.example";

                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    Uri imageUri = Uri.parse("content://co.velnedex.page/facebook_share_image.jpg");

                    sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    sendIntent.setType("image/*");
                    startActivity(Intent.createChooser(sendIntent, "Share Velnedex Application"));
                }
                return true;
            }
        });

        //</editor-fold>


        //<editor-fold defaultstate="collapsed" desc="Build tab view">

        // set on page transform
        ParallaxPagerTransformer pt = new ParallaxPagerTransformer(R.id.recycler_view);
        // The parallax effect applies to views with id recycler_view inside each page, using a
        // speed factor of 0.4.
        pt.setSpeed(0.4f);
        binding.viewpager.setPageTransformer(false, pt);

        VelnedexBaseViewPagerAdapter adapter = new VelnedexBaseViewPagerAdapter(
                getSupportFragmentManager(),
                new VelnedexBaseViewPagerAdapter.Delegate() {
                    @Override
                    public CharSequence getFragmentTitle(int position) {
                        // Positions 0, 1 and 2 have their own titles; 3 and any higher position
                        // fall through to "Media".
                        return position == 0 ? "My Velnedex" : position == 1 ? "Favorites" : position == 2 ? "Popular" : "Media";
                    }

                    @Override
                    public Fragment getFragmentAt(int index) {
                        Fragment fragment;
                        // Tab 0 receives sWidth and sHeight; the other tabs receive sWidth and
                        // their own title string, so the title text doubles as an argument. The
                        // default branch serves index 3.
                        switch (index) {
                            case 0:
                                fragment = MyVelnedexFragment.newInstance(sWidth, sHeight);
                                break;
                            case 1:
                                fragment = FavouritesFragment.newInstance(sWidth, getFragmentTitle(index).toString());
                                break;
                            case 2:
                                fragment = PopularFragment.newInstance(sWidth, getFragmentTitle(index).toString());
                                break;
                            default:
                                fragment = MediasFragment.newInstance(sWidth, getFragmentTitle(index).toString());
                        }

                        return fragment;
                    }
                },
                4
        );

        binding.viewpager.setAdapter(adapter);
        binding.tablayout.setupWithViewPager(binding.viewpager);
        // With four tabs, an off-screen limit of 4 keeps every tab's fragment alive, so switching
        // tabs does not recreate them.
        binding.viewpager.setOffscreenPageLimit(4);

        binding.viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Posts the newly selected index for tabs 1 to 3 only; for example, selecting
                // Popular posts HomePagerEvents(2), while tab 0 relies on onFirstCompleted.
                if (position != 0) {
                    EventBus.getDefault().post(new HomePagerEvents(binding.viewpager.getCurrentItem()));
                }
            }
        });

        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="Set data on draw header">

        // check user for log in or not
        if (DatabaseManager.getInstance().getUser() != null && !DatabaseManager.getInstance().getUser().isGuest) {
            binding.navigationView.getMenu().findItem(R.id.v2_drawe_login).setVisible(false);
            binding.navigationView.getMenu().findItem(R.id.v2_drawe_logout).setVisible(true);
            /*show fb user name*/
            headerBinding.txtUserName.setText(DatabaseManager.getInstance().getUser().fbName);

            // Removing the profile URL from both the memory cache and the disk cache makes
            // displayImage fetch the picture again rather than show a cached copy.
            MemoryCacheUtils.removeFromCache(Facebook.getProfileUrl(DatabaseManager.getInstance().getUser().fbId), ImageLoader.getInstance().getMemoryCache());
            DiskCacheUtils.removeFromCache(Facebook.getProfileUrl(DatabaseManager.getInstance().getUser().fbId), ImageLoader.getInstance().getDiskCache());
            // download profile pic
            ImageLoader.getInstance().displayImage(Facebook.getProfileUrl(DatabaseManager.getInstance().getUser().fbId), headerBinding.imgProfile, ApplicationVelnedex.getRoundedImageOption());
            // download cover image
            if (DatabaseManager.getInstance().getUser().fbCoverUrl.matches("")) {
                ImageLoader.getInstance().displayImage(PreferenceManager.getInstance().getStaticPage().getCover_source(), headerBinding.imgCoverPhoto);
            } else {
                ImageLoader.getInstance().displayImage(DatabaseManager.getInstance().getUser().fbCoverUrl, headerBinding.imgCoverPhoto);
            }
        } else {
            // Either no user or a guest: the menu shows Log In, the header shows a placeholder
            // name and icon, and the static page cover is used.
            binding.navigationView.getMenu().findItem(R.id.v2_drawe_login).setVisible(true);
            binding.navigationView.getMenu().findItem(R.id.v2_drawe_logout).setVisible(false);
            headerBinding.txtUserName.setText("(Not logged in)");
            headerBinding.imgProfile.setImageResource(R.drawable.ic_person);
            ImageLoader.getInstance().displayImage(PreferenceManager.getInstance().getStaticPage().getCover_source(), headerBinding.imgCoverPhoto);
        }

        //</editor-fold>
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search_view, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's home button, shown with the drawer icon, opens the drawer instead
                // of navigating up.
                binding.drawerLayout.openDrawer(GravityCompat.START);
                return true;
            case R.id.action_search:
            case R.id.action_search_bookmarks:
                loadToolBarSearch();
                // falls through to the default handling
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back sends the whole task to the background instead of finishing this activity, so
            // it stays alive; every other key gets the default handling.
            case KeyEvent.KEYCODE_BACK:
                /*leaving application*/
                moveTaskToBack(true);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        uiHelper.onActivityResult(requestCode, resultCode, data);

        // User has logged-in through other activity
        if (requestCode == 104 && resultCode == Activity.RESULT_OK) {
            DatabaseManager.getInstance().getUser();
            // After a successful login the activity finishes and restarts itself with its own
            // intent, so initView rebuilds the drawer for the new user.
            finish();
            startActivity(getIntent());
        } else if (requestCode == 106) {
            // The "isUpdated" reload runs whatever the result code is, while restore or backup
            // runs only on RESULT_OK. A "choosetype" of READ restores from the path; any other
            // value, including a missing one, backs up to it.
            Bundle extra = data.getExtras();
            if (extra != null) {
                boolean isReloadMyVelnedex = extra.getBoolean("isUpdated");

                if (isReloadMyVelnedex) {
                    presenter.sendReloadBroadCast("RELOAD_FAVORITES");
                    presenter.sendReloadBroadCast("RELOAD_MyVelnedex");
                }

                if (resultCode == Activity.RESULT_OK) {
                    String path = extra.getString("filepath");
                    PlatformEnum.FileOperationType type = (PlatformEnum.FileOperationType) extra.getSerializable("choosetype");
                    if (type == PlatformEnum.FileOperationType.READ) {
                        presenter.restoreBookmarks(path);
                    } else {
                        presenter.backUpBookmarks(path);
                    }
                }
            }
        } else if (requestCode == 107) {
            if (resultCode == Activity.RESULT_OK) {
                // Other screens are told about changed settings only when SettingsActivity returns
                // RESULT_OK.
                presenter.sendReloadBroadCast("SETTINGS_CHANGE_ACTION");
            }
        }
    }

    /**
     * Each call builds a new full-screen search dialog. Typing runs presenter.searchPages into a
     * new SearchAdapter, and the adapter's add or delete actions come back through listner.
     */
    private void loadToolBarSearch() {
        View sheetView = getLayoutInflater().inflate(R.layout.view_toolbar_search, null);
        ImageView imgToolBack = (ImageView) sheetView.findViewById(R.id.img_tool_back);
        EditText edtToolSearch = (EditText) sheetView.findViewById(R.id.edt_tool_search);
        ImageView imgToolMic = (ImageView) sheetView.findViewById(R.id.img_tool_mic);
        ListView listSearch = (ListView) sheetView.findViewById(R.id.list_search);

        CommonDialog.setListViewHeightBasedOnChildren(listSearch);

        final Dialog toolbarSearchDialog = new Dialog(this, R.style.MaterialSearch);
        toolbarSearchDialog.setContentView(sheetView);
        // Touches outside the dialog do not close it; the system back key cancels it, which runs
        // the OnCancelListener set at the end of this method.
        toolbarSearchDialog.setCanceledOnTouchOutside(false);
        toolbarSearchDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        toolbarSearchDialog.getWindow().setGravity(Gravity.BOTTOM);
        toolbarSearchDialog.show();
        // The soft input mode is set after show(), so the keyboard stays visible while the dialog
        // is open.
        toolbarSearchDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        final SearchAdapter adapter = new SearchAdapter(this, listner);
        listSearch.setVisibility(View.VISIBLE);
        listSearch.setAdapter(adapter);

        edtToolSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is shown only while there is text, and tapping it empties the
                // field.
                imgToolMic.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = s.toString();
                // Only non-empty text triggers a search, so clearing the field leaves the previous
                // results in the list.
                if (value.length() > 0) {
                    presenter.searchPages(adapter, value);
                }
            }
        });

        edtToolSearch.setOnEditorActionListener((v, actionId, event) -> {
            // The keyboard's search action runs the query even when the text is empty, unlike
            // afterTextChanged.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String value = edtToolSearch.getText().toString();
                presenter.searchPages(adapter, value);
                return true;
            }
            return false;
        });

        imgToolBack.setOnClickListener(v -> {
            // onCancel is called by hand because dismiss() does not fire the OnCancelListener, so
            // each way of closing the dialog runs onCancel exactly once.
            listner.onCancel();
            toolbarSearchDialog.dismiss();
        });
        imgToolMic.setOnClickListener(v -> edtToolSearch.setText(""));
        toolbarSearchDialog.setOnCancelListener(dialog -> listner.onCancel());

    }
}
