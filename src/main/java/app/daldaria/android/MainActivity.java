/*
 * Runs the main screen of a VPN client. onCreate sets the night mode and orientation, looks up the
 * install referrer, starts a dot loader while countryRunnable polls on the main-thread handler for
 * a server country, wires the buttons, checks for updates and, on first run, shows a terms dialog.
 * VPN state reaches updateConnectionState through the callback set on vpnModel.listener, and that
 * method redraws the status text, world image and button. Connecting goes through
 * requestVpnPermission, then the consent launcher, then startVpnService. onResume attaches
 * updateCallback to UpdateController and onPause removes it, while onDestroy cancels pending
 * polling and detaches this activity from vpnModel.
 */
package app.daldaria.android;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertController;

import app.daldaria.android.view.DotProgressBar;

import com.android.installreferrer.api.InstallReferrerClient;

public class MainActivity extends BaseActivity {
    public final AppComponent appComponent = (AppComponent) ComponentHolder.getInstance().getComponent();
    public androidx.appcompat.app.AlertDialog termsDialog;
    /**
     * Starts as DISCONNECTED, so if vpnModel is also DISCONNECTED the call in onCreate returns
     * early and the layout keeps its default look.
     */
    public VpnState vpnState = VpnState.DISCONNECTED;
    public AppPreferences prefs;
    public DotProgressBar progressBar;
    public Handler handler;
    /**
     * Holds -1 until the first onPause stores the wall-clock time in milliseconds.
     */
    public long lastPauseTime = -1;
    public VpnModel vpnModel;
    /**
     * The same instance is attached to UpdateController on each resume and cleared on each pause.
     */
    public final MainActivityCallback updateCallback = new MainActivityCallback(this);
    public FrameLayout countryLoadContainer;

    public static final int DEFAULT_FLAG = 0;
    /**
     * Assigned in the constructor because result launchers must be registered before the activity
     * is started.
     */
    public final ResultLauncher vpnPermissionLauncher;

    public MainActivity() {
        // Registers the launcher for the VPN consent screen in the activity's result registry
        StartForResultContract contract = new StartForResultContract();
        MainActivityCallback callback = new MainActivityCallback(this);
        // The counter makes each registration key unique, for example "activity_rq#0" then
        // "activity_rq#1".
        String key = "activity_rq#" + nextLocalRequestCode.getAndIncrement();
        vpnPermissionLauncher = activityResultRegistry.register(key, this, contract, callback);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? new SplashInstallerApi31(this) : new SplashInstaller(this)).install();
        prefs = new AppPreferences(this);

        // Falls back to -1 when no night mode has been stored.
        ThemeDelegate.setDefaultNightMode(prefs.preferences.getInt(Keys.NIGHT_MODE, -1));

        // TVs and live-TV devices with a diagonal of at least 10 inches keep a free orientation
        boolean isTV = ((UiModeManager) getSystemService(Context.UI_MODE_SERVICE)).getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION || getPackageManager().hasSystemFeature("android.hardware.type.television") || getPackageManager().hasSystemFeature("android.software.leanback");
        boolean isLargeScreen;
        // The size check only runs on live-TV devices not already detected as TVs. For example,
        // 1920x1080 pixels at 160 dpi on both axes gives 12 by 6.75 inches, a diagonal of about
        // 13.77, so the screen counts as large.
        if (!isTV && getPackageManager().hasSystemFeature("android.software.live_tv")) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            display.getRealMetrics(displayMetrics);
            float widthInches = displayMetrics.widthPixels / displayMetrics.xdpi;
            float heightInches = displayMetrics.heightPixels / displayMetrics.ydpi;
            double diagonalInches = Math.sqrt(Math.pow(widthInches, 2) + Math.pow(heightInches, 2));
            isLargeScreen = diagonalInches >= 10;
        } else {
            // Any other device is large only if it is a TV, so phones and tablets get locked to
            // portrait.
            isLargeScreen = isTV;
        }

        if (!isLargeScreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }


        // Night mode and orientation are set before the base class runs and the layout is
        // inflated.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        vpnModel = AppLoader.instance.vpnModel;
        // The referrer is fetched only when no install referrer is stored and either the referrer
        // or its source is still missing.
        if (prefs.preferences.getString(Keys.INSTALL_REFERRER, "").isEmpty()
                && (prefs.getReferrer().isEmpty() || prefs.preferences.getString(Keys.REFERRER_SOURCE, "").isEmpty())) {
            InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(this).build();
            referrerClient.startConnection(new ReferrerListener(this, referrerClient));
        }

        // All fields are set before init, and animator is reset to null so that only the one init
        // creates can be started below.
        progressBar = new DotProgressBar(this);
        progressBar.animationDuration = 1.0f;
        progressBar.pauseLength = 0.3f;
        progressBar.dotCount = 3;
        progressBar.animationDelay = 1000L;
        progressBar.dotSize = DotProgressBar.Companion.dpToPx(4, this);
        progressBar.dotsMargin = DotProgressBar.Companion.dpToPx(8, this);
        progressBar.animator = null;
        progressBar.drawable = R.drawable.ic_dot;
        progressBar.init();

        countryLoadContainer = findViewById(R.id.countryLoad);

        countryLoadContainer.addView(progressBar);
        if (progressBar != null && progressBar.animator != null)
            progressBar.animator.start();

        handler = new Handler(Looper.getMainLooper());
        // The first country check runs 100 ms after creation; restoreCountry then decides whether
        // to poll again.
        handler.postDelayed(countryRunnable, 100);

        findViewById(R.id.vpnBtn).setOnClickListener(new MainClickListener(0, this));

        vpnModel.listener = new MainActivityCallback(this);
        // The current state is read once here, and later changes arrive through the listener.
        updateConnectionState(vpnModel.state);

        Button notificationButton = findViewById(R.id.notificationButton);
        // The app notification settings screen exists only from Android O, so the button is shown
        // and wired only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationButton.setVisibility(View.VISIBLE);
            notificationButton.setOnClickListener(v -> {
                Intent settingsIntent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                settingsIntent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                startActivity(settingsIntent);
            });
        }

        // Request code 555 ties this settings screen to the check in onActivityResult.
        findViewById(R.id.killSwitchButton).setOnClickListener((l) -> startActivityForResult(new Intent("android.net.vpn.SETTINGS"), 555));

        findViewById(R.id.dayNightBtn).setOnClickListener(new DayNightClickListener(this));
        ((ImageView) findViewById(R.id.themeIcon)).setImageResource(ThemeUtils.isDarkTheme(this) ? R.drawable.ic_day : R.drawable.ic_night);
        // On large screens the settings row is hidden and a text label names the theme the button
        // switches to, showing day while dark.
        if (isLargeScreen) {
            findViewById(R.id.settingsLayout).setVisibility(View.GONE);
            TextView text = findViewById(R.id.themeText);
            text.setVisibility(View.VISIBLE);
            text.setText(getString(ThemeUtils.isDarkTheme(this) ? R.string.day : R.string.night));
        }

        // The auto-connect extra skips the button and goes straight to the consent flow.
        if (getIntent().getBooleanExtra(Keys.EXTRA_AUTO_CONNECT, false))
            requestVpnPermission();

        UpdateController vm = UpdateController.getInstance();
        UpdateComponent component;
        // Creates the update component once under a class lock, using the application context when
        // there is one and this activity otherwise.
        synchronized (UpdateClientFactory.class) {
            if (UpdateClientFactory.instance == null) {
                Context applicationContext = getApplicationContext();
                UpdateModule module = new UpdateModule(applicationContext == null ? this : applicationContext);
                UpdateClientFactory.instance = new UpdateComponent(module);
            }
            component = UpdateClientFactory.instance;
        }
        vm.client = component.clientProvider.get();
        vm.client.requestUpdateInfo().addOnSuccessListener(new UpdateInfoListener(vm, 0, this));
        // The dialog returns on every launch until TERMS_ACCEPTED is stored as true.
        if (!prefs.preferences.getBoolean(Keys.TERMS_ACCEPTED, false)) {
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_terms, null);
            DialogBuilder builder = new DialogBuilder(this);
            builder.params.mView = dialogView;
            termsDialog = builder.create();
            termsDialog.show();
            // Outside touches do not close the dialog, but a cancel such as back still fires the
            // listener that calls finishAffinity.
            termsDialog.setCanceledOnTouchOutside(false);

            TextView termsView = dialogView.findViewById(R.id.termsView);
            termsView.setMovementMethod(LinkMovementMethod.getInstance());

            dialogView.findViewById(R.id.unlimitedInfo).setOnClickListener(v -> {
                showAlert(getString(R.string.paidDescription));
            });

            dialogView.findViewById(R.id.restrictedInfo).setOnClickListener(v -> {
                showAlert(getString(R.string.restrictedDescription));
            });

            dialogView.findViewById(R.id.dailyInfo).setOnClickListener(v -> {
                showAlert(getString(R.string.dailyAdploadsDescription));
            });

            RadioButton pr = dialogView.findViewById(R.id.unlimitedRadio);
            RadioButton rr = dialogView.findViewById(R.id.restrictedRadio);
            RadioButton dr = dialogView.findViewById(R.id.dailyRadio);
            // Each click checks its own button and clears the other two, so one option stays
            // selected.
            pr.setOnClickListener(v -> {
                pr.setChecked(true);
                rr.setChecked(false);
                dr.setChecked(false);
            });
            rr.setOnClickListener(v -> {
                pr.setChecked(false);
                rr.setChecked(true);
                dr.setChecked(false);
            });
            dr.setOnClickListener(v -> {
                pr.setChecked(false);
                rr.setChecked(false);
                dr.setChecked(true);
            });

            dialogView.findViewById(R.id.doneButton).setOnClickListener(new TermsDoneListener(this, pr, rr, dr));

            termsDialog.setOnCancelListener(dialog -> finishAffinity());
        }
    }

    /**
     * restoreCountry schedules another try only while this is above zero.
     */
    public int retryCount = 7;

    public final TaskRunnable countryRunnable = new TaskRunnable(5, this);

    /**
     * While retries remain and no server config is stored, a new check is posted after 500 ms.
     * Otherwise a stored country is shown. With no config, no retries and no country, nothing
     * changes and the loader stays visible.
     */
    public static void restoreCountry(MainActivity activity) {
        if (activity.retryCount > 0 && activity.prefs.getServerConfig().isEmpty()) {
            activity.handler.postDelayed(activity.countryRunnable, 500);
        } else if (!activity.prefs.getCountry().isEmpty()) {
            activity.setCountry(activity.prefs.getCountry());
        }
    }


    /**
     * Used when the service is flagged unavailable: the loader is stopped and hidden, and the
     * status shows the not-available text.
     */
    public final void hideLoadingAndShowUnavailable() {
        if (progressBar != null) {
            if (progressBar.animator != null)
                progressBar.animator.cancel();
        }

        countryLoadContainer.setVisibility(View.GONE);

        TextView status = findViewById(R.id.status);
        status.setText(getString(R.string.notAvailable));
    }


    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only a confirmed return from the VPN settings screen started with 555 registers the
        // state listener, and only if a client exists.
        if (requestCode == 555 && resultCode == Activity.RESULT_OK) {
            UpdateController vm = UpdateController.getInstance();
            if (vm.client != null) {
                vm.client.registerListener(vm.stateListener);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onPause() {
        super.onPause();
        lastPauseTime = System.currentTimeMillis();
        UpdateController.getInstance().listener = null;
    }

    @Override
    public final void onResume() {
        super.onResume();

        Intent i = new Intent(this, AppVpnService.class);
        i.setAction("R");
        // Each resume sends the service an intent with action "R" as a foreground service start.
        ContextHelper.startForegroundService(this, i);

        UpdateController.getInstance().listener = updateCallback;

        // Polling restarts only while no server config is stored, and callbacks are removed first
        // so at most one copy is queued.
        if (prefs.getServerConfig().isEmpty()) {
            handler.removeCallbacks(countryRunnable);
            handler.postDelayed(countryRunnable, 100);
        }
    }

    public final void updateConnectionState(VpnState state) {
        // Repeated notices of the same state are ignored, so the view is redrawn only on a change.
        if (vpnState == state) return;
        vpnState = state;
        TextView statusTextView = findViewById(R.id.status);
        ImageView vpnButtonBackground = findViewById(R.id.vpnBtnBg);
        View connectionIndicator = findViewById(R.id.connectionIndicator);

        // The indicator is hidden first and shown again only for CONNECTING.
        connectionIndicator.setVisibility(View.GONE);
        switch (vpnState) {
            case CONNECTING:
                setWorldColor(R.color.world_off);
                statusTextView.setTextColor(ContextHelper.Colors.getColor(this, R.color.secondary));
                statusTextView.setText(getString(R.string.status_connecting));
                vpnButtonBackground.setImageResource(R.drawable.bg_btn_vpn_off);
                tintVpnButton(R.color.secondaryVariant);

                connectionIndicator.setVisibility(View.VISIBLE);
                break;
            case CONNECTED:
                statusTextView.setTextColor(ContextHelper.Colors.getColor(this, R.color.primary));
                statusTextView.setText(getString(R.string.status_connected));
                // setCountry also stops and hides the loader once connected.
                setCountry(prefs.getCountry());
                setWorldColor(R.color.world_on);
                vpnButtonBackground.setImageResource(R.drawable.bg_btn_vpn_on);
                tintVpnButton(R.color.white);
                break;
            case DISCONNECTED:
                setWorldColor(R.color.world_off);
                statusTextView.setTextColor(ContextHelper.Colors.getColor(this, R.color.secondary));
                statusTextView.setText(getString(R.string.status_not_connected));
                vpnButtonBackground.setImageResource(R.drawable.bg_btn_vpn_off);
                tintVpnButton(R.color.secondaryVariant);
                break;
            case FAILED:
                // When the unavailable flag is set, a failure shows the not-available view instead
                // of vpnModel's error message.
                if (prefs.preferences.getBoolean(Keys.UNAVAILABLE, false)) {
                    hideLoadingAndShowUnavailable();
                } else {
                    setWorldColor(R.color.error);
                    TextView status = findViewById(R.id.status);
                    status.setTextColor(getColor(R.color.error));
                    status.setText(vpnModel.errorMessage);
                    vpnButtonBackground.setImageResource(R.drawable.bg_btn_vpn_off);
                    tintVpnButton(R.color.error);
                }
                break;
        }
    }

    public final void tintVpnButton(int color) {
        Drawable drawable = ((ImageView) findViewById(R.id.vpnBtnImg)).getDrawable();
        // The icon's current drawable is tinted in place, so the change lasts until the next call.
        DrawableHelper.Tint.setTint(drawable, ContextHelper.Colors.getColor(this, color));
    }

    public final void startVpnService() {
        // On API 33 and later the notification permission is requested without waiting for the
        // answer, and the service starts either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextHelper.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            ActivityHelper.requestPermissions(this, new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, 101);
        }
        Intent intent = new Intent(this, AppVpnService.class);
        intent.setAction("C");
        ContextHelper.startForegroundService(this, intent);
    }


    public final void requestVpnPermission() {
        // prepare returns null when consent is already given, so the service starts at once.
        // Otherwise the consent screen opens, and if it cannot be launched the state is set to
        // DISCONNECTED and an error saying the ROM does not support VPNs replaces the status.
        Intent intent = VpnService.prepare(this);
        if (intent != null) {
            try {
                vpnPermissionLauncher.launch(intent);
            } catch (Exception e) {
                updateConnectionState(VpnState.DISCONNECTED);
                TextView status = findViewById(R.id.status);
                status.setTextColor(getColor(R.color.error));
                status.setText(getString(R.string.errorRomDoesntSupportVpns));
            }
        } else {
            startVpnService();
        }
    }

    /**
     * Showing a country also ends the loading state, so the animation is stopped and its container
     * hidden.
     */
    public final void setCountry(String country) {
        if (progressBar != null) {
            if (progressBar.animator != null)
                progressBar.animator.cancel();
        }

        countryLoadContainer.setVisibility(View.GONE);

        TextView countryView = findViewById(R.id.country);
        countryView.setText(country);
    }


    public final void setWorldColor(int color) {
        ImageView imageView = findViewById(R.id.world);
        // SRC_IN paints the whole image in the given color while keeping its shape.
        imageView.setColorFilter(ContextHelper.Colors.getColor(this, color), PorterDuff.Mode.SRC_IN);
    }

    public final void showAlert(String msg) {
        DialogBuilder builder = new DialogBuilder(this);
        AlertController.AlertParams params = builder.params;
        params.mMessage = msg;
        params.mPositiveButtonText = "OK";
        // With no listener the OK button only closes the dialog.
        params.mPositiveButtonListener = null;
        builder.create().show();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Stops a queued country check from running after the activity is destroyed.
        handler.removeCallbacks(countryRunnable);
        // The listener is cleared only if it still points to this activity, so a newer instance
        // that has set its own is left attached.
        if (vpnModel.listener != null && vpnModel.listener.activity == this) vpnModel.listener = null;
        if (termsDialog != null) {
            // The terms dialog is dismissed so its window does not outlive the activity.
            termsDialog.dismiss();
        }
    }
}
