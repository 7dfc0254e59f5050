/*
 * A process-wide singleton holding the update client and a listener. stateListener passes a
 * finished download on as onUpdateDownloaded, if a listener is set when it runs.
 */
package app.daldaria.android;

public class UpdateController {
    static final UpdateController instance = new UpdateController();
    public UpdateClient client;
    public MainActivityCallback listener;
    public final Runnable stateListener = () -> {
        if (listener != null) listener.onUpdateDownloaded();
    };

    public static UpdateController getInstance() {
        return instance;
    }
}
