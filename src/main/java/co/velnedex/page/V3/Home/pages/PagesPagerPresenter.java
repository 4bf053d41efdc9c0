package co.velnedex.page.V3.Home.pages;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import co.velnedex.page.V3.base.BasePresenter;
import co.velnedex.page.V3.data.entity.PageEntity;
import co.velnedex.page.V3.data.manager.DatabaseManager;
import co.velnedex.page.V3.util.DialogUtil;
import co.velnedex.page.V3.util.LogUtil;
import co.velnedex.page.v2.FBServices;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the pager's pages, read from the database in the order of their ids, and the selected
 * index. The activity reads both fields directly.
 */
public class PagesPagerPresenter extends BasePresenter<PagesPagerView> {
    public List<PageEntity> arrPages;
    public int selection;

    public PagesPagerPresenter(List<String> pageIds, int selectedIndex) {
        arrPages = new ArrayList<>();
        for (String pageId : pageIds)
            arrPages.add(DatabaseManager.getInstance().getPage(pageId));
        selection = selectedIndex;
    }

    public void onPageSelected(int position) {
        selection = position;
    }

    /**
     * Shortens the share link of the selected page; the view gets the short link, or the long one
     * when the reply cannot be read.
     */
    public void createPageShareUrl() {
        FBServices.getInstance().createTinyUrl(arrPages.get(selection).pageId, new FBServices.FBServiceTinyUrlDelegate() {
            @Override
            public void FBServiceTinyUrlCreated(String tinyUrl) {
                if (isViewAttached())
                    getMvpView().onTinyUrlForPageCreated(tinyUrl);
            }

            // The presenter holds no window to show an alert in, so both messages are toasts.
            @Override
            public void FBServiceOnToast(String msg) {
                DialogUtil.showToast(msg);
            }

            @Override
            public void FBServiceOnAlert(String msg) {
                DialogUtil.showToast(msg);
            }
        });
    }

    /**
     * Draws the view into a new bitmap. Null while the view has no size yet.
     */
    public Bitmap getScreenShot(View view) {
        if (view.getWidth() == 0 || view.getHeight() == 0)
            return null;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Writes the bitmap as a JPEG under that name in the app's external cache folder, where other
     * apps can read it for sharing. Null when there is no bitmap or it cannot be written.
     */
    public File store(Bitmap bitmap, String fileName, Context context) {
        if (bitmap == null)
            return null;
        File file = new File(context.getExternalCacheDir(), fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return file;
        } catch (Exception e) {
            LogUtil.showLog(e);
            return null;
        }
    }
}
