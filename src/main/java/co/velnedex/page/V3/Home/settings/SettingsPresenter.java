/*
 * Loads the stored user from DatabaseManager when constructed and sends it to the view on attach,
 * unless there is no user; reloadUser fetches it again and refreshes the attached view.
 */
package co.velnedex.page.V3.Home.settings;

import co.velnedex.page.V3.base.BasePresenter;
import co.velnedex.page.V3.data.entity.UserEntity;
import co.velnedex.page.V3.data.manager.DatabaseManager;

public class SettingsPresenter extends BasePresenter<SettingsView> {
    UserEntity user;

    public UserEntity getUser() {
        return user;
    }

    public SettingsPresenter() {
        user = DatabaseManager.getInstance().getUser();
    }

    @Override
    public void attachView(SettingsView mvpView) {
        super.attachView(mvpView);
        if (user != null)
            mvpView.setData(user);
    }

    public void reloadUser() {
        user = DatabaseManager.getInstance().getUser();
        getMvpView().setData(user);
    }
}
