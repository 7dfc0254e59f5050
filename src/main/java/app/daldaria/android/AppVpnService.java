/*
 * A foreground VPN service run by one-letter actions. C builds the tunnel from the stored server
 * config, D tears it down, and R fetches that config from the server once, when none is stored.
 * Every outcome is reported through the shared VpnModel, whose listener updates the screen. C
 * reads the config and country that R saves, so connecting only works after a fetch has succeeded.
 */
package app.daldaria.android;

import android.app.*;
import android.content.Intent;
import android.net.VpnService;
import android.os.*;

import org.json.JSONObject;

import java.net.*;
import java.util.Scanner;

// Sets up the tunnel's interface; its packet engine is outside this code
public class AppVpnService extends VpnService {
    public ParcelFileDescriptor tunnel;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Notification channels exist from API 26; older versions use the builder without a
        // channel id.
        boolean channels = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        if (channels) getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel("vpn", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        // startForeground runs before any action is handled, because a service started through
        // startForegroundService must enter the foreground promptly or the system stops it.
        startForeground(1, (channels ? new Notification.Builder(this, "vpn") : new Notification.Builder(this)).setSmallIcon(R.drawable.ic_vpn).setContentTitle(getString(R.string.app_name)).build());
        AppPreferences prefs = new AppPreferences(this);
        VpnModel model = AppLoader.instance.vpnModel;
        // A null action throws here, as a switch on a null String does. Any other letter does
        // nothing.
        switch (intent.getAction()) {
            case "C":
                model.set(VpnState.CONNECTING, null);
                try {
                    tunnel = new Builder().addAddress(InetAddress.getByName(new JSONObject(prefs.getServerConfig()).getString("address")), 32)
                            .addRoute(InetAddress.getByName("0.0.0.0"), 0).setSession(prefs.getCountry()).establish();
                } catch (Exception e) {
                    // no config yet: as refused
                }
                // A null tunnel is reported as FAILED with the errorEstablish text, whichever way
                // it came about.
                if (tunnel == null) model.set(VpnState.FAILED, getString(R.string.errorEstablish));
                else model.set(VpnState.CONNECTED, null);
                break;
            case "D":
                stop();
                break;
            case "R":
                // The fetch runs on its own thread because the main thread may not open network
                // connections.
                new Thread(() -> {
                    // Once a config is stored, R skips the fetch and only decides whether to stop
                    // the service.
                    if (prefs.getServerConfig().isEmpty()) try {
                        HttpURLConnection connection = (HttpURLConnection) new URL(getString(R.string.server_url)).openConnection();
                        // A 403 marks the app unavailable and reports FAILED. With any other error
                        // status, getInputStream throws and the catch below takes it.
                        if (connection.getResponseCode() == HttpURLConnection.HTTP_FORBIDDEN) {
                            prefs.preferences.edit().putBoolean(Keys.UNAVAILABLE, true).apply();
                            model.set(VpnState.FAILED, getString(R.string.notAvailable));
                        } else {
                            // The \A delimiter matches only at the start of input, so next()
                            // returns the whole body as one token. An empty body throws.
                            String config = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
                            // The JSON is parsed before apply, so a body without a country field
                            // stores neither the config nor the country.
                            prefs.preferences.edit().putString(Keys.SERVER_CONFIG, config).putString(Keys.COUNTRY, new JSONObject(config).getString("country")).apply();
                        }
                    } catch (Exception e) {
                        // unreachable: nothing stored, the screen keeps polling
                    }
                    // Without an open tunnel the service stops after the fetch rather than staying
                    // in the foreground.
                    if (tunnel == null) stopSelf();
                }).start();
        }
        // If the process dies, the system does not restart the service by itself.
        return START_NOT_STICKY;
    }

    /**
     * Runs even with no tunnel open, so D always ends in DISCONNECTED and a stopped service.
     */
    public void stop() {
        try {
            if (tunnel != null) tunnel.close();
        } catch (Exception e) {
            // already closed
        }
        tunnel = null;
        AppLoader.instance.vpnModel.set(VpnState.DISCONNECTED, null);
        stopSelf();
    }

    /**
     * The system calls this when the VPN permission is withdrawn, for example when another VPN
     * takes over. Teardown is the same as for D.
     */
    @Override
    public void onRevoke() {
        stop();
    }

    /**
     * Guarded so that a service already ended by stop() does not report DISCONNECTED a second
     * time.
     */
    @Override
    public void onDestroy() {
        if (tunnel != null) stop();
    }
}
