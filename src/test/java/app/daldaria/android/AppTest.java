/*
 * Robolectric tests that drive the app through its screen: launch, theme switch, terms dialog,
 * referrer capture, in-app update, and connecting, disconnecting and refusal. The Tunnel shadow
 * makes establish grant or refuse a tunnel on demand. Queued service starts are handed by hand to
 * one service instance through runServices. Static switches such as Tunnel.refuse,
 * ThemeDelegate.mode, UpdateClient.offeredVersion and InstallReferrerClient.referrer outlive a
 * test, so tests set them first or put them back afterwards.
 */
package app.daldaria.android;

import static app.daldaria.android.Launch.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import android.widget.*;

import com.android.installreferrer.api.InstallReferrerClient;

import java.io.File;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.Tunnel.class)
public class AppTest {
    final Application app = RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = new AppPreferences(app).preferences;
    /**
     * Robolectric builds a fresh application for each test, so the preferences start empty and
     * this service is new. It is created but never bound; runServices feeds it intents in place of
     * the system.
     */
    final AppVpnService service = Robolectric.buildService(AppVpnService.class).create().get();

    // The system's establish(): null when it refuses
    @Implements(VpnService.Builder.class)
    public static class Tunnel {
        /**
         * Read on every establish call; connect sets it only around its refusal case.
         */
        static boolean refuse;

        @Implementation
        protected ParcelFileDescriptor establish() throws Exception {
            // Any non-null descriptor counts as a tunnel, so a read-only descriptor over a new
            // temp file is enough, and stop can close it.
            return refuse ? null : ParcelFileDescriptor.open(File.createTempFile("tun", null), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    static void answer(Activity a, int result) {
        // Answers the next pending start-for-result, such as the VPN consent screen, with the
        // given code. It throws if nothing was started for a result.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, result, null);
    }

    /**
     * Clicks the VPN button, answers the consent request the click should raise unless consent is
     * 0, then runs the queued service starts. 0 is used when the click disconnects or raises no
     * consent screen.
     */
    void press(MainActivity a, int consent) {
        click(a, R.id.vpnBtn);
        if (consent != 0) answer(a, consent);
        runServices(service);
    }

    @Test
    public void launchAndSettings() {
        MainActivity a = launch(null);
        assertEquals("Not connected", text(a, R.id.status));
        // 1 is SCREEN_ORIENTATION_PORTRAIT.
        assertEquals(1, a.getRequestedOrientation());
        // The choreographer is paused, so the splash fade has only begun.
        assertTrue(a.findViewById(android.R.id.content).getAlpha() < 1);
        idle(1500);
        // After 1.5 s of looper time, the first dot is in mid-pulse, scaled above 1.
        assertTrue(a.progressBar.getChildAt(0).getScaleX() > 1);
        click(a, R.id.notificationButton);
        // The notification button should open notification settings for this package, passed as
        // Settings.EXTRA_APP_PACKAGE.
        assertEquals(a.getPackageName(), shadowOf(a).getNextStartedActivity().getStringExtra("android.provider.extra.APP_PACKAGE"));
    }

    @Test
    public void country() throws Exception {
        // start launches against the local config server. With a country, the fetched config shows
        // that country. With the stored config cleared and no country, the server's 403 yields the
        // not-available status.
        assertEquals("Chile", text(start("Chile"), R.id.country));
        prefs.edit().clear().commit();
        assertEquals("Not available here", text(start(null), R.id.status));
    }

    @Test
    public void connect() {
        // A stored config makes R skip the fetch; the address is the only field C reads.
        prefs.edit().putString(Keys.SERVER_CONFIG, "{\"address\":\"10.8.0.2\"}").commit();
        // The auto-connect extra should raise the consent request at launch, which is answered OK
        // next.
        MainActivity a = launch(new Intent(app, MainActivity.class).putExtra(Keys.EXTRA_AUTO_CONNECT, true));
        answer(a, Activity.RESULT_OK);
        runServices(service);
        assertEquals("Connected", text(a, R.id.status));
        // Connected, the button sends D without a consent screen, hence 0.
        press(a, 0);
        assertEquals("Not connected", text(a, R.id.status));
        // The next establish returns null, so connecting ends FAILED with the refusal text.
        Tunnel.refuse = true;
        press(a, Activity.RESULT_OK);
        Tunnel.refuse = false;
        assertEquals("The system refused the VPN", text(a, R.id.status));
        // With checkActivities on, starting an intent that no activity handles throws. The consent
        // screen then never opens, and the status reports no VPN support.
        shadowOf(app).checkActivities(true);
        press(a, 0);
        assertEquals("This device has no VPN support", text(a, R.id.status));
    }

    @Test
    public void terms() {
        MainActivity cancelled = launch(null);
        // Cancelling the terms dialog should finish the activity; idle lets the finish take
        // effect.
        cancelled.termsDialog.cancel();
        idle(100);
        assertTrue(cancelled.isFinishing());
        Dialog terms = launch(null).termsDialog;
        // The daily plan's info link opens a separate alert with the plan's description.
        terms.findViewById(R.id.dailyInfo).performClick();
        assertEquals("Free for a day after an ad.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Pressing done with no plan checked must leave the dialog open.
        terms.findViewById(R.id.doneButton).performClick();
        assertTrue(terms.isShowing());
        RadioButton unlimited = terms.findViewById(R.id.unlimitedRadio);
        unlimited.performClick();
        // The radios act as one group: checking daily unchecks unlimited, so daily is the plan
        // saved.
        terms.findViewById(R.id.dailyRadio).performClick();
        assertFalse(unlimited.isChecked());
        terms.findViewById(R.id.doneButton).performClick();
        assertFalse(terms.isShowing());
        assertEquals("daily", prefs.getString(Keys.PLAN, ""));
        // Once the terms are accepted, later launches build no terms dialog.
        assertNull(launch(null).termsDialog);
    }

    @Test
    public void dayNight() {
        // Clears any mode forced by an earlier test, so the launch starts in the default light
        // configuration.
        ThemeDelegate.mode = -1;
        var c = Robolectric.buildActivity(MainActivity.class).setup();
        click(c.get(), R.id.dayNightBtn);
        idle(100);
        // In dark mode the icon shows the day symbol, and the background colour resolves to its
        // night value.
        assertEquals(R.drawable.ic_day, shadowOf(((ImageView) c.get().findViewById(R.id.themeIcon)).getDrawable()).getCreatedFromResId());
        assertEquals(0xFF121212, c.get().getColor(R.color.background));
    }

    @Test
    public void installReferrer() {
        // The referrer stub answers OK with this string; clearing it after launch keeps the other
        // tests free of a referrer.
        InstallReferrerClient.referrer = "utm_source=partner&utm_campaign=spring";
        launch(null);
        InstallReferrerClient.referrer = null;
        assertEquals("partner", prefs.getString(Keys.REFERRER_SOURCE, ""));
        assertEquals("spring", new AppPreferences(app).getReferrer());
    }

    @Test
    public void inAppUpdate() {
        UpdateController vm = UpdateController.getInstance();
        // A version code above the installed one is offered only during setup, so the update
        // starts.
        UpdateClient.offeredVersion = 2;
        var c = Robolectric.buildActivity(MainActivity.class).setup();
        UpdateClient.offeredVersion = 0;
        // The stub finishes its download on a later looper turn, which shows the restart dialog.
        idle(100);
        AlertDialog restart = ShadowAlertDialog.getLatestAlertDialog();
        restart.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        // The restart button reaches completeUpdate, which the stub records.
        assertTrue(vm.client.completed);
        // While paused, a finished download must show no new dialog, so the latest dialog is still
        // the restart one.
        c.pause();
        vm.client.startUpdate();
        idle(100);
        assertSame(restart, ShadowAlertDialog.getLatestAlertDialog());
        c.resume().get().findViewById(R.id.killSwitchButton).performClick();
        // Emptied first, so only the update check that follows the OK answer can register
        // stateListener again.
        vm.client.listeners.clear();
        answer(c.get(), Activity.RESULT_OK);
        assertTrue(vm.client.listeners.contains(vm.stateListener));
    }
}
