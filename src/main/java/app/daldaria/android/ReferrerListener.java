/*
 * Receives the install referrer once the store's referrer service answers. It saves the raw
 * string, its utm_source and its utm_campaign together; the campaign is what
 * AppPreferences.getReferrer returns.
 */
package app.daldaria.android;

import android.net.Uri;

import com.android.installreferrer.api.*;

public class ReferrerListener implements InstallReferrerStateListener {
    public final MainActivity activity;
    public final InstallReferrerClient client;

    public ReferrerListener(MainActivity activity, InstallReferrerClient client) {
        this.activity = activity;
        this.client = client;
    }

    // Other codes store nothing; a missing (null) parameter stays unset
    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        if (responseCode != InstallReferrerClient.InstallReferrerResponse.OK) return;
        String referrer = client.getInstallReferrer().getInstallReferrer();
        // Prefixing "?" makes the bare referrer a query string that Uri can parse. For example,
        // utm_source=partner&utm_campaign=spring yields partner and spring.
        Uri uri = Uri.parse("?" + referrer);
        activity.prefs.preferences.edit().putString(Keys.INSTALL_REFERRER, referrer)
                .putString(Keys.REFERRER_SOURCE, uri.getQueryParameter("utm_source"))
                .putString(Keys.REFERRER, uri.getQueryParameter("utm_campaign")).apply();
        client.endConnection();
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
    }
}
