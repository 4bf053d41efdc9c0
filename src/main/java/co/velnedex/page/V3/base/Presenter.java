package co.velnedex.page.V3.base;

/**
 * Presenter interface indicating the MvpView type that it is attached with.
 */
public interface Presenter<V extends MvpView> {

    /**
     * Receives the view this presenter drives; detachView undoes it.
     */
    void attachView(V mvpView);

    void detachView();

}
