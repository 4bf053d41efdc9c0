package co.velnedex.page.V3.base;

import co.velnedex.page.V3.data.manager.DatabaseManager;

/**
 * Base class that holds the MvpView a presenter drives. getMvpView is null while no view is
 * attached, so presenters check isViewAttached before they call back.
 */
public class BasePresenter<V extends MvpView> implements Presenter<V> {

    private V mvpView;

    @Override
    public void attachView(V mvpView) {
        this.mvpView = mvpView;
    }

    @Override
    public void detachView() {
        mvpView = null;
    }

    public boolean isViewAttached() {
        return mvpView != null;
    }

    public V getMvpView() {
        return mvpView;
    }

    /**
     * Whether the stored user is a guest, who has not logged in to Facebook.
     */
    public boolean isGuest() {
        return DatabaseManager.getInstance().getUser().isGuest;
    }
}
