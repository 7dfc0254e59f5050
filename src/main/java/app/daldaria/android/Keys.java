/*
 * Preference names plus one intent extra, shared by the screen, the service, the listeners and the
 * tests. Renaming a key loses values already stored under it.
 */
package app.daldaria.android;

public class Keys {
    public static final String NIGHT_MODE = "night_mode", TERMS_ACCEPTED = "terms_accepted", PLAN = "plan",
            INSTALL_REFERRER = "install_referrer", REFERRER_SOURCE = "referrer_source", REFERRER = "referrer",
            SERVER_CONFIG = "server_config", COUNTRY = "country", UNAVAILABLE = "unavailable", EXTRA_AUTO_CONNECT = "auto_connect";
}
