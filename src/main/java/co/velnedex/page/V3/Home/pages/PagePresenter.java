package co.velnedex.page.V3.Home.pages;

import android.os.Handler;
import android.support.annotation.NonNull;

import co.velnedex.page.ApplicationVelnedex;
import co.velnedex.page.V3.base.BasePresenter;
import co.velnedex.page.V3.data.entity.PageEntity;
import co.velnedex.page.V3.data.entity.PagingEntity;
import co.velnedex.page.V3.data.entity.PostEntity;
import co.velnedex.page.V3.data.entity.UserEntity;
import co.velnedex.page.V3.data.manager.DataManager;
import co.velnedex.page.V3.data.manager.DatabaseManager;
import co.velnedex.page.V3.util.DialogUtil;
import co.velnedex.page.facebook.FbPage;
import co.velnedex.page.v2.FBServices;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Presenter for one page's posts. Stored posts are shown first, and the remote is queried only
 * when asked for or when the store is empty.
 */
public class PagePresenter extends BasePresenter<PageView> {

  public PageEntity page;
  public boolean isLoading;
  public List<PostEntity> arrPosts;
  private UserEntity user;
  private PagingEntity pagingEntity;
  //To avoid unnecessary toast or alerts while new updates arrives
  public boolean canShowToast;
  private int counter;

  public PagePresenter(@NonNull String pageId) {
    this.page = PageEntity.getPage(pageId);
    isLoading = false;
    this.arrPosts = new ArrayList<>();
    user = DatabaseManager.getInstance().getUser();
    pagingEntity = PagingEntity.getPaging(user, page);

    // check if page is there or is changed then fetch from remote
    checkPageChanges();
    //To avoid unnecessary toast or alerts while new updates arrives
    canShowToast = true;
    // This allows only one automatic remote fetch when the store is empty. Without it, a fetch
    // that still leaves the store empty would trigger another fetch.
    counter = 0;
    //Get data and show on UI
    loadPosts();
  }

  /**
   * Returns the currently loaded posts
   *
   * @return the loaded posts
   */
  public List<PostEntity> getArr() {
    return arrPosts;
  }

  @Override
  public void attachView(PageView mvpView) {
    super.attachView(mvpView);
    if (page != null) {
      mvpView.setHeaderData(page);
    }
  }

  /**
   * Displays a toast about updates, at most once every 3 seconds
   */
  private void showToast(String msg) {
    if (canShowToast && getMvpView() != null) {
      canShowToast = false;
      DialogUtil.showToast(msg);
      // Toasts are limited to one per 3000 ms. Calls made within that window are dropped, not
      // queued.
      new Handler().postDelayed(() -> canShowToast = true, 3000);
    }
  }

  /**
   * Called to set and update View
   *
   * @param arr new or old post depending on the paging
   */
  private void setData(List<PostEntity> arr, boolean isRefresh) {
    //Show total updates
    if (isViewAttached() & isRefresh) {
      // An equal count is read as nothing new. Otherwise the difference is reported: 25 stored
      // against 20 shown gives "5 new updates". No toast is shown while the list is still empty.
      if (arr.size() == this.arrPosts.size()) {
        showToast("No new updates from " + page.name);
      } else if (this.arrPosts.size() != 0) {
        showToast((arr.size() - this.arrPosts.size())
            + " new updates from "
            + page.name);
      }
    }
    // The list is refilled in place, so anyone holding the reference from getArr sees the new
    // contents.
    this.arrPosts.clear();
    this.arrPosts.addAll(arr);
    if (isViewAttached()) getMvpView().refreshAdapter();
  }

  /**
   * Loads post from the database and display to the user
   *
   */
  public void loadPosts() {
    loadPosts(false, false);
  }

  // Called when the user asks for new update by pull to refresh
  public void refreshPosts() {
    loadPosts(true, true);
  }

  // Called when the user asks for old post by infinite scroll
  public void loadNextPagePosts() {
    loadPosts(true, false);
  }

  /**
   * Loads post from the database and display to the user
   *
   * @param shouldCheckServer whether posts should also be fetched from the remote
   * @param isLatest if user wants latest data from Remote
   */
  private void loadPosts(boolean shouldCheckServer, boolean isLatest) {
    //Get data from db
    DatabaseManager.getInstance()
        .getPagePosts(page)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.computation())
        .subscribe(arr -> {
          // Stored posts are displayed before any remote request starts. New updates are counted
          // once the remote has answered.
          setData(arr, isLatest && !shouldCheckServer);
          if (shouldCheckServer) {
            loadFromServer(isLatest);
          } else if (arr.size() == 0 && counter == 0) {
            // nothing stored yet, fetch once from the remote
            counter++;
            loadFromServer(false);
          }
        });
  }

  /**
   * Called to get posts from the remote
   *
   * @param isLatest if user wants latest data from Remote
   */
  public void loadFromServer(boolean isLatest) {
    // Only one remote request runs at a time. A call made while one is in flight is ignored.
    if (!isLoading) {
      isLoading = true;
      if (isViewAttached()) getMvpView().showProgress(true);
      DataManager.getInstance()
          .loadPosts(page, isLatest)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribeOn(Schedulers.io())
          .subscribe(hasNewPosts -> {
            // When the remote reports new data, it is read back from the database with no further
            // server check. A refresh is read back in any case, to count its new posts.
            if (hasNewPosts || isLatest) {
              loadPosts(false, isLatest);
            }
            isLoading = false;
            getMvpView().showProgress(false);
          }, throwable -> {
            DialogUtil.showToast(throwable.getLocalizedMessage());
            isLoading = false;
            getMvpView().showProgress(false);
          });
    }
  }

  private void updateLastViewdPost() {
  }

  /**
   * Called to check if user has updated page details or no. If yes update them and display new
   * image in header
   */
  private void checkPageChanges() {
    FBServices.getInstance()
        .getPageDetails(page.pageId, null, new FBServices.FBServicePageDelegate() {
          @Override
          public void FBServiceCompleted(FbPage fbPage) {
            if (fbPage == null) {
              DialogUtil.showToast(ApplicationVelnedex.getInstance(), "Page not found");
            } else {
              //for loading header image
              String coverImage = page.coverSource;
              page.update(fbPage);
              // The header is redrawn only when the cover image source has changed.
              if (!page.coverSource.equals(coverImage)) {
                if (isViewAttached()) getMvpView().setHeaderData(page);
              }
            }
          }

          @Override
          public void FBServiceOnAlert(String alert) {
          }

          @Override
          public void FBServiceOnToast(String toast) {
          }
        });
  }
}
