/*
 * Process-wide forced night mode; -1 means no mode is forced.
 */
package app.daldaria.android;

public class ThemeDelegate {
    public static int mode = -1;

    public static void setDefaultNightMode(int nightMode) {
        mode = nightMode;
    }
}
