/*
 * Toggles the VPN from the main button. While CONNECTED or CONNECTING it sends action D to the
 * service; in DISCONNECTED or FAILED it asks for VPN permission instead.
 */
package app.daldaria.android;

import android.content.Intent;
import android.view.View;

public class MainClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MainClickListener(int kind, MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        VpnState state = activity.vpnModel.state;
        if (state == VpnState.CONNECTED || state == VpnState.CONNECTING) {
            ContextHelper.startForegroundService(activity, new Intent(activity, AppVpnService.class).setAction("D"));
        } else {
            activity.requestVpnPermission();
        }
    }
}
