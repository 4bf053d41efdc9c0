/*
 * Drives the cloud backup screen for bookmarked pages. On attach it tells the view whether the
 * stored user is a guest. For non-guests, loadData lists local bookmarks when the operation type
 * is WRITE and downloads the server copy for any other type. Both uploadToCloud and
 * getPagesFromCloud first call postUser, and they continue only through UserApiCompletion when the
 * server answers with "status" true. Upload posts the local bookmarks under the user's fbId;
 * download fetches that user's bookmarks and turns the "response" array into FbPage objects with
 * pareseBookmarks. Progress, alerts and list refreshes go to SaveCloudView, and network failures
 * show a toast.
 */
package co.velnedex.page.V3.Home.Backup;

import co.velnedex.page.V3.base.BasePresenter;
import co.velnedex.page.V3.data.entity.BookmarkEntity;
import co.velnedex.page.V3.data.entity.UserEntity;
import co.velnedex.page.V3.data.manager.DatabaseManager;
import co.velnedex.page.V3.util.DialogUtil;
import co.velnedex.page.facebook.FbPage;
import co.velnedex.page.models.Constants;
import co.velnedex.page.models.PlatformEnum;
import co.velnedex.page.models.User;
import co.velnedex.page.v2.RowPageSearch;
import co.velnedex.page.v2.api.ApiUser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SaveCloudPresenter extends BasePresenter<SaveCloudView> {

    /**
     * Fixed at construction. WRITE makes loadData show local bookmarks; any other value, including
     * null, makes it download from the cloud.
     */
    PlatformEnum.FileOperationType operationType;

    public SaveCloudPresenter(PlatformEnum.FileOperationType operationType) {
        this.operationType = operationType;
    }

    @Override
    public void attachView(SaveCloudView mvpView) {
        super.attachView(mvpView);

        // The guest flag is handed to the view before any loading; loadData returns without doing
        // anything for guests.
        mvpView.setupView(DatabaseManager.getInstance().getUser().isGuest);

    }

    public void loadData() {
        if(!DatabaseManager.getInstance().getUser().isGuest) {
            if(operationType == PlatformEnum.FileOperationType.WRITE) {
                // The bookmark query runs on the computation scheduler and delivers on the main
                // thread, so the view can be touched inside call.
                DatabaseManager.getInstance().getMyBookmarks().observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.computation())
                        .subscribe(new Action1<List<BookmarkEntity>>() {
                            @Override
                            public void call(List<BookmarkEntity> entities) {
                                // Each stored entity is wrapped through its page field, so the
                                // view gets FbPage objects just as it does from the cloud path.
                                List<FbPage> arr = new ArrayList<>();
                                for (BookmarkEntity entity : entities) {
                                    FbPage fbPage = new FbPage(entity.page);
                                    arr.add(fbPage);
                                }
                                // The query can finish after the view has detached, so the refresh
                                // is skipped in that case.
                                if(isViewAttached()) {
                                    getMvpView().refreshList(arr);
                                }
                            }
                        });
            } else {
                // Runs the user post and then the download; the completion fires only when both
                // server replies parse and carry status true.
                this.getPagesFromCloud(new RowPageSearch.FbPageCompletion() {
                    @Override
                    public void onCompleted(List<FbPage> fbPages) {
                        // Null arrives when the bookmark reply has status false, and an empty list
                        // when its "response" array is empty; both show the same toast and leave
                        // the list unchanged.
                        if(fbPages == null || fbPages.size() <=0 ) {
                            DialogUtil.showToast("No result found");
                        } else  {
                            if(isViewAttached()) {
                                getMvpView().refreshList(fbPages);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns DatabaseManager's result unchanged; this presenter keeps no bookmark state of its
     * own.
     */
    public boolean onAddOrDeletePage (FbPage fbPage) {
        return DatabaseManager.getInstance().addOrDeleteBookmarkPage(fbPage);
    }

    public FbPage searchBookmark(String pageId) {
        return DatabaseManager.getInstance().searchBookmark(pageId);
    }

    /**
     * Every key is read with getString, so a missing key throws JSONException. page_likes must
     * hold a decimal integer string: "1200" gives likes 1200, while "1.2k" throws
     * NumberFormatException, which propagates to the caller. The user id is taken from the local
     * UserEntity, not from the server data.
     */
    public List<FbPage> pareseBookmarks(JSONArray array) throws JSONException {
        List<FbPage> arr = new ArrayList<>();
        UserEntity userEntity = DatabaseManager.getInstance().getUser();
        JSONObject object;
        for (int i = 0; i< array.length(); i++) {
            object = array.getJSONObject(i);
            FbPage fbPage = new FbPage();
            fbPage.setId(object.getString("page_id"));
            fbPage.setName(object.getString("page_name"));
            fbPage.setCategory(object.getString("page_catogory"));
            fbPage.setCover_source(object.getString("page_cover"));
            fbPage.setLikes(Integer.parseInt(object.getString("page_likes")));
            fbPage.setUser_fbid(userEntity.fbId);
            arr.add(fbPage);
        }
        return arr;
    }

    /**
     * Called only after the user post succeeded with status true; it is never called on a false
     * status, a parse error or a network failure.
     */
    interface UserApiCompletion {
        void onUserUpdated();
    }

    /**
     * Shows the progress indicator first. onResponse hides it before parsing, so it is hidden on
     * every outcome of the reply.
     */
    void postUser(final UserApiCompletion completion) {
        getMvpView().showProgress(true, "Authenticating with cloud...");
        // Converters are tried in the order they are added: the scalars converter reads the String
        // reply, and Gson serialises the User body, which is not a scalar.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constants.VELNEDEX_HOST_V1)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiUser client = retrofit.create(ApiUser.class);

        // The request body is built from the stored UserEntity.
        User velnedexUser = new User ( DatabaseManager.getInstance().getUser());
        Call<String> call = client.postUser(velnedexUser);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    getMvpView().showProgress(false, null);
                    // Retrofit gives a null body for unsuccessful HTTP codes; parsing null throws
                    // NullPointerException, which the first catch turns into a generic retry
                    // message.
                    JSONObject object = new JSONObject(response.body());
                    // getBoolean throws JSONException if "status" is missing or not a boolean,
                    // which shows the "Exception User" alert.
                    if (object.getBoolean("status")) {
                        completion.onUserUpdated();
                    }
                    else
                        getMvpView().showAlert(response.body());
                } catch (NullPointerException e){
                    getMvpView().showAlert("An error occured, Please try again later!");
                } catch (JSONException e) {
                    getMvpView().showAlert("Exception User "+ e.getLocalizedMessage());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Only this failure handler checks that a view is attached before hiding the
                // progress indicator.
                if(isViewAttached()) {
                    getMvpView().showProgress(false, null);
                }
                // IOException covers connection and timeout errors and gets a fixed message; any
                // other throwable shows its own message.
                if (t instanceof IOException) DialogUtil.showToast("Network error!");
                else {
                    DialogUtil.showToast(t.getLocalizedMessage());
                }
            }
        });


    }

    /**
     * Order: post the user, reload local bookmarks, then post them to the server; each step starts
     * only from the previous step's success callback.
     */
    void uploadToCloud() {
        this.postUser(new UserApiCompletion() {
            @Override
            public void onUserUpdated() {
                // postUser hid its progress indicator just before calling this, so it is shown
                // again with the upload message.
                getMvpView().showProgress(true, "Uploading to cloud, please wait...");
                DatabaseManager.getInstance().getMyBookmarks().observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.computation())
                        .subscribe(new Action1<List<BookmarkEntity>>() {
                            @Override
                            public void call(List<BookmarkEntity> entities) {
                                List<FbPage> arr = new ArrayList<>();
                                for (BookmarkEntity entity : entities) {
                                    FbPage fbPage = new FbPage(entity.page);
                                    arr.add(fbPage);
                                }
                                // A 60-second connect timeout is set; the other timeouts are
                                // OkHttp's defaults. Gson is registered so the FbPage list can be
                                // serialised as the request body.
                                Retrofit retrofit = new Retrofit.Builder()
                                        .baseUrl(Constants.VELNEDEX_HOST_V1)
                                        .client(new OkHttpClient.Builder()
                                                .connectTimeout(60, TimeUnit.SECONDS)
                                                .build())
                                        .addConverterFactory(ScalarsConverterFactory.create())
                                        .addConverterFactory(GsonConverterFactory.create())
                                        .build();

                                ApiUser client = retrofit.create(ApiUser.class);
                                // Bookmarks are stored under the current user's fbId, the same id
                                // getPagesFromCloud reads them back with.
                                Call<String> call = client.postBookmarks(DatabaseManager.getInstance().getUser().fbId, arr);
                                call.enqueue(new Callback<String>() {
                                    @Override
                                    public void onResponse(Call<String> call, Response<String> response) {
                                        try {
                                            getMvpView().showProgress(false, null);
                                            JSONObject object = new JSONObject(response.body());
                                            // A false status shows the raw reply body to the user
                                            // as the alert text.
                                            if (object.getBoolean("status")) {
                                                getMvpView().showAlert("All bookmarks are successfully saved on our cloud. You can retrive it at any time.");
                                                //This is success
                                            } else {
                                                getMvpView().showAlert(response.body());
                                                //Show User Message
                                            }
                                        } catch (NullPointerException e) {
                                            getMvpView().showAlert("An error occured, Please try again later!");
                                        } catch (JSONException e) {
                                            getMvpView().showAlert("Exception" + e.getLocalizedMessage());
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<String> call, Throwable t) {
                                        //Failure Error
                                        getMvpView().showProgress(false, null);
                                        if (t instanceof IOException) DialogUtil.showToast("Network error!");
                                        else {
                                            DialogUtil.showToast(t.getLocalizedMessage());
                                        }
                                    }
                                });
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Errors from the local bookmark query end the upload here, so no
                                // request is made.
                                DialogUtil.showAlertWithMessages(throwable.getLocalizedMessage());
                            }
                        });
            }
        });
    }


    /**
     * Completion receives the parsed pages, or null when the server status is false. On an error
     * status, a JSON error or a network failure, completion is never called.
     */
    public void getPagesFromCloud(final RowPageSearch.FbPageCompletion completion) {
        // Runs only after the user post succeeds, so a failed authentication never reaches the
        // download.
        this.postUser(new UserApiCompletion() {
            @Override
            public void onUserUpdated() {
                getMvpView().showProgress(true, "Downloading from cloud, please wait...");
                // Only the scalars converter is registered, because the String reply is the only
                // value that needs converting.
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(Constants.VELNEDEX_HOST_V1)
                        .client(new OkHttpClient.Builder()
                                .connectTimeout(60, TimeUnit.SECONDS)
                                .build())
                        .addConverterFactory(ScalarsConverterFactory.create())
                        .build();

                ApiUser client = retrofit.create(ApiUser.class);

                // Looks up the bookmarks by the same fbId that uploadToCloud posts them under.
                Call<String> call = client.getBookmarks(DatabaseManager.getInstance().getUser().fbId);
                call.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        try {
                            // Progress is hidden before parsing, so a JSON or null-body error
                            // still leaves it hidden.
                            getMvpView().showProgress(false, null);

                            JSONObject object = new JSONObject(response.body());
                            if (object.getBoolean("status")) {
                                // A missing or non-array "response" throws JSONException and ends
                                // in the alert, not in the completion.
                                completion.onCompleted(pareseBookmarks(object.getJSONArray("response")));
                            } else {
                                completion.onCompleted(null);
                            }
                        } catch (NullPointerException e) {
                            getMvpView().showAlert("An error occured, Please try again later!");
                        } catch (JSONException e) {
                            getMvpView().showAlert("Exception" + e.getLocalizedMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        //Failure Error
                        getMvpView().showProgress(false, null);
                        if (t instanceof IOException) DialogUtil.showToast("Network error!");
                        else {
                            DialogUtil.showToast(t.getLocalizedMessage());
                        }
                    }
                });
            }
        });
    }
}
