/*
 * View contract for the splash screen; it adds nothing to MvpView.
 */
package co.velnedex.page.V3.splash;

import co.velnedex.page.V3.base.MvpView;

public interface SplashView extends MvpView {

}
