/*
 * Shows one Facebook page's posts as swipeable pages, starting at a chosen post and fetching more
 * posts as the user nears the end. A caller builds the launch extras with newBundle, which also
 * stores the post list and the FacebookPage in UserSingleton. Each pager fragment reads its post
 * from there by position. Fragments ask this activity for publish permission through the delegate
 * method, and the Facebook session callback then hands the new access token to the waiting
 * listener. A closed session finishes the screen.
 */
package co.velnedex.page.v1;

import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Display;
import android.view.MenuItem;

import co.velnedex.page.R;
import co.velnedex.page.V3.util.DialogUtil;
import co.velnedex.page.common.BijBackgroundTask;
import co.velnedex.page.common.BijRunnable;
import co.velnedex.page.common.MyException;
import co.velnedex.page.facebook.FacebookPage;
import co.velnedex.page.facebook.FbPage;
import co.velnedex.page.facebook.FbPost;
import co.velnedex.page.listner.PublishActionListner;
import co.velnedex.page.models.CommonDialog;
import co.velnedex.page.models.PlatformEnum;
import co.velnedex.page.models.UserSingleton;

import com.facebook.AppEventsLogger;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;

public class FActivityPostDetails extends ActionBarActivity implements FFragmentPostDetails.FragmentPostDetailsDelegate {

    /**
     * Extra keys shared by newBundle and onCreate.
     */
    private static final String ARG_INDEX = "param1";
    private static final String ARG_PAGE_JSON = "param2";
    private static final String ARG_IS_COMMENT = "param3";

    /**
     * index is the post shown first; viewWidth and viewHeight are measured once in onCreate and
     * passed to every fragment the adapter builds.
     */
    int                 index;
    FbPage              fbPage;
    int                 viewWidth, viewHeight;

    private MyPagerAdapter      adapterViewPager;

    /**
     * True while a loadMore request is in flight, so that swipes near the end do not start a
     * second fetch; it is cleared when the request's result is handled.
     */
    private boolean isServiceLoadRequestGone;

    ViewPager vpPager;
    /**
     * Only the page travels in the Bundle, as Gson JSON; the post list and FacebookPage are stored
     * in UserSingleton as a side effect of building the extras.
     */
    public static Bundle newBundle(List<FbPost> arr, FbPage page, boolean isComment,
                                   FacebookPage facebookPage, int indexSelected)
    {
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_INDEX, indexSelected);
        bundle.putString(ARG_PAGE_JSON, new Gson().toJson(page));
        bundle.putBoolean(ARG_IS_COMMENT, isComment);
        UserSingleton.getInstance().setCurrentPagePost(arr);
        UserSingleton.getInstance().setCurrentPage(page);
        UserSingleton.getInstance().setCurrentFacebookPage(facebookPage);
        return bundle;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The helper is created before the early finish below, so onDestroy, which still runs
        // after finish, can call uiHelper.onDestroy on a non-null helper.
        uiHelper = new UiLifecycleHelper(this, callback);
        uiHelper.onCreate(savedInstanceState);
        // newBundle's posts and FacebookPage live in UserSingleton only: a process the system
        // started anew for this screen has none of them, so there is nothing to page through.
        if (UserSingleton.getInstance().getFacebookPage() == null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_factivity_post_details);


        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            index = bundle.getInt(ARG_INDEX);
            // The page comes back as a new object decoded from JSON, not the instance that was
            // passed to newBundle.
            fbPage = new Gson().fromJson(bundle.getString(ARG_PAGE_JSON), FbPage.class);
        }

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        viewWidth = size.x;
        // Integer division happens first, so a height of 1280 gives 426 * 2 = 852, two thirds
        // rounded down.
        viewHeight = (size.y / 3) * 2;



        // Reads fbPage for the title and subtitle, so it must run after the extras are read.
        setCustomNavigationBar(getSupportActionBar());

        initView();

        // initView must run first because it creates the adapter; the count is then raised to the
        // stored post total so setCurrentItem can reach index, and false jumps there without a
        // scroll animation.
        adapterViewPager.setCount(UserSingleton.getInstance().getSizeOfPosts());
        vpPager.setCurrentItem(index, false);
    }

    public UiLifecycleHelper uiHelper;
    /**
     * Used both by the helper and by publish permission requests, so every session state change
     * reaches onSessionStateChange.
     */
    public Session.StatusCallback callback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            onSessionStateChange(session, state, exception);
        }
    };

    private void onSessionStateChange(Session session, SessionState state, Exception exception) {
        // OPENED and OPENED_TOKEN_UPDATED are handled alike. The flag is cleared before the
        // listener runs, so a later state change cannot deliver the token a second time, and state
        // changes with no pending request are ignored.
        if (state.equals(SessionState.OPENED))
        {
            if(isSessionOpeningForPublish)
            {
                isSessionOpeningForPublish = false;
                publishActionListner.onPermissionGranted(session.getAccessToken());
            }
        }
        else if (state.equals(SessionState.OPENED_TOKEN_UPDATED))
        {
            if(isSessionOpeningForPublish)
            {
                isSessionOpeningForPublish = false;
                publishActionListner.onPermissionGranted(session.getAccessToken());
            }
        }
        else if (state.isClosed())
        {
            // Any closed session state ends this screen.
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        uiHelper.onResume();
        // activateApp and deactivateApp are paired with resume and pause for the Facebook app
        // event log.
        AppEventsLogger.activateApp(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        uiHelper.onPause();
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        uiHelper.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the helper keep its session state when the activity is recreated.
        uiHelper.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A publish permission request completes through the helper.
        uiHelper.onActivityResult(requestCode, resultCode, data);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow simply finishes, returning to whatever launched this screen; other
                // items get the default handling.
                finish();
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }


    /**
     * Both are set together by the delegate method and consumed once in onSessionStateChange.
     */
    private boolean isSessionOpeningForPublish;
    private PublishActionListner publishActionListner;


    @Override
    public void FPDDelegate_requestNewPublishPermission(PublishActionListner completion)
    {
        // Both fields are set before the request is sent because the session callback may fire as
        // soon as permission is granted.
        isSessionOpeningForPublish = true;
        publishActionListner = completion;
        Session.NewPermissionsRequest newPermissionsRequest =
                new Session.NewPermissionsRequest(this, Arrays.asList("publish_actions"));
        newPermissionsRequest.setCallback(callback);
        Session.getActiveSession().requestNewPublishPermissions(newPermissionsRequest);
    }




    /**
     * FragmentPagerAdapter keeps created fragments in the FragmentManager and calls getItem only
     * for positions it has not built yet, so a post's fragment is not rebuilt on every swipe.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * Starts at 1 so the pager has a page before the posts are counted.
         */
        private int NUM_ITEMS = 1;
        FbPage fbPage;
        public MyPagerAdapter(FragmentManager fragmentManager, FbPage page) {
            super(fragmentManager);
            fbPage = page;
        }

        public void setCount(int val)
        {
            // The count only grows: starting from 1, setCount(25) sets 25 and refreshes the pager,
            // while a later setCount(20) or setCount(0) is ignored.
            if(val > NUM_ITEMS) {
                NUM_ITEMS = val;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        @Override
        public Fragment getItem(int position) {
            // Each fragment is built from the singleton's post at the same position and from the
            // screen size measured in onCreate.
            return FFragmentPostDetails.newInstance(UserSingleton.getInstance().getPost(position), fbPage, viewWidth,
                    viewHeight);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are zero-based, so the first post is titled Page 0.
            return "Page " + position;
        }
    }


    private void setCustomNavigationBar(ActionBar actionBar)
    {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setSubtitle(fbPage.getCategory());
        actionBar.setTitle(fbPage.getName());
    }

    private void initView()
    {
        vpPager = (ViewPager) findViewById(R.id.viewPagerPostDetails);
        adapterViewPager = new MyPagerAdapter(getSupportFragmentManager(), fbPage);
        vpPager.setAdapter(adapterViewPager);
        vpPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){

            // With 25 pages counted, selecting position 23 or 24 (greater than 22) starts
            // loadMore, unless a request is already pending.
            @Override
            public void onPageSelected(int position) {

                // fetch the next posts when nearing the end of the loaded ones
                if(position > adapterViewPager.getCount() - 3 && !isServiceLoadRequestGone) {
                    loadMore();
                }
            }
        });
    }


    private void loadMore()
    {
        // Set before the task is created so that swipes during the fetch see it immediately.
        isServiceLoadRequestGone = true;

        BijRunnable runnable = new BijRunnable() {
            MyException exception = new MyException();
            List<FbPost> arrTemp = new ArrayList<FbPost>();
            @Override
            public void executeTask(BijBackgroundTask.ProgressUpdate listner) {

                try {
                    listner.onProgress(10);
                    // Requests the NEXT batch using the page's show-others setting; each catch
                    // below records a type and message in exception instead of letting the error
                    // escape.
                    arrTemp = UserSingleton.getInstance().getFacebookPage().getFacebookFeeds(
                            UserSingleton.getInstance().getAppToken(),
                            PlatformEnum.FbFeedLoadType.NEXT, fbPage.isShowOthers());
                    listner.onProgress(70);
                } catch (IOException e) {
                    e.printStackTrace();
                    exception.setExceptionType(PlatformEnum.ExceptionType.NETWORK);
                    exception.setMessage(e.getMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                    exception.setExceptionType(PlatformEnum.ExceptionType.JSON);
                    exception.setMessage(e.getMessage());
                }
                catch (Exception e){
                    e.printStackTrace();
                    exception.setExceptionType(PlatformEnum.ExceptionType.UNKNOWN);
                    exception.setMessage(e.getMessage());
                }
            }

            @Override
            public void postexecuteTask() {
                try {
                    // Cleared first so another fetch can start whatever the outcome. The type is
                    // NONE only when no catch ran, and in that case the batch is appended to the
                    // singleton and the page count grows to match.
                    isServiceLoadRequestGone = false;
                    if (exception.getExceptionType() == PlatformEnum.ExceptionType.NONE) {
                        UserSingleton.getInstance().addToCurrentPost(arrTemp);
                        adapterViewPager.setCount(UserSingleton.getInstance().getSizeOfPosts());
                    } else if (exception.getExceptionType() == PlatformEnum.ExceptionType.NETWORK) {
                        // Network failures get a short toast, while JSON and unknown errors show
                        // their message in an alert.
                        DialogUtil.showToast(FActivityPostDetails.this, "Network error!");
                    } else {
                        CommonDialog.showAlertWithMessages(FActivityPostDetails.this, exception.getMessage());
                    }
                }catch (Exception e){}
            }
        };

        BijBackgroundTask task =new BijBackgroundTask(this, null);
        // THREAD_POOL_EXECUTOR lets this fetch run alongside other AsyncTasks instead of waiting
        // in the serial queue.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, runnable);

    }
}
