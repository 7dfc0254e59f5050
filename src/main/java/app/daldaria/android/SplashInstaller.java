/*
 * Switches to AppTheme at once. The fade on the content view is created on a later turn of the
 * main loop, after the current message has run.
 */
package app.daldaria.android;

import android.app.Activity;
import android.os.*;

public class SplashInstaller {
    public final Activity activity;

    public SplashInstaller(Activity activity) {
        this.activity = activity;
    }

    public void install() {
        activity.setTheme(R.style.AppTheme);
        new Handler(Looper.getMainLooper()).post(() -> new FadeAnimationHost(activity.findViewById(android.R.id.content)));
    }
}
