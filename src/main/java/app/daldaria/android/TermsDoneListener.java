/*
 * Accepts the terms only once a plan is picked. The first checked button, in the order unlimited,
 * restricted, daily, becomes the plan, TERMS_ACCEPTED is set and the dialog is dismissed. With
 * nothing checked, the click does nothing and the dialog stays open.
 */
package app.daldaria.android;

import android.view.View;
import android.widget.RadioButton;

public class TermsDoneListener implements View.OnClickListener {
    public final MainActivity activity;
    public final RadioButton unlimited, restricted, daily;

    public TermsDoneListener(MainActivity activity, RadioButton unlimited, RadioButton restricted, RadioButton daily) {
        this.activity = activity;
        this.unlimited = unlimited;
        this.restricted = restricted;
        this.daily = daily;
    }

    @Override
    public void onClick(View v) {
        String plan = unlimited.isChecked() ? "unlimited" : restricted.isChecked() ? "restricted" : daily.isChecked() ? "daily" : null;
        if (plan == null) return;
        activity.prefs.preferences.edit().putBoolean(Keys.TERMS_ACCEPTED, true).putString(Keys.PLAN, plan).apply();
        activity.termsDialog.dismiss();
    }
}
