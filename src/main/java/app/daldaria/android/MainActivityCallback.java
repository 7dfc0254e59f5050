/*
 * Forwards events to MainActivity. Consent starts the VPN service only when approved, and state
 * changes update the screen. A finished update download shows a dialog whose button calls
 * completeUpdate on the shared controller's client.
 */
package app.daldaria.android;

public class MainActivityCallback {
    public final MainActivity activity;

    public MainActivityCallback(MainActivity activity) {
        this.activity = activity;
    }

    public void onActivityResult(boolean ok) {
        if (ok) activity.startVpnService();
    }

    public void onStateChanged(VpnState state) {
        activity.updateConnectionState(state);
    }

    public void onUpdateDownloaded() {
        DialogBuilder builder = new DialogBuilder(activity);
        builder.params.mMessage = activity.getString(R.string.updateDownloaded);
        builder.params.mPositiveButtonText = activity.getString(R.string.restart);
        builder.params.mPositiveButtonListener = (dialog, which) -> UpdateController.getInstance().client.completeUpdate();
        builder.create().show();
    }
}
