/*
 * Static pass-through that forwards a runtime permission request, with its request code, to the
 * activity.
 */
package app.daldaria.android;

import android.app.Activity;

public class ActivityHelper {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
