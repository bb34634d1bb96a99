/*
 * Splash screen that waits for ads consent, may load an interstitial ad, then checks runtime
 * permissions before opening the next screen. onCreate runs init at once when offline, or when ads
 * consent or ad removal is already stored. Otherwise onComplete runs it later, reached through the
 * callback returned by getCompleteCallback. init starts a countdown. The end of that countdown, or
 * an earlier ad load or failure, leads to checkUserPermission, and each path that passes the
 * permission check ends in sendIntentToHomeActivity. The intentSent flag and cancelTimer keep
 * these competing paths from opening the next screen more than once.
 */
package com.symedor.voiceannouncer.screens;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.widget.TextView;

import butterknife.BindView;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.datalayers.storage.AppPref;
import com.symedor.voiceannouncer.interfaces.Complete;
import com.symedor.voiceannouncer.utils.PermissionUtils;
import com.symedor.voiceannouncer.utils.StaticUtils;
import com.symedor.voiceannouncer.utils.logger.CustomLog;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class SplashScreen extends BaseScreen implements Complete {

    /**
     * Set on the first navigation, so later calls from the timer, the ad listener or a permission
     * result do nothing.
     */
    boolean intentSent = false;
    /**
     * Upper bound in milliseconds on the wait before the permission check; setSplashTime sets it.
     */
    int splashTime;

    @BindView(R.id.tvAppVersion)
    TextView tvAppVersion;

    /**
     * Stays null unless ads consent is stored, and then requestNewInterstitial and the show step
     * skip it.
     */
    InterstitialAd interstitialAd;
    CountDownTimer countDownTimer;

    @Override
    protected Integer getLayoutResId() {
        return R.layout.screen_splash;
    }

    @Override
    protected Complete getCompleteCallback() {
        return SplashScreen.this;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Offline there is no ad to wait for, so startup goes ahead; online it goes ahead here
        // only if consent or ad removal was already recorded.
        if (!StaticUtils.isConnectingToInternet(this)) {
        init();

        } else {
            if (AppPref.getInstance(SplashScreen.this).getValue("ADS_CONSENT_SET_KEY", false) || AppPref.getInstance(SplashScreen.this).getValue("REMOVE_ADS_KEY", false)) {
                init();
            }
        }
    }

    private void init() {
        // The whole start sequence depends on the bound version view; if it is null, nothing
        // starts.
        if (tvAppVersion != null){
            showAppVersion();

            // The ad listener is set up and the load requested before the timer exists, so a fast
            // ad response reaches cancelTimer while countDownTimer is still null.
            initFireBaseAd();
            requestNewInterstitial();
            setSplashTime();

            // Ticks are ignored; onFinish is the fallback when the ad neither loads nor fails
            // within splashTime.
            countDownTimer = new CountDownTimer(splashTime, 1000) {
                public void onTick(long millisUntilFinished) {

                }

                public void onFinish() {
                    checkUserPermission();
                }
            }.start();
        }
    }

    private void setSplashTime() {
        // Example: online with ads not removed gives 15000, a 15 second cap for the ad to arrive;
        // removed ads or no connection give 3000.
        if (AppPref.getInstance(SplashScreen.this).getValue("REMOVE_ADS_KEY", false)) {
            splashTime = 3000;
        } else {
            splashTime = 15000;
        }
        if (!StaticUtils.isConnectingToInternet(this)) {
            splashTime = 3000;
        }
    }

    private void initFireBaseAd() {
        if (AppPref.getInstance(SplashScreen.this).getValue("ADS_CONSENT_SET_KEY", false)) {
            //Firebase Interstitial Ad Initialization
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // On failure the countdown stops and a fixed 3 second delay runs before the
                    // permission check, however much of splashTime was left.
                    cancelTimer();
                    new Handler().postDelayed(() -> {
                        cancelTimer();
                        checkUserPermission();
                    }, 3000);
                }

                @Override
                public void onAdLoaded() {
                    // A loaded ad ends the wait at once; the ad itself is shown later, in
                    // sendIntentToHomeActivity.
                    cancelTimer();
                    checkUserPermission();
                }
            });
        }
    }


    //Intent to the HomeActivity
    private void sendIntentToHomeActivity() {
        if (!intentSent) {
            intentSent = true;
            // DemoScreen is chosen only when offline with the isStatusChanged flag stored; every
            // other case goes to MainScreen.
            if(!StaticUtils.isConnectingToInternet(this) && AppPref.getInstance(this).getValue("isStatusChanged" ,false)){
                Intent intent = new Intent(SplashScreen.this, DemoScreen.class);
                startActivity(intent);
                finish();
            }else{
                Intent intent = new Intent(SplashScreen.this, MainScreen.class);
                navigateToDifferentScreen(intent);
            }
            // The interstitial is shown after the next screen has been started, and only if
            // loading finished.
            if (interstitialAd != null) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Left before the wait ends, e.g. by back: the timer must not open the next screen.
        cancelTimer();
        super.onDestroy();
    }

    private void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    //Get and show app version
    private void showAppVersion() {
        tvAppVersion.setText(getString(R.string.version).concat("1.0.0"));
    }

    //GoogleAds request new interstitial ad
    private void requestNewInterstitial() {
        AdRequest adRequestInter;
        if (interstitialAd != null) {
            Bundle extras = new Bundle();
            // The npa extra asks AdMob for non-personalized ads; it is attached only when that
            // preference is set.
            extras.putString("npa", "1");

            if (AppPref.getInstance(context).getValue("SHOW_NON_PERSONALIZE_ADS_KEY", false)) {
                adRequestInter = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .addTestDevice("YOUR_TEST_DEVICE_ID")
                        .build();
                CustomLog.error("Non personalize", "Non personalize");
            } else {
                adRequestInter = new AdRequest.Builder()
                        .addTestDevice("YOUR_TEST_DEVICE_ID")
                        .build();
            }

            interstitialAd.loadAd(adRequestInter);
        }
    }


    //Check for app permissions
    private void checkUserPermission() {
        // With no required permissions the screen moves on directly.
        if (requiredPermissions.length > 0) {
            if (PermissionUtils.hasPermissions(this, requiredPermissions)) {
                sendIntentToHomeActivity();
            } else {
                PermissionUtils.hideDialogWhenDeniedPermission();
                shouldShowRequestPermissions();
            }
        } else {
            sendIntentToHomeActivity();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            List<String> grantedPermissionsList = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    grantedPermissionsList.add(permissions[i]);
                }
            }

            // Navigation needs every requested permission granted. Example: 2 requested and 1
            // granted gives 1 against 2, so the info dialog shows. An empty result array makes the
            // sizes match, but the inner check then ignores it.
            if (grantedPermissionsList.size() == grantResults.length) {
                if (grantResults.length > 0) {
                    showAdOrNavigateToNextScreen();
                }
            } else {
                showPermissionRequiredInfoDialog(requestCode,
                        getString(R.string.contact_permission_msg),
                        getString(R.string.allow_read_phone_state_permission_text_2));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reached after returning from the settings screen opened with this request code; the
        // permissions are checked again from scratch.
        if (requestCode == permissionRequestCode) {
            if (PermissionUtils.hasPermissions(this, requiredPermissions)) {
                showAdOrNavigateToNextScreen();
            } else {
                showPermissionRequiredInfoDialog(requestCode,
                        getString(R.string.contact_permission_msg),
                        getString(R.string.allow_read_phone_state_permission_text_2));
            }
        }
    }

    private void showAdOrNavigateToNextScreen() {
            sendIntentToHomeActivity();
    }

    private void showPermissionRequiredInfoDialog(final int requestCode, String title, String message) {
        PermissionUtils.hideDialogWhenDeniedPermission();
        PermissionUtils.showDialogWhenDeniedPermission(this, title, message,
                view -> {
                    // When hasPermissionDenied returns false, app settings open with requestCode
                    // so that onActivityResult checks again; otherwise the request is repeated.
                    // The second listener closes the splash.
                    if (!PermissionUtils.hasPermissionDenied(this, requiredPermissions)) {
                        StaticUtils.openSettingScreen(this, requestCode);
                    } else {
                        PermissionUtils.requestPermission(this, requiredPermissions, requestCode);
                    }
                }, view -> finish());
    }

    @Override
    public void onComplete() {
        init();
    }
}
