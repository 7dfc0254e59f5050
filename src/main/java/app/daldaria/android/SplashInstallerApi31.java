/*
 * From API 31, the system splash view is removed as soon as its exit starts, with no exit
 * animation; the base then sets the theme and fade.
 */
package app.daldaria.android;

import android.app.Activity;
import android.window.SplashScreenView;

public class SplashInstallerApi31 extends SplashInstaller {
    public SplashInstallerApi31(Activity activity) {
        super(activity);
    }

    @Override
    public void install() {
        activity.getSplashScreen().setOnExitAnimationListener(SplashScreenView::remove);
        super.install();
    }
}
