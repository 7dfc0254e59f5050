/*
 * A base screen that forces a chosen night mode before inflation and sends activity results to
 * launchers registered by key. register derives a request code from the key and stores the
 * launcher under it. onActivityResult finds the launcher by that code, has its contract turn the
 * result code into a boolean, and hands that to the callback.
 */
package app.daldaria.android;

import android.app.*;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.SparseArray;

import java.util.concurrent.atomic.AtomicInteger;

public class BaseActivity extends Activity {
    /**
     * Points at the activity itself, so register can be reached through this field.
     */
    public final BaseActivity activityResultRegistry = this;
    public final AtomicInteger nextLocalRequestCode = new AtomicInteger();
    public final SparseArray<ResultLauncher> launchers = new SparseArray<>();

    public ResultLauncher register(String key, BaseActivity activity, StartForResultContract contract, MainActivityCallback callback) {
        // Keeps the low 16 bits of the key's hash. A hash of 0x12345678 gives 0x5678, which is
        // 22136. Keys sharing those bits get the same code, and the later launcher replaces the
        // earlier one.
        ResultLauncher launcher = new ResultLauncher(activity, key.hashCode() & 0xFFFF, contract, callback);
        launchers.put(launcher.requestCode, launcher);
        return launcher;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mode is -1 until set, and 0 also leaves the system setting alone. MODE_NIGHT_YES (2)
        // forces dark; any other positive mode, such as MODE_NIGHT_NO (1), forces light.
        if (ThemeDelegate.mode > 0) {
            Configuration config = new Configuration(getResources().getConfiguration());
            config.uiMode = (config.uiMode & ~Configuration.UI_MODE_NIGHT_MASK) | (ThemeDelegate.mode == UiModeManager.MODE_NIGHT_YES ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO);
            // Done before super.onCreate, so every resource loaded afterwards uses the forced
            // mode.
            getResources().updateConfiguration(config, null);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultLauncher launcher = launchers.get(requestCode);
        // Results whose code has no launcher are ignored.
        if (launcher != null) launcher.callback.onActivityResult(launcher.contract.parseResult(resultCode));
    }
}
