/*
 * Saves an image that the image loader already holds in memory as a JPEG under Velnedex/Images on
 * external storage, then records it as a photo MediaEntity linked to the page, the post and the
 * post date given to the constructor. downloadImage reads only the memory cache and never fetches
 * over the network. When no bitmap is cached, no file or record is written. On success, the saved
 * entity is kept in mediaEntity.
 */
package co.velnedex.page.V3.Home.posts.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import co.velnedex.page.V3.data.entity.MediaEntity;
import co.velnedex.page.V3.data.manager.DatabaseManager;
import co.velnedex.page.V3.util.DateUtil;
import co.velnedex.page.V3.util.DialogUtil;
import co.velnedex.page.facebook.FbPage;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.io.FileOutputStream;

public class PhotoPresenter {

    private FbPage page;
    private String postId;
    private String postDate;
    private MediaEntity mediaEntity;

    public PhotoPresenter(FbPage page, String postId, String postDate) {
        this.page = page;
        this.postId = postId;
        this.postDate = postDate;
    }

    public void downloadImage(Context mContext,String imgUrl) {
        Bitmap bmp = null;
        try {
         // get(0) throws IndexOutOfBoundsException when the cache holds no bitmap for this URI.
         // The catch leaves bmp null, so the download ends quietly with only a stack trace.
         bmp=MemoryCacheUtils.findCachedBitmapsForImageUri(imgUrl,ImageLoader.getInstance().getMemoryCache()).get(0);
        }
        catch (IndexOutOfBoundsException e) {
            bmp=null;
            e.printStackTrace();
        }

        if(bmp!=null) {
            String directoryPath= Environment.getExternalStorageDirectory().getAbsolutePath()+ "/Velnedex/Images";
            File dir = new File(directoryPath);
            if(!dir.exists())
                dir.mkdirs();
            // The millisecond timestamp gives each download a different name, so earlier files are
            // not overwritten.
            String fileName = "FP_" + System.currentTimeMillis() + ".jpg";
            File file = new File(directoryPath, fileName);
            if(bmp!=null) {
                try (FileOutputStream fOut = new FileOutputStream(file)) {
                    // The output is always re-encoded as JPEG at quality 80, whatever format the
                    // source image had.
                    bmp.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
                    fOut.flush();
                    // This toast appears only after the file has been written. Any exception from
                    // the write or the save below shows "Download error.." instead.
                    DialogUtil.showToast("Downloading..");
                    MediaEntity media = new MediaEntity(imgUrl, MediaEntity.MediaType.PHOTO);
                    media.downloadId = 0L;
                    media.postId = postId;
                    media.pageId = page.getId();
                    media.thumbnail = imgUrl;
                    media.title = page.getName();
                    // Only the file name is stored, so readers must prepend the Velnedex/Images
                    // directory.
                    media.filePath = fileName;
                    media.user = DatabaseManager.getInstance().getUser();
                    // The post date string passed to the constructor becomes the record's creation
                    // date, not the time of the download.
                    media.createdAt = DateUtil.getDateFromString(postDate);
                    media.save();
                    mediaEntity = media;
                }
                catch (Exception e){
                    e.printStackTrace();
                    DialogUtil.showToast("Download error..");
                }

            }
        }

    }
}
