/*
 * Lets the user browse external storage for bookmark files with a .pgl name, either to pick one to
 * restore or to name a new one for a backup, and returns the chosen path to the caller as an
 * activity result. The operation type arrives under the "choosetype" extra and sets the title, the
 * subtitle, the cloud menu icon, whether the file-name creator is shown and whether tapping a file
 * finishes the screen. fill lists the current directory, listItemClick either moves into a folder
 * or picks a file, and moveBack packages the result. For users who are not guests, a cloud menu
 * item first posts the user through postUser, then uploads all local bookmarks or downloads them
 * into a restore dialog. Toggling a page in that dialog edits the local database and sets
 * isBookMarkUpdated, which is returned with the result.
 */
package co.velnedex.page.v2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import co.velnedex.page.ApplicationVelnedex;
import co.velnedex.page.R;
import co.velnedex.page.V3.base.FPBaseActivity;
import co.velnedex.page.V3.util.DialogUtil;
import co.velnedex.page.adapter.FileArrayAdapter;
import co.velnedex.page.facebook.FbPage;
import co.velnedex.page.models.CommonDialog;
import co.velnedex.page.models.Constants;
import co.velnedex.page.models.FileItem;
import co.velnedex.page.models.PlatformEnum;
import co.velnedex.page.models.User;
import co.velnedex.page.models.UserSingleton;
import co.velnedex.page.v2.api.ApiUser;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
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

public class ActivityFileChooser extends FPBaseActivity {

    /**
     * Null when the activity starts without extras. In that case it is neither READ nor WRITE, so
     * the title is "Restore Bookmarks", the subtitle starts with "Open From:", the creator stays
     * visible, file taps are ignored and the cloud item offers upload.
     */
    PlatformEnum.FileOperationType operationType;
    ListView listView;
    RelativeLayout fileCreator;
    EditText etxtFilename;
    Button btnCreateDone;
    /**
     * Directory whose contents are on screen. listItemClick updates it before calling fill, and
     * createFile puts new files in it.
     */
    private File currentDir;
    /**
     * Rebuilt on every fill. listItemClick reads rows from it by position, so it always matches
     * the list currently shown.
     */
    private FileArrayAdapter adapter;
    /**
     * Set only by onAddOrDeletePage. moveBack returns it as "isUpdated" even when the result is
     * canceled, so the caller learns that local bookmarks changed.
     */
    private boolean isBookMarkUpdated;
    /**
     * Created at the end of onCreate, then shown and dismissed around each network request.
     */
    private ProgressDialog progressDialog;

    /**
     * postUser calls this only after the server answers with "status" true. Upload and download
     * chain their second request from it.
     */
    private interface UserApiCompletion {
        void onUserUpdated();
    }

    private OnItemClickListener listItemClick = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> av, View v, int position, long id) {
            FileItem item = adapter.getItem(position);
            // Folder and ".." rows both navigate. For the ".." row the path is the parent that
            // fill stored, so this moves up one level.
            if (item.getType() == PlatformEnum.FileItemType.FOLDER || item.getType() == PlatformEnum.FileItemType.PARENT_FOLDER) {
                currentDir = new File(item.getPath());
                fill(currentDir);
            } else {
                // In WRITE mode a tap on a file does nothing; the user has to type a name and
                // press the done button instead.
                if (operationType == PlatformEnum.FileOperationType.READ) {
                    moveBack(new File(item.getPath()));
                }
            }
        }
    };

    /**
     * The type is stored under "choosetype", the same key that onCreate reads and moveBack echoes
     * back to the caller.
     */
    public static Intent getStartIntent(Context context, PlatformEnum.FileOperationType type) {
        Intent mIntent = new Intent(context, ActivityFileChooser.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("choosetype", type);
        mIntent.putExtras(bundle);
        return mIntent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_chooser);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            operationType = (PlatformEnum.FileOperationType) bundle.getSerializable("choosetype");
        }
        // Order matters here. setActionBar and initView read operationType, so it must be set
        // first, and fill needs both the support action bar and listView before it can set the
        // subtitle and the adapter.
        setActionBar();
        initView();
        // java.io.File drops the trailing separator, so getName() gives "sdcard". fill uses that
        // name to leave out the ".." row at this starting folder.
        currentDir = new File("/sdcard/");
        fill(currentDir);
        this.progressDialog = new ProgressDialog(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_filechooser, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem cloudSync = menu.findItem(R.id.action_cloud_sync);
        // Guests never see the cloud item. For everyone else the icon and title follow the
        // direction, with download for READ and upload for any other type.
        if (!UserSingleton.getInstance().getUser().isGuest()) {
            if (operationType == PlatformEnum.FileOperationType.READ) {
                cloudSync.setIcon(R.drawable.ic_menu_cloud_download);
                cloudSync.setTitle("Download from cloud");
            } else {
                cloudSync.setIcon(R.drawable.ic_menu_cloud_upload);
                cloudSync.setTitle("Upload to cloud");

            }
        } else {
            cloudSync.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar up arrow does not go up a folder. It finishes the screen with a
                // canceled result, but the updated-bookmarks flag still goes back to the caller.
                moveBack(null);
                break;
            case R.id.action_cloud_sync:
                // READ restores and any other type uploads. Either transfer starts only from the
                // delegate of a confirmation dialog, never directly from the menu tap.
                if (operationType == PlatformEnum.FileOperationType.READ) {
                    DialogUtil.showAlertWithMessages(this, "Cancel", "Restore",
                            "Your bookmarks will be restored from server. Do you want to restore?",
                            null, new CommonDialog.AlertDelegate() {
                                @Override
                                public void onAction() {
                                    downloadFromCloud();
                                }
                            });
                } else {
                    DialogUtil.showAlertWithMessages(this, "Cancel", "Upload",
                            "Your bookmarks will be saved in our secure server. Do you want to upload?",
                            null, new CommonDialog.AlertDelegate() {
                                @Override
                                public void onAction() {
                                    uploadToCloud();
                                }
                            });
                }
                break;
            default:
                break;
        }
        // Control reaches super even for items handled above, so the base class also sees every
        // selection.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean status;
        switch (keyCode) {
            // Back is consumed and finishes the activity with RESULT_CANCELED. It does not step
            // back through the directory tree; only the ".." row does that.
            case KeyEvent.KEYCODE_BACK:
                moveBack(null);
                status = true;
                break;
            default:
                status = super.onKeyDown(keyCode, event);
        }
        return status;
    }

    /**
     * Changes in login state are ignored on this screen; both handlers are left empty.
     */
    @Override
    protected void onFBUserLoggedIn(String user) {

    }

    @Override
    protected void onFBUserLoggedOut() {

    }

    private void initView() {
        listView = (ListView) findViewById(R.id.listViewFiles);
        fileCreator = (RelativeLayout) findViewById(R.id.relativeFileChooser);
        etxtFilename = (EditText) findViewById(R.id.etxtFileName);
        btnCreateDone = (Button) findViewById(R.id.btnFileChooserDone);
        btnCreateDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // matches("") is true only for an empty string. A name made of spaces passes and
                // produces a file such as " .pgl".
                if (etxtFilename.getText().toString().matches("")) {
                    CommonDialog.showAlertWithMessages(ActivityFileChooser.this, "Enter file name?");
                } else {
                    try {
                        // Any failure from createFile, including an IOException from
                        // createNewFile, shows an alert and keeps the screen open so the user can
                        // try another name.
                        File filePath = createFile(etxtFilename.getText().toString());
                        moveBack(filePath);
                    } catch (Exception e) {
                        CommonDialog.showAlertWithMessages(ActivityFileChooser.this, e.getLocalizedMessage());
                    }
                }
            }
        });
        // The name entry and done button appear in WRITE mode and when no type was given; READ
        // hides them.
        if (operationType == PlatformEnum.FileOperationType.READ) {
            fileCreator.setVisibility(View.GONE);
        }
    }

    /**
     * The result is RESULT_OK only for a non-null path that exists on disk, and only then is
     * "filepath" added. Both branches carry "choosetype" and "isUpdated", and the extras are
     * attached before finish().
     */
    public void moveBack(File filePath) {
        Intent returnIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("choosetype", operationType);
        bundle.putBoolean("isUpdated", isBookMarkUpdated);
        if ((filePath != null) && (filePath.exists())) {
            setResult(Activity.RESULT_OK, returnIntent);
            bundle.putString("filepath", filePath.getPath());
        } else {
            setResult(Activity.RESULT_CANCELED, returnIntent);
        }
        returnIntent.putExtras(bundle);
        finish();
    }

    /**
     * Creates any missing folders, then appends ".pgl" to the name. For example, currentDir
     * /sdcard/Backups with the name "mine" gives /sdcard/Backups/mine.pgl. createNewFile returns
     * false if that file already exists, so an existing file with the same name is returned as it
     * is.
     */
    private File createFile(String fileName) throws Exception {
        File mediaStorageDir = new File(currentDir.getPath());
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                throw new Exception("Error creating file path");
            }
        }

        // Create the bookmark file in the current directory
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                fileName + ".pgl");
        mediaFile.createNewFile();

        // This exists check turns a failed creation into an error only when the file is still
        // absent afterwards.
        if (!mediaFile.exists())
            throw new Exception("Error creating file path");

        return mediaFile;
    }

    private void setActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_action_back);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Only WRITE gets the backup title; READ and a missing type both read "Restore Bookmarks".
        actionBar.setTitle(operationType == PlatformEnum.FileOperationType.WRITE ? "Backup Bookmarks" :
                "Restore Bookmarks");
    }

    /**
     * Builds folder rows with an item count and .pgl file rows with a byte size, sorts each group,
     * lists folders before files, and puts ".." at the top except in a folder named "sdcard". If
     * listFiles returns null, for a path that is not a directory or cannot be read, the loop
     * throws inside the try. The empty catch then leaves whatever rows were already collected, and
     * with a null list that means only the ".." row.
     */
    private void fill(File f) {
        File[] dirs = f.listFiles();
        // The subtitle shows only the last path component, not the full path.
        getSupportActionBar().setSubtitle(operationType == PlatformEnum.FileOperationType.WRITE ? "Save To: " + f.getName() :
                "Open From: " + f.getName());
        List<FileItem> dir = new ArrayList<FileItem>();
        List<FileItem> fls = new ArrayList<FileItem>();
        try {
            for (File ff : dirs) {
                // The timestamp uses the default locale's date-time style.
                Date lastModDate = new Date(ff.lastModified());
                DateFormat formater = DateFormat.getDateTimeInstance();
                String date_modify = formater.format(lastModDate);
                if (ff.isDirectory()) {

                    File[] fbuf = ff.listFiles();
                    int itemCount = 0;
                    if (fbuf != null) {
                        File[] itemList = ff.listFiles();
                        for (File item : itemList) {
                            if (item.isDirectory()) {
                                itemCount++;
                            } else {
                                // Counts subfolders plus any file whose name contains ".pgl"
                                // anywhere, so "a.pgl.bak" counts. A count of 1 gives "1 item";
                                // every other count, 0 included, gives "N items".
                                if (item.getName().contains(".pgl")) {
                                    itemCount++;
                                }
                            }
                        }
                    } else {
                        itemCount = 0;
                    }

                    // For example, a folder holding 2 subfolders and 1 .pgl file gives itemCount 3
                    // and the label "3 items".
                    String num_item = String.valueOf(itemCount);
                    if (itemCount == 1)
                        num_item = num_item + " item";
                    else
                        num_item = num_item + " items";

                    dir.add(new FileItem(ff.getName(), num_item, date_modify, ff.getAbsolutePath(), PlatformEnum.FileItemType.FOLDER));
                } else {
                    // Only names that contain ".pgl" anywhere are listed, and other files are
                    // skipped. The size label is the raw length, so 2048 bytes reads "2048 Byte".
                    if (ff.getName().contains(".pgl")) {
                        fls.add(new FileItem(ff.getName(), ff.length() + " Byte", date_modify, ff.getAbsolutePath(), PlatformEnum.FileItemType.FILE));
                    }
                }
            }
        } catch (Exception e) {

        }
        // Sorts by FileItem's natural ordering. Folders and files are sorted separately, so every
        // folder stays above every file.
        Collections.sort(dir);
        Collections.sort(fls);
        dir.addAll(fls);
        // The match is by folder name only and ignores case, so any folder called sdcard at any
        // depth, such as /mnt/sdcard, also gets no ".." row.
        if (!f.getName().equalsIgnoreCase("sdcard"))
            dir.add(0, new FileItem("..", "Parent Directory", "", f.getParent(), PlatformEnum.FileItemType.PARENT_FOLDER));
        // A new adapter is made for each listing, and the click listener is attached again
        // alongside it.
        adapter = new FileArrayAdapter(ActivityFileChooser.this, dir);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listItemClick);
    }

    /**
     * Shows progress, then posts the current user to VELNEDEX_HOST_V1. Retrofit on Android runs
     * the callbacks on the main thread, so the dialogs can be shown directly. The body is read as
     * a JSON string, and only "status" true continues to the completion; any other status shows
     * the raw body. A missing body or one that is not JSON ends up in one of the two catch blocks,
     * and the completion is not called.
     */
    private void postUser(final UserApiCompletion completion) {
        this.progressDialog.show();
        // Retrofit tries converter factories in order. Scalars handles the String response, and
        // Gson handles the User request body, which Scalars does not accept.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constants.VELNEDEX_HOST_V1)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiUser api = retrofit.create(ApiUser.class);
        User user = UserSingleton.getInstance().getUser();
        Call<String> call = api.postUser(user);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    ActivityFileChooser.this.progressDialog.dismiss();
                    JSONObject jsonObject = new JSONObject(response.body());
                    // getBoolean throws JSONException when "status" is missing or is not a
                    // boolean, so that case shows the "Exception User" alert.
                    if (jsonObject.getBoolean("status") == true) {
                        completion.onUserUpdated();
                    } else {
                        CommonDialog.showAlertWithMessages(ActivityFileChooser.this, response.body());
                    }
                } catch (NullPointerException e) {
                    CommonDialog.showAlertWithMessages(ActivityFileChooser.this, "An error occured, Please try again later!");
                } catch (JSONException e) {
                    CommonDialog.showAlertWithMessages(ActivityFileChooser.this, "Exception User " + e.getLocalizedMessage());
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ActivityFileChooser.this.progressDialog.dismiss();
                // An IOException means the request never completed at the transport level, which
                // gives the generic network toast; any other throwable shows its own message.
                if (t instanceof IOException) {
                    DialogUtil.showToast(ActivityFileChooser.this, "Network error!");
                } else {
                    DialogUtil.showToast(ActivityFileChooser.this, t.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Runs in two steps: postUser first, then the bookmark upload from its completion. postUser
     * dismisses the progress dialog before calling the completion, so it is shown again here.
     */
    private void uploadToCloud() {
        this.postUser(new UserApiCompletion() {
            @Override
            public void onUserUpdated() {
                ActivityFileChooser.this.progressDialog.show();
                // Collects every local bookmark saved under the current user's fb id and sends
                // them as a single request body.
                List<FbPage> arr = ApplicationVelnedex.getInstance().dbManager.bookmarkController.getAll(
                        UserSingleton.getInstance().getUser().getFb_id());
                // Only the connect timeout is raised to 60 seconds; read and write timeouts keep
                // OkHttp's defaults.
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .build();

                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(Constants.VELNEDEX_HOST_V1)
                        .client(client)
                        .addConverterFactory(ScalarsConverterFactory.create())
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();

                ApiUser api = retrofit.create(ApiUser.class);
                Call<String> call = api.postBookmarks(
                        UserSingleton.getInstance().getUser().getFb_id(),
                        arr);
                call.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        try {
                            ActivityFileChooser.this.progressDialog.dismiss();
                            JSONObject jsonObject = new JSONObject(response.body());
                            // Success and failure both end with a message to the user; nothing on
                            // the device changes after an upload.
                            if (jsonObject.getBoolean("status") == true) {
                                CommonDialog.showAlertWithMessages(ActivityFileChooser.this, "All bookmarks are successfully saved on our cloud. You can retrive it at any time.");
                            } else {
                                CommonDialog.showAlertWithMessages(ActivityFileChooser.this, response.body());
                            }
                        } catch (NullPointerException e) {
                            CommonDialog.showAlertWithMessages(ActivityFileChooser.this, "An error occured, Please try again later!");
                        } catch (JSONException e) {
                            CommonDialog.showAlertWithMessages(ActivityFileChooser.this, "Exception " + e.getLocalizedMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        ActivityFileChooser.this.progressDialog.dismiss();
                        if (t instanceof IOException) {
                            DialogUtil.showToast(ActivityFileChooser.this, "Network error!");
                        } else {
                            DialogUtil.showToast(ActivityFileChooser.this, t.getLocalizedMessage());
                        }
                    }
                });
            }
        });
    }

    /**
     * Opens the restore dialog. When the dialog asks for pages through getPagesFromCloud, the user
     * is posted first, and then the bookmarks are fetched for the user's fb id. The parsed list
     * goes to the dialog's completion, or null when the server's status is not true. Tapping a
     * page in the dialog toggles it in the local database through onAddOrDeletePage.
     */
    private void downloadFromCloud() {
        CommonDialog.showRestoreFromCloudDialog(this, new RowPageSearch.RestoreCloudDialogListner() {

            @Override
            public void getPagesFromCloud(final RowPageSearch.FbPageCompletion completion) {

                ActivityFileChooser.this.postUser(new UserApiCompletion() {
                    @Override
                    public void onUserUpdated() {
                        ActivityFileChooser.this.progressDialog.show();
                        OkHttpClient client = new OkHttpClient.Builder()
                                .connectTimeout(60, TimeUnit.SECONDS)
                                .build();
                        // No Gson converter is needed here, because the call only returns a String
                        // and sends no object body.
                        Retrofit retrofit = new Retrofit.Builder()
                                .baseUrl(Constants.VELNEDEX_HOST_V1)
                                .client(client)
                                .addConverterFactory(ScalarsConverterFactory.create())
                                .build();

                        ApiUser api = retrofit.create(ApiUser.class);
                        Call<String> call = api.getBookmarks(
                                UserSingleton.getInstance().getUser().getFb_id());
                        call.enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                try {
                                    ActivityFileChooser.this.progressDialog.dismiss();
                                    JSONObject jsonObject = new JSONObject(response.body());
                                    // The "response" array is parsed only after a true status. A
                                    // JSONException from pareseBookmarks lands in the catch below,
                                    // and the completion is not called in that case.
                                    if (jsonObject.getBoolean("status") == true) {
                                        completion.onCompleted(ActivityFileChooser.this.pareseBookmarks(
                                                jsonObject.getJSONArray("response")));
                                    } else {
                                        // A false status passes null to the completion, which lets
                                        // the dialog tell "no data" apart from an empty list.
                                        completion.onCompleted(null);
                                    }
                                } catch (NullPointerException e) {
                                    CommonDialog.showAlertWithMessages(ActivityFileChooser.this, "An error occured, Please try again later!");
                                } catch (JSONException e) {
                                    CommonDialog.showAlertWithMessages(ActivityFileChooser.this, "Exception" + e.getLocalizedMessage());
                                }
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {
                                ActivityFileChooser.this.progressDialog.dismiss();
                                if (t instanceof IOException) {
                                    DialogUtil.showToast(ActivityFileChooser.this, "Network error!");
                                } else {
                                    DialogUtil.showToast(ActivityFileChooser.this, t.getLocalizedMessage());
                                }
                            }
                        });

                    }
                });
            }

            @Override
            public void onCancel() {

            }

            @Override
            public boolean onAddOrDeletePage(FbPage fbPage) {
                boolean added = true;
                ActivityFileChooser.this.isBookMarkUpdated = true;
                // Owner ids are stamped before searchOne and postOne, so the inserted row belongs
                // to the current user.
                fbPage.setUser_fbid(UserSingleton.getInstance().getUser().getFb_id());
                fbPage.setUser_id(UserSingleton.getInstance().getUser().getParse_id());
                FbPage temp = ApplicationVelnedex.getInstance().dbManager.bookmarkController.searchOne(fbPage.getId(),
                        UserSingleton.getInstance().getUser().getFb_id());
                if (temp == null) {
                    fbPage.setParse_id(ApplicationVelnedex.getInstance().dbManager.bookmarkController.postOne(fbPage));
                } else {
                    ApplicationVelnedex.getInstance().dbManager.bookmarkController.deleteOne(temp.getParse_id());
                    added = false;
                }
                return added;
            }

            @Override
            public FbPage onSearchPage(String pageId) {
                return ApplicationVelnedex.getInstance().dbManager.bookmarkController.searchOne(pageId,
                        UserSingleton.getInstance().getUser().getFb_id());
            }
        });
    }

    /**
     * Maps each array element to an FbPage, using the keys exactly as the server sends them. Any
     * missing key throws JSONException to the caller. page_likes is read as a string and then
     * parsed, so "1200" becomes 1200. The owner fields are taken from the current user, not from
     * the response.
     */
    private List<FbPage> pareseBookmarks(JSONArray response) throws JSONException {
        List<FbPage> arr = new ArrayList<>();
        for (int i = 0; i < response.length(); i++) {
            JSONObject json_obj = response.getJSONObject(i);
            FbPage fbPage = new FbPage();
            fbPage.setId(json_obj.getString("page_id"));
            fbPage.setName(json_obj.getString("page_name"));
            fbPage.setCategory(json_obj.getString("page_catogory"));
            fbPage.setCover_source(json_obj.getString("page_cover"));
            fbPage.setLikes(Integer.parseInt(json_obj.getString("page_likes")));
            fbPage.setUser_id(UserSingleton.getInstance().getUser().getParse_id());
            fbPage.setUser_fbid(UserSingleton.getInstance().getUser().getFb_id());
            arr.add(fbPage);
        }
        return arr;
    }
}
