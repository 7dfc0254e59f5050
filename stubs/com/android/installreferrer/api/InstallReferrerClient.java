// Stand-in for the app store's install referrer service: the referrer that is set, else unavailable
package com.android.installreferrer.api;

import android.content.Context;

public class InstallReferrerClient {
    public interface InstallReferrerResponse {
        int OK = 0, SERVICE_UNAVAILABLE = 1;
    }

    public static String referrer;

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }

    public void startConnection(InstallReferrerStateListener listener) {
        // Answers at once on the calling thread, whereas the real client binds to the store's
        // service and answers later.
        listener.onInstallReferrerSetupFinished(referrer == null ? InstallReferrerResponse.SERVICE_UNAVAILABLE : InstallReferrerResponse.OK);
    }

    public ReferrerDetails getInstallReferrer() {
        return new ReferrerDetails();
    }

    public static class ReferrerDetails {
        public String getInstallReferrer() {
            return referrer;
        }
    }

    public void endConnection() {
    }
}
