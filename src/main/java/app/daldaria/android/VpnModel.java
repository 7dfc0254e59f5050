/*
 * Holds the connection state and error text, written from the service and its fetch thread. set
 * stores both before posting, and the posted call uses whichever listener is present when it runs.
 */
package app.daldaria.android;

import android.os.*;

public class VpnModel {
    public VpnState state = VpnState.DISCONNECTED;
    public String errorMessage;
    public MainActivityCallback listener;

    // The listener hears of it on the main thread
    public void set(VpnState newState, String error) {
        state = newState;
        errorMessage = error;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onStateChanged(newState);
        });
    }
}
