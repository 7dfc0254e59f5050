/*
 * Helpers shared by the app tests: launching MainActivity, advancing the main looper, delivering
 * queued service starts, reading and clicking views, and a full start against a local config
 * server. The run test performs such a start and prints the status and country rather than
 * asserting them.
 */
package app.daldaria.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowChoreographer;

import provider.ConfigServer;

// The start: Robolectric hosts the app and launches it as the launcher does
@RunWith(RobolectricTestRunner.class)
public class Launch {
    // The choreographer is paused: the clock moves only in idle, a frame a step
    static MainActivity launch(Intent intent) {
        ShadowChoreographer.setPaused(true);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static void idle(int ms) {
        // Steps in 10 ms slices up to and including ms, so idle(100) advances 110 ms in 11 steps.
        for (int t = 0; t <= ms; t += 10) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    // The started intents go through one service
    static void runServices(AppVpnService service) {
        // Each queued start runs onStartCommand with start id 1 until none is left. The 100 ms
        // idle afterwards lets posted state changes reach the screen.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) service.onStartCommand(i, 0, 1);
        idle(100);
    }

    static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(MainActivity a, int id) {
        a.findViewById(id).performClick();
    }

    // Beside the provider stand-in, for 3 s
    static MainActivity start(String country) throws Exception {
        // With a null country the server answers 403 and the not-available path is taken.
        var server = ConfigServer.start(8642, country);
        var app = RuntimeEnvironment.getApplication();
        var intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Asks the package manager which activity answers MAIN with LAUNCHER for this package;
        // resolveActivity gives null, and so throws here, if none is declared.
        MainActivity a = launch(intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name));
        var service = Robolectric.buildService(AppVpnService.class).create().get();
        // A second service instance is used here. Each round also idles 100 ms of looper time, so
        // a fetch that has finished on its thread posts its state to the screen.
        for (int i = 0; i < 30; i++, Thread.sleep(100)) runServices(service);
        // A delay of 0 closes the server at once, without waiting for open exchanges.
        server.stop(0);
        return a;
    }

    @Test
    public void run() throws Exception {
        MainActivity a = start("Chile");
        System.out.println("status: " + text(a, R.id.status) + ", country: " + text(a, R.id.country));
    }
}
