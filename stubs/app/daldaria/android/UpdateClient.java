// Stand-in for the app store's update service: offers offeredVersion (0: none), downloads on a later
// turn of the main loop, then tells the listeners
package app.daldaria.android;

import android.content.Context;
import android.os.Handler;

import java.util.*;

public class UpdateClient {
    public static int offeredVersion;
    public final Handler handler;
    public final Set<Runnable> listeners = new LinkedHashSet<>();
    public boolean completed;

    public UpdateClient(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    public UpdateClient requestUpdateInfo() {
        return this;
    }

    public void addOnSuccessListener(UpdateInfoListener listener) {
        listener.onSuccess(offeredVersion);
    }

    public void registerListener(Runnable listener) {
        listeners.add(listener);
    }

    public void startUpdate() {
        handler.post(() -> listeners.forEach(Runnable::run));
    }

    /**
     * Here only a flag is set; the store's update service would install the downloaded update and
     * restart the app.
     */
    public void completeUpdate() {
        completed = true;
    }
}
