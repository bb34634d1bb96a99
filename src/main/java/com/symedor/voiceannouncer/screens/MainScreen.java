/*
 * Runs the home screen: it starts and binds the background services, shows the ad banner and a
 * shaking app-center icon, and opens other screens from its buttons. Most category buttons open
 * MainPreferenceScreen with a fragment tag. The notification entry first checks
 * notification-listener access; if access is missing, a dialog links to the system settings, and
 * onActivityResult re-checks under request code 100. Ad state is read from AppPref keys in
 * onResume and onComplete, which can hide the banner or swap the app-center icon for a rate icon.
 * The server ad request answers in adLoad, which may jump to DemoScreen.
 */
package com.symedor.voiceannouncer.screens;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.datalayers.serverad.OnAdLoaded;
import com.symedor.voiceannouncer.datalayers.storage.AppPref;
import com.symedor.voiceannouncer.interfaces.Complete;
import com.symedor.voiceannouncer.notification.service.NotificationService;
import com.symedor.voiceannouncer.services.ReminderService;
import com.symedor.voiceannouncer.services.SettingsService;
import com.symedor.voiceannouncer.services.TimeService;
import com.symedor.voiceannouncer.utils.AdUtils;
import com.symedor.voiceannouncer.utils.PopUtils;
import com.symedor.voiceannouncer.utils.StaticUtils;

public class MainScreen extends BaseScreen implements OnAdLoaded, Complete {

    @BindView(R.id.rlAds)
    RelativeLayout rlAds;

    @BindView(R.id.tvTitle)
    AppCompatTextView tvTitle;

    @BindView(R.id.llButton)
    LinearLayout llButton;

    @BindView(R.id.ivAppCenter)
    AppCompatImageView ivAppCenter;

    @BindView(R.id.ivInApp)
    AppCompatImageView ivInApp;

    @BindView(R.id.btnMasterControl)
    Button btnMasterControl;

    @BindView(R.id.btnSetting)
    Button btnSetting;

    @BindView(R.id.ivHistory)
    ImageView ivHistory;

    @BindView(R.id.tvApplicationNotification)
    AppCompatTextView tvApplicationNotification;

    @BindView(R.id.tvReminder)
    AppCompatTextView tvReminder;

    @BindView(R.id.tvCall)
    AppCompatTextView tvCall;

    @BindView(R.id.tvMessage)
    AppCompatTextView tvMessage;

    @BindView(R.id.tvBatteryStatus)
    AppCompatTextView tvBatteryStatus;

    @BindView(R.id.tvTime)
    AppCompatTextView tvTime;

    /**
     * Kept so onDestroy can unbind; serviceBound is set from bindService's result and guards that
     * unbindService call.
     */
    private ServiceConnection serviceConnection;
    private boolean serviceBound;
    /**
     * Twenty-four nine-digit strings whose leading two digits run 00 to 23; they seed the
     * "silentHours" preference only when it is still empty.
     */
    private String[] silentHoursArray = {"000000000", "010000000", "020000000", "030000000", "040000000", "050000000", "060000000",
            "070000000", "080000000", "090000000", "100000000", "110000000", "120000000", "130000000", "140000000",
            "150000000", "160000000", "170000000", "180000000", "190000000", "200000000", "210000000", "220000000",
            "230000000"};

    @Override
    protected Integer getLayoutResId() {
        return R.layout.screen_main;
    }

    @Override
    protected Complete getCompleteCallback() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The banner is shown here unconditionally; onResume then hides rlAds when
        // ADS_CONSENT_SET_KEY is false.
        AdUtils.displayBanner(rlAds,MainScreen.this);

        tvTitle.getPaint().setShader(fontGradient());
        // NotificationService is started only if the running-service list lacks it, while
        // startServices starts and binds SettingsService.
        checkAndStartNotificationServiceIfRequired(NotificationService.class);
        startServices();
        shakeAppCenterImageView();
        // TimeService and ReminderService are started on every onCreate; starting a service that
        // is already running delivers another start request to the same instance rather than
        // creating a second one.
        startService(new Intent(MainScreen.this, TimeService.class));
        startService(new Intent(MainScreen.this, ReminderService.class));

        //To check code from server for Advertisement
        checkCodeForServerAdvertisement();

        AppPref mAppPref = AppPref.getInstance(MainScreen.this);

        // Empty string is the default, so the seed is written only when no value is stored or the
        // stored value is empty; a non-empty value is never overwritten.
        if (mAppPref.getValue("silentHours", "").equals("")) {
            mAppPref.setValue("silentHours", StaticUtils.getStringFromArray(silentHoursArray).trim());
        }
    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen, so ad consent or purchase changes made elsewhere
        // take effect here; onComplete repeats the same checks.
        if (AppPref.getInstance(MainScreen.this).getValue("ADS_CONSENT_SET_KEY", false)) {
            AdUtils.displayBanner(rlAds,MainScreen.this);
        } else {
            rlAds.setVisibility(View.GONE);
        }
        // With ads removed, the shake stops, the icon becomes a rate icon and the in-app button is
        // hidden; an ivAppCenter click then shows the rate dialog instead.
        if (AppPref.getInstance(MainScreen.this).getValue("REMOVE_ADS_KEY", false)) {
            ivAppCenter.clearAnimation();
            ivAppCenter.setImageResource(R.drawable.ic_rate);
            ivInApp.setVisibility(View.GONE);
        }
        super.onResume();
    }

    private void startServices() {
        Intent intent = new Intent();
        intent.setClass(MainScreen.this, SettingsService.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);

        // When SettingsService is not running it is started and then bound, so it stays started
        // after this activity unbinds. An exception is only printed, leaving serviceBound at its
        // prior value.
        if (!StaticUtils.isMyServiceRunning(MainScreen.this, SettingsService.class)) {
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            };
            try {
                startService(intent);
                serviceBound = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            };
            // In the running case, binding happens only when SettingsService exposes a shared
            // instance; with null, nothing is bound and serviceBound is not set.
            serviceSettings = SettingsService.getSharedInstance();
            if (serviceSettings != null) {
                serviceBound = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
        }
    }

    /**
     * Holds the shared SettingsService instance, read only to decide whether to bind.
     */
    private SettingsService serviceSettings;

    @Override
    protected void onDestroy() {
        // unbindService throws IllegalArgumentException for a connection that was never bound,
        // hence the serviceBound guard.
        if (serviceBound) {
            unbindService(serviceConnection);
        }
        super.onDestroy();
    }

    /**
     * Scans up to Integer.MAX_VALUE running services for one whose class name equals
     * serviceClass's full name. A match stops the scan; no match starts the service. With a null
     * ActivityManager nothing is started.
     */
    public void checkAndStartNotificationServiceIfRequired(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        boolean serviceRunning = false;
        if (manager != null) {
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    serviceRunning = true;
                    break;
                }
            }

            if (!serviceRunning) {
                startService(new Intent(this, serviceClass));
            }
        }
    }

    private void checkCodeForServerAdvertisement() {
        requestForServerAdvertisement();
    }

    private void requestForServerAdvertisement() {
        requestForServerAd(MainScreen.this);
    }

    /**
     * onResume and onComplete clear this animation when REMOVE_ADS_KEY is set.
     */
    private void shakeAppCenterImageView() {
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        ivAppCenter.startAnimation(shake);
    }

    private void sendIntentToAppCenter() {
        Intent intent = new Intent(MainScreen.this, AdvertisementScreen.class);
        startActivity(intent);
    }

    /**
     * All eleven listed ids have a case below.
     */
    @OnClick({R.id.btnMasterControl, R.id.btnSetting, R.id.ivAppCenter, R.id.ivHistory, R.id.tvApplicationNotification,
            R.id.tvReminder, R.id.tvCall, R.id.tvMessage, R.id.tvBatteryStatus, R.id.tvTime, R.id.ivInApp})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnMasterControl:
                Intent masterIntent = new Intent(MainScreen.this, MasterControllerScreen.class);
                startActivity(masterIntent);
                break;
            case R.id.btnSetting:
                Intent intentSetting = new Intent(MainScreen.this, SettingScreen.class);
                startActivity(intentSetting);
                break;
            // Without internet, AdvertisementScreen is not opened and a no-connection dialog
            // appears instead.
            case R.id.ivAppCenter:
                if (AppPref.getInstance(MainScreen.this).getValue("REMOVE_ADS_KEY", false)) {
                    PopUtils.showRateAppDialog(this, v -> StaticUtils.rateApp(MainScreen.this));
                } else {
                    if (StaticUtils.isConnectingToInternet(MainScreen.this)) {
                        sendIntentToAppCenter();
                    } else {
                        PopUtils.showDialogNoConnection(this);
                    }
                }
                break;
            case R.id.ivHistory:
                Intent intentHistory = new Intent(MainScreen.this, HistoryScreen.class);
                startActivity(intentHistory);
                break;
            case R.id.ivInApp:
                onClickOfInApp();
                break;
            case R.id.tvApplicationNotification:
                checkNotificationEnabled();
                break;
            // The extra must match a MainPreferenceScreen case label exactly, such as
            // "ReminderPreferenceFragmentScreen", or that screen shows no fragment. Each case is
            // braced so it can declare its own intent variable.
            case R.id.tvReminder: {
                Intent intent = new Intent(MainScreen.this, MainPreferenceScreen.class);
                intent.putExtra(getString(R.string.TAG), "ReminderPreferenceFragmentScreen");
                startActivity(intent);
                break;
            }

            case R.id.tvCall: {
                Intent intent = new Intent(MainScreen.this, MainPreferenceScreen.class);
                intent.putExtra(getString(R.string.TAG), "CallPreferenceFragmentScreen");
                startActivity(intent);
                break;
            }
            case R.id.tvMessage: {
                Intent intent = new Intent(MainScreen.this, MainPreferenceScreen.class);
                intent.putExtra(getString(R.string.TAG), "MessagePreferenceFragmentScreen");
                startActivity(intent);
                break;
            }
            case R.id.tvBatteryStatus: {
                Intent intent = new Intent(MainScreen.this, MainPreferenceScreen.class);
                intent.putExtra(getString(R.string.TAG), "StatusPreferenceFragmentScreen");
                startActivity(intent);
                break;
            }
            case R.id.tvTime: {
                Intent intent = new Intent(MainScreen.this, MainPreferenceScreen.class);
                intent.putExtra(getString(R.string.TAG), "TimePreferenceFragmentScreen");
                startActivity(intent);
                break;
            }
        }
    }

    private void onClickOfInApp() {
        // The purchase dialog is offered only with a connection; its button runs the inherited
        // inAppProductProcess.
        if (StaticUtils.isConnectingToInternet(MainScreen.this)) {
            PopUtils.showDialogBuyAdFree(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inAppProductProcess();
                }
            });
        } else {
            PopUtils.showDialogNoConnection( MainScreen.this);
        }
    }

    private Shader fontGradient() {
        // Vertical gradient from y=0 to y=60 pixels: at y=30 the two colours mix half and half,
        // and CLAMP keeps button_color2 below 60 and button_color1 above 0.
        return new LinearGradient(0, 0, 0, 60,
                new int[]{
                        getResources().getColor(R.color.button_color1),
                        getResources().getColor(R.color.button_color2)
                },
                new float[]{0, 1}, Shader.TileMode.CLAMP);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; leaving goes through ExitScreen via
        // navigateToDifferentScreen instead.
        Intent intentExit = new Intent(MainScreen.this, ExitScreen.class);
        navigateToDifferentScreen(intentExit);
    }

    public void checkNotificationEnabled() {
        try {
            // Access is judged by whether the secure "enabled_notification_listeners" string
            // contains the package name as a substring. When it does, notificationAccessEnable is
            // saved as true and the app preference fragment opens.
            String enabledNotificationListeners =
                    Settings.Secure.getString(context.getContentResolver(),
                            "enabled_notification_listeners");
            if (enabledNotificationListeners != null
                    && enabledNotificationListeners.contains(context.getApplicationContext().getPackageName())) {
                AppPref.getInstance(MainScreen.this).setValue("notificationAccessEnable", true);
                Intent intent = new Intent(MainScreen.this, MainPreferenceScreen.class);
                intent.putExtra(getString(R.string.TAG), "AppPreferenceFragmentScreen");
                startActivity(intent);
            } else {
                // The dialog's button opens the listener settings with request code 100 and
                // records access as false. onActivityResult answers that code by running this
                // check again.
                PopUtils.showNavigateToNotificationPermission(MainScreen.this, view -> {
                    startActivityForResult(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS), 100);
                    AppPref.getInstance(MainScreen.this).setValue("notificationAccessEnable", false);
                });
            }
        } catch (Exception e) {
            // Any exception, for instance from the settings lookup, is printed and the click does
            // nothing further.
            e.printStackTrace();
        }
    }

    @Override
    public void onComplete() {
        // Same checks as onResume, run when BaseScreen fires the Complete callback returned by
        // getCompleteCallback.
        if (AppPref.getInstance(MainScreen.this).getValue("ADS_CONSENT_SET_KEY", false)) {
            AdUtils.displayBanner(rlAds,MainScreen.this);
        } else {
            rlAds.setVisibility(View.GONE);
        }
        if (AppPref.getInstance(MainScreen.this).getValue("REMOVE_ADS_KEY", false)) {
            ivAppCenter.clearAnimation();
            ivAppCenter.setImageResource(R.drawable.ic_rate);
            ivInApp.setVisibility(View.GONE);
        }
    }

    @Override
    public void adLoad(boolean isReceived) {
        // Whatever isReceived says, a true "isStatusChanged" flag replaces this screen with
        // DemoScreen, and finish keeps MainScreen off the back stack.
        if (AppPref.getInstance(MainScreen.this).getValue("isStatusChanged", false)) {
            Intent demoIntent = new Intent(MainScreen.this, DemoScreen.class);
            startActivity(demoIntent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 100, from the notification-listener settings, is handled. The re-check opens
        // the app preferences if access was granted, or shows the permission dialog again.
        if (requestCode == 100) {
            checkNotificationEnabled();
        }
    }
}
