package co.velnedex.page;

import android.app.DownloadManager;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * Robolectric refuses a public folder of the app's own from SDK 29 on; an app that targets SDK 22
 * keeps the legacy storage, where the folder is made under the external storage as before.
 * Named in robolectric.properties.
 */
@Implements(DownloadManager.Request.class)
public class LegacyDownloadRequestShadow extends ShadowDownloadManager.ShadowRequest {

    @RealObject
    private DownloadManager.Request request;

    @Implementation
    protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
        File folder = new File(Environment.getExternalStorageDirectory(), dirType);
        folder.mkdirs();
        return request.setDestinationUri(Uri.fromFile(new File(folder, subPath)));
    }
}
