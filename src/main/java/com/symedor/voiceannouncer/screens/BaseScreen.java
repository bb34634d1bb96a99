package com.symedor.voiceannouncer.screens;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.android.vending.billing.BillingService;
import com.google.gson.Gson;
import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.datalayers.model.AdDataResponse;
import com.symedor.voiceannouncer.datalayers.model.Consent;
import com.symedor.voiceannouncer.datalayers.serverad.OnAdLoaded;
import com.symedor.voiceannouncer.datalayers.storage.AppPref;
import com.symedor.voiceannouncer.interfaces.Complete;
import com.symedor.voiceannouncer.interfaces.Privacy;
import com.symedor.voiceannouncer.utils.FileUtils;
import com.symedor.voiceannouncer.utils.LocaleHelper;
import com.symedor.voiceannouncer.utils.PermissionUtils;
import com.symedor.voiceannouncer.utils.PopUtils;
import com.symedor.voiceannouncer.utils.StaticData;
import com.symedor.voiceannouncer.utils.StaticUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of every screen: sets the layout and binds its views, asks for the app's runtime
 * permissions, asks the user's ad consent on the first online start, fetches the app's ad and
 * consent data from its server, and buys "remove ads".
 */
public abstract class BaseScreen extends AppCompatActivity {

    private static final String REMOVE_ADS_PRODUCT_ID = "remove_ads";

    protected Context context;
    protected String[] requiredPermissions = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS,
            Manifest.permission.RECEIVE_SMS};
    protected int permissionRequestCode = 101;
    protected boolean privacyRequestInProgress = false;
    private Unbinder unbinder;

    protected abstract Integer getLayoutResId();

    /**
     * Told when the consent step or a purchase has finished; null where a screen has nothing to do.
     */
    protected abstract Complete getCompleteCallback();

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        unbinder = ButterKnife.bind(this);
        context = this;
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        StaticData.SCREEN_WIDTH = displayMetrics.widthPixels;
        StaticData.SCREEN_HEIGHT = displayMetrics.heightPixels;

        AppPref appPref = AppPref.getInstance(this);
        if (StaticUtils.isConnectingToInternet(this) && !appPref.getValue("ADS_CONSENT_SET_KEY", false)
                && !appPref.getValue("REMOVE_ADS_KEY", false)) {
            requestForServerConsent(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    /**
     * Opens the screen of the intent; this one stays below it.
     */
    protected void navigateToDifferentScreen(android.content.Intent intent) {
        startActivity(intent);
    }

    /**
     * The page fragment at position: after a recreation, e.g. a rotation, the pager shows the one
     * the fragment manager brought back, so that one is returned; otherwise the given new one.
     */
    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T pageFragment(ViewPager viewPager, int position, T fragment) {
        Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + position);
        return restored != null ? (T) restored : fragment;
    }

    protected void shouldShowRequestPermissions() {
        PermissionUtils.requestPermission(this, requiredPermissions, permissionRequestCode);
    }

    /**
     * Fetches the consent data, then asks the user's choice. Without the data, the screen goes on.
     */
    protected void requestForServerConsent(final Activity activity) {
        fetch("/consent", response -> {
            Consent consent = parse(response, Consent.class);
            if (consent == null) {
                complete();
                return;
            }
            StaticData.consent = consent;
            AppPref.getInstance(activity).setValue("EEA_USER", consent.getData().isEeaUser());
            ShowAdMobConsentDialog(false, activity, consent);
        });
    }

    /**
     * Lets the user choose personalised or non-personalised ads; the choice is kept and the screen
     * goes on.
     */
    protected void ShowAdMobConsentDialog(boolean cancelable, final Activity activity, Consent consent) {
        final AppPref appPref = AppPref.getInstance(activity);
        PopUtils.showCustomTwoButtonAlertDialog(activity, getString(R.string.consent_title),
                getString(R.string.consent_message, consent.getData().getAccount().getUrlPp()),
                getString(R.string.consent_personalized), getString(R.string.consent_non_personalized),
                cancelable, (dialog, which) -> {
                    appPref.setValue("ADS_CONSENT_SET_KEY", true);
                    appPref.setValue("SHOW_NON_PERSONALIZE_ADS_KEY", false);
                    complete();
                }, (dialog, which) -> {
                    appPref.setValue("ADS_CONSENT_SET_KEY", true);
                    appPref.setValue("SHOW_NON_PERSONALIZE_ADS_KEY", true);
                    complete();
                });
    }

    protected void requestForServerPrivacy(final Privacy privacy) {
        privacyRequestInProgress = true;
        fetch("/consent", response -> {
            privacyRequestInProgress = false;
            Consent consent = parse(response, Consent.class);
            if (consent != null) {
                StaticData.consent = consent;
                privacy.getPrivacy();
            }
        });
    }

    /**
     * Fetches the app's ad data and keeps it for the screens that show it.
     */
    protected void requestForServerAd(final OnAdLoaded onAdLoaded) {
        fetch("/ads", response -> {
            AdDataResponse adData = parse(response, AdDataResponse.class);
            if (adData == null) {
                onAdLoaded.adLoad(false);
                return;
            }
            FileUtils.writeDataToFile(context, response);
            AppPref.getInstance(context).setValue("isStatusChanged", adData.getChangeStatus() != null);
            onAdLoaded.adLoad(true);
        });
    }

    /**
     * Buys "remove ads"; once paid, ads are gone and the screen is told.
     */
    protected void inAppProductProcess() {
        BillingService.purchase(this, REMOVE_ADS_PRODUCT_ID, (paid, message) -> {
            if (paid) {
                AppPref.getInstance(context).setValue("REMOVE_ADS_KEY", true);
                complete();
            } else {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void complete() {
        if (getCompleteCallback() != null) {
            getCompleteCallback().onComplete();
        }
    }

    private interface Response {
        void onResponse(String body);
    }

    /**
     * GETs path from the app's server off the main thread; the body, or null on failure, comes
     * back on the main thread.
     */
    private void fetch(final String path, final Response response) {
        final String address = getString(R.string.server_url) + path;
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String body = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    in.close();
                    body = out.toString("UTF-8");
                }
                connection.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            final String result = body;
            handler.post(() -> response.onResponse(result));
        }).start();
    }

    private static <T> T parse(String json, Class<T> type) {
        try {
            return json == null ? null : new Gson().fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
