/*
 * Application subclass that publishes itself through a static field and owns one VpnModel for the
 * process.
 */
package app.daldaria.android;

import android.app.Application;

public class AppLoader extends Application implements AppComponent {
    public static AppLoader instance;
    public final VpnModel vpnModel = new VpnModel();

    @Override
    public void onCreate() {
        super.onCreate();
        // Until the platform calls onCreate, instance stays null.
        instance = this;
    }
}
