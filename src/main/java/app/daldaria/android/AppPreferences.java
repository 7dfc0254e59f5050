/*
 * Read-only access to three strings (referrer, server config, country) kept in the "app" shared
 * preferences; each getter returns an empty string when its key is absent.
 */
package app.daldaria.android;

import android.content.*;

public class AppPreferences {
    public final SharedPreferences preferences;

    public AppPreferences(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        preferences = context.getSharedPreferences("app", Context.MODE_PRIVATE);
    }

    public String getReferrer() {
        return preferences.getString(Keys.REFERRER, "");
    }

    public String getServerConfig() {
        return preferences.getString(Keys.SERVER_CONFIG, "");
    }

    public String getCountry() {
        return preferences.getString(Keys.COUNTRY, "");
    }
}
