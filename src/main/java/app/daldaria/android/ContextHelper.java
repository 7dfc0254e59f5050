/*
 * Thin wrappers over Context calls. A service is started with startForegroundService from API 26,
 * which obliges it to enter the foreground, and with plain startService before that.
 */
package app.daldaria.android;

import android.content.*;
import android.os.Build;

public class ContextHelper {
    public static void startForegroundService(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) context.startForegroundService(intent);
        else context.startService(intent);
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static class Colors {
        public static int getColor(Context context, int id) {
            return context.getColor(id);
        }
    }
}
