package co.velnedex.page.V3.data.entity;

import android.net.Uri;
import android.os.Environment;

import co.velnedex.page.V3.util.DateUtil;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.Date;
import java.util.List;

@Table(name = "media")
public class MediaEntity extends Model {

    @Column(name = "user", onDelete = Column.ForeignKeyAction.CASCADE, onUniqueConflict = Column.ConflictAction.REPLACE, uniqueGroups = {"group1"})
    public UserEntity user;
    /**
     * getDownloadbyDownloadId searches this column; nothing in this class sets it.
     */
    @Column(name = "download_id")
    public long downloadId;
    @Column(name = "source_url", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public String sourceUrl;

    @Column(name = "thumbnail")
    public String thumbnail;

    @Column(name = "file_path")
    public String filePath;

    /**
     * isVideo treats both video kinds as video, while getThumbnailUrl puts only PHOTO under Images
     * and every other type, AUDIO included, under Videos.
     */
    public enum MediaType {
        PHOTO, VIDEO_FB, VIDEO_YB, AUDIO
    }

    @Column(name = "media_type")
    public MediaType mediaType;

    @Column(name = "post_id")
    public String postId;

    @Column(name = "page_id")
    public String pageId;

    @Column(name = "title")
    public String title;

    @Column(index = true, name = "created_at")
    public Date createdAt;

    public MediaEntity() {
    }

    /**
     * createdAt is set when the object is built, not when it is saved, and getMedias sorts on it.
     */
    public MediaEntity(String url, MediaType type) {
        this.sourceUrl = url;
        this.mediaType = type;
        this.createdAt = new Date();
    }

    public boolean isVideo() {
        return mediaType == MediaType.VIDEO_FB || mediaType == MediaType.VIDEO_YB;
    }

    public String getDate() {
        return DateUtil.getFormatedDateString(createdAt);
    }

    public String getThumbnailUrl() {
        String postfix;
        if (mediaType==MediaType.PHOTO){
            postfix="/Velnedex/Images";
        } else {
            postfix="/Velnedex/Videos";
        }
        String path = Environment.getExternalStorageDirectory().getAbsolutePath()+postfix+"/"+ Uri.decode(filePath);
        return "file://" + path;
    }

    // query methods
    public static MediaEntity getMediaEntity(long id) {
        // Matches the Model row id, the value getId returns, not downloadId.
        return new Select().from(MediaEntity.class).where("id = ?", id).executeSingle();
    }

    public static MediaEntity getDownloadbyDownloadId(long downloadId) {
        return new Select().from(MediaEntity.class).where("download_id = ?", downloadId).executeSingle();
    }

    public static MediaEntity getDownloadbySource(String source) {
        return new Select().from(MediaEntity.class).where("source_url = ?", source).executeSingle();
    }

    public static List<MediaEntity> getMedias() {
        return new Select().from(MediaEntity.class).orderBy("created_at DESC").execute();
    }

}
