/*
 * Each run subtracts one from the activity's retryCount and then calls restoreCountry again.
 */
package app.daldaria.android;

public class TaskRunnable implements Runnable {
    public final MainActivity activity;

    public TaskRunnable(int kind, MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.retryCount--;
        MainActivity.restoreCountry(activity);
    }
}
