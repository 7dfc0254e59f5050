/*
 * Toggles the theme: the mode opposite to the current one is saved under NIGHT_MODE and put into
 * ThemeDelegate. The activity is then recreated so BaseActivity.onCreate applies it.
 */
package app.daldaria.android;

import android.app.UiModeManager;
import android.view.View;

public class DayNightClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public DayNightClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int mode = ThemeUtils.isDarkTheme(activity) ? UiModeManager.MODE_NIGHT_NO : UiModeManager.MODE_NIGHT_YES;
        activity.prefs.preferences.edit().putInt(Keys.NIGHT_MODE, mode).apply();
        ThemeDelegate.setDefaultNightMode(mode);
        activity.recreate();
    }
}
