/*
 * Starts an update only when the offered version code is above the installed one. An equal or
 * lower code, or a failed package lookup, returns quietly. Otherwise it registers the controller's
 * stateListener on the client and starts the update.
 */
package app.daldaria.android;

public class UpdateInfoListener {
    public final UpdateController vm;
    public final MainActivity activity;

    public UpdateInfoListener(UpdateController vm, int kind, MainActivity activity) {
        this.vm = vm;
        this.activity = activity;
    }

    public void onSuccess(int availableVersionCode) {
        try {
            if (availableVersionCode <= activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode) return;
        } catch (Exception e) {
            return;
        }
        vm.client.registerListener(vm.stateListener);
        vm.client.startUpdate();
    }
}
