/*
 * Contract for a screen that shows one user's settings.
 */
package co.velnedex.page.V3.Home.settings;

import co.velnedex.page.V3.base.MvpView;
import co.velnedex.page.V3.data.entity.UserEntity;

public interface SettingsView extends MvpView {
    void setData(UserEntity userEntity);
}
