package co.velnedex.page.V3.Home.posts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import co.velnedex.page.V3.base.BasePresenter;
import co.velnedex.page.V3.data.entity.PostEntity;
import co.velnedex.page.V3.util.DialogUtil;
import co.velnedex.page.V3.util.LogUtil;
import co.velnedex.page.facebook.FacebookComment;
import co.velnedex.page.facebook.FbComment;
import co.velnedex.page.facebook.FbPost;
import co.velnedex.page.models.PlatformEnum;
import co.velnedex.page.models.UserSingleton;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * One post, its stored entity and its comments, which load a page of 15 at a time. The fragment
 * reads the fields directly.
 */
public class PostPresenter extends BasePresenter<PostView> {
    public FbPost post;
    public PostEntity postEntity;
    public List<FbComment> arrComments;
    public boolean isLoadingComment;
    private FacebookComment facebookComment;

    public PostPresenter(FbPost post) {
        this.post = post;
        this.postEntity = PostEntity.getPost(post.getId());
        arrComments = new ArrayList<>();
        facebookComment = new FacebookComment(post.getId());
    }

    @Override
    public void attachView(PostView mvpView) {
        super.attachView(mvpView);
        mvpView.setData(post);
    }

    /**
     * FRESH replaces the comments with the first page, NEXT appends the following one (nothing
     * once the last page is in). The list is changed in place, so the adapter keeps it.
     */
    public void loadComments(final PlatformEnum.FbFeedLoadType loadType) {
        isLoadingComment = true;
        if (isViewAttached())
            getMvpView().beforeLoadingComments();
        facebookComment.getComments(UserSingleton.getInstance().getAppToken(), loadType, new FacebookComment.FBCommentDelegate() {
            @Override
            public void FBServiceCompleted(List<FbComment> arrDomain) {
                if (loadType == PlatformEnum.FbFeedLoadType.FRESH)
                    arrComments.clear();
                arrComments.addAll(arrDomain);
                onCommentsLoaded();
            }

            @Override
            public void FBServiceOnAlert(String message) {
                DialogUtil.showToast(message);
                onCommentsLoaded();
            }

            @Override
            public void FBServiceOnToast(String message) {
                DialogUtil.showToast(message);
                onCommentsLoaded();
            }
        });
    }

    private void onCommentsLoaded() {
        isLoadingComment = false;
        if (isViewAttached())
            getMvpView().refreshAdapter();
    }

    /**
     * Draws the view into a new bitmap. Null while the view has no size (an image container of
     * zero height).
     */
    public Bitmap getScreenShot(View view) {
        if (view.getWidth() == 0 || view.getHeight() == 0)
            return null;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Writes the image shot above the content shot as one JPEG under that name in the app's
     * external cache folder, where other apps can read it for sharing. A missing shot is left
     * out; null when both are missing or the file cannot be written.
     */
    public File store(Bitmap image, Bitmap content, String fileName, Context context) {
        if (image == null && content == null)
            return null;
        int imageHeight = image == null ? 0 : image.getHeight();
        Bitmap joined = Bitmap.createBitmap(Math.max(image == null ? 0 : image.getWidth(), content == null ? 0 : content.getWidth()),
                imageHeight + (content == null ? 0 : content.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(joined);
        canvas.drawColor(Color.WHITE);
        if (image != null)
            canvas.drawBitmap(image, 0, 0, null);
        if (content != null)
            canvas.drawBitmap(content, 0, imageHeight, null);

        File file = new File(context.getExternalCacheDir(), fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            joined.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return file;
        } catch (Exception e) {
            LogUtil.showLog(e);
            return null;
        }
    }
}
