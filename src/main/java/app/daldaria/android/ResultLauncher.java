/*
 * Ties a request code to its contract and callback. launch starts the intent for a result under
 * that code, and BaseActivity.onActivityResult later finds the launcher by the same code to parse
 * the result and call back.
 */
package app.daldaria.android;

import android.app.Activity;
import android.content.Intent;

public class ResultLauncher {
    public final Activity activity;
    public final int requestCode;
    public final StartForResultContract contract;
    public final MainActivityCallback callback;

    public ResultLauncher(Activity activity, int requestCode, StartForResultContract contract, MainActivityCallback callback) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.contract = contract;
        this.callback = callback;
    }

    public void launch(Intent intent) {
        activity.startActivityForResult(intent, requestCode);
    }
}
