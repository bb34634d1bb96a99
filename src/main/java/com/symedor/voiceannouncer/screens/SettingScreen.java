/*
 * Settings screen that sends each tapped row to its action: update check, language choice, rating,
 * sharing, ad-free purchase, licenses, privacy policy and ad consent. On creation it loads ads and
 * hides rows according to stored preferences: the REMOVE_ADS_KEY flag hides the consent and
 * ad-free rows, and a missing EEA_USER flag hides the consent row. The privacy and consent rows
 * reuse StaticData.consent when it is present and otherwise fetch it from the server, passing this
 * screen as the callback. Choosing a language saves the locale and restarts the app at MainScreen.
 * onComplete refreshes ad visibility after a completion event.
 */
package com.symedor.voiceannouncer.screens;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.datalayers.storage.AppPref;
import com.symedor.voiceannouncer.interfaces.Complete;
import com.symedor.voiceannouncer.interfaces.Privacy;
import com.symedor.voiceannouncer.utils.AdUtils;
import com.symedor.voiceannouncer.utils.LocaleHelper;
import com.symedor.voiceannouncer.utils.PopUtils;
import com.symedor.voiceannouncer.utils.StaticData;
import com.symedor.voiceannouncer.utils.StaticUtils;

import java.util.Locale;

/**
 * Serves as the Complete callback through getCompleteCallback and as the Privacy callback passed
 * to requestForServerPrivacy.
 */
public class SettingScreen extends BaseScreen implements Complete, Privacy {
    @BindView(R.id.tvPrivacy)
    AppCompatTextView tvPrivacy;
    @BindView(R.id.tvUserConsent)
    AppCompatTextView tvUserConsent;
    @BindView(R.id.tvAdFree)
    AppCompatTextView tvAdFree;
    @BindView(R.id.tvLanguage)
    AppCompatTextView tvLanguage;
    @BindView(R.id.tvRateApp)
    AppCompatTextView tvRateApp;
    @BindView(R.id.tvShareApp)
    AppCompatTextView tvShareApp;
    @BindView(R.id.llActiveNetwor)
    LinearLayout llActiveNetwor;
    @BindView(R.id.tvLicenses)
    AppCompatTextView tvLicenses;
    @BindView(R.id.tvCheckUpdate)
    TextView tvCheckUpdate;
    @BindView(R.id.ctvReset)
    AppCompatTextView ctvReset;
    @BindView(R.id.ctvPreset)
    AppCompatTextView ctvPreset;
    @BindView(R.id.tbMain)
    Toolbar tbMain;
    @BindView(R.id.ctvToolbarText)
    AppCompatTextView tvToolbarTitle;
    @BindView(R.id.viewConsent)
    View viewConsent;
    @BindView(R.id.viewAdFree)
    View viewAdFree;
    @BindView(R.id.rlads)
    RelativeLayout rlAds;
    @BindView(R.id.ivShare)
    ImageView ivShare;
    @BindView(R.id.ivRate)
    ImageView ivRate;

    @Override
    protected Integer getLayoutResId() {
        return R.layout.screen_settings;
    }

    @Override
    protected Complete getCompleteCallback() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdUtils.loadInterstitial(SettingScreen.this);
        AdUtils.displayBanner(rlAds, SettingScreen.this);
        setUpToolbar();
        // REMOVE_ADS_KEY true hides the consent and ad-free rows and their dividers. The banner
        // container itself is hidden only in onComplete.
        if (AppPref.getInstance(context).getValue("REMOVE_ADS_KEY", false)) {
            tvUserConsent.setVisibility(View.GONE);
            tvAdFree.setVisibility(View.GONE);
            viewAdFree.setVisibility(View.GONE);
            viewConsent.setVisibility(View.GONE);
        }
        // This check is independent of the one above, so the consent row stays visible only for a
        // stored EEA user who has not removed ads.
        if (!AppPref.getInstance(context).getValue("EEA_USER", false)) {
            tvUserConsent.setVisibility(View.GONE);
            viewConsent.setVisibility(View.GONE);
        }
        // Ad-free purchase is only offered when a billing license key is configured
        if (TextUtils.isEmpty("YOUR_PLAY_LICENSE_KEY")) {
            tvAdFree.setVisibility(View.GONE);
            viewAdFree.setVisibility(View.GONE);
        }
    }

    private void setUpToolbar() {
        tbMain.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(tbMain);
        tvToolbarTitle.setText(getString(R.string.settings));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as true so the home case reports the event as consumed. Any other item takes the
        // default handler's answer.
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @OnClick({R.id.tvCheckUpdate, R.id.tvLanguage, R.id.tvLicenses, R.id.tvAdFree, R.id.tvPrivacy, R.id.tvUserConsent, R.id.tvShareApp, R.id.tvRateApp})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvCheckUpdate:
                PopUtils.showDialogForCheckUpdate(this);
                break;
            case R.id.tvLanguage:
                showRadioButtonDialog();
                break;
            case R.id.tvRateApp:
                PopUtils.showRateAppDialog(SettingScreen.this, v -> {
                    StaticUtils.rateApp(SettingScreen.this);
                });
                break;
            case R.id.tvShareApp:
                StaticUtils.shareApp(SettingScreen.this, getString(R.string.share_app_message));
                break;
            case R.id.tvAdFree:
                // A connection is required before the purchase flow starts; offline users get a
                // dialog instead.
                if (StaticUtils.isConnectingToInternet(this))
                    inAppProductProcess();
                else
                    PopUtils.showDialogNoConnection(this);
                break;
            case R.id.tvLicenses:
                navigateToLicenseListingScreen();
                break;
            case R.id.tvPrivacy:
                if (StaticUtils.isConnectingToInternet(this)) {
                    // While a privacy request is already running, further taps do nothing, so
                    // there are no parallel fetches. Cached consent data skips the request and
                    // opens the policy at once.
                    if (!privacyRequestInProgress) {
                        if (StaticData.consent == null) {
                            requestForServerPrivacy(this);
                        } else navigateToPrivacyPolicy();
                    }
                } else PopUtils.showDialogNoConnection(this);
                break;
            case R.id.tvUserConsent:
                if (StaticUtils.isConnectingToInternet(this)) {
                    // With ads removed, a consent tap has no effect even when online.
                    if (!AppPref.getInstance(context).getValue("REMOVE_ADS_KEY", false)) {
                        if (StaticData.consent == null) {
                            requestForServerConsent(this);
                        } else
                            ShowAdMobConsentDialog(true, SettingScreen.this, StaticData.consent);
                    }
                } else PopUtils.showDialogNoConnection(SettingScreen.this);
                break;
        }
    }

    private void sendIntentToAdvertisementActivity() {
        Intent in = new Intent(SettingScreen.this, AdvertisementScreen.class);
        startActivity(in);
    }

    private void navigateToPrivacyPolicy() {
        Intent intent = new Intent(this, PrivacyPolicyScreen.class);
        // StaticData.consent must be non-null here. The tvPrivacy path checks it, and getPrivacy
        // relies on its caller having filled it.
        intent.putExtra("url", StaticData.consent.getData().getAccount().getUrlPp());
        startActivity(intent);
    }

    private void navigateToLicenseListingScreen() {
        Intent intent = new Intent(SettingScreen.this, LicenseDetailScreen.class);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // An interstitial may be shown before the screen closes.
        AdUtils.displayInterstitial(SettingScreen.this);
        super.onBackPressed();
    }

    private void showRadioButtonDialog() {
        String selectedLang = Locale.getDefault().getDisplayLanguage();
        String mainLangValuePos0 = Locale.getDefault().getLanguage();
        String[] langValueCode = getResources().getStringArray(R.array.language_values);
        // Slot 0 of the language codes is replaced with the current locale's code, so the default
        // option keeps the device language. For example, on a French device it becomes "fr".
        langValueCode[0] = mainLangValuePos0;

        Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.language_dialog);
        RadioGroup radioGroup = dialog.findViewById(R.id.radio_group);
        RadioButton rbDefaultLanguage = dialog.findViewById(R.id.rbDefaultLanguage);
        // The default option is labelled with the current language's display name plus the
        // default_lang suffix, for example "English" followed by that suffix.
        String langName = selectedLang + getString(R.string.default_lang);
        rbDefaultLanguage.setText(langName);
        // Each radio button maps to a fixed index of R.array.language_values, so the array order
        // must match: default, English, German, French, Russian, Spanish. The default option takes
        // the current language, langValueCode[0].
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            String selectedLanguage = "";
            int selectedId = radioGroup.getCheckedRadioButtonId();
            RadioButton radioButton = dialog.findViewById(selectedId);
            // Only the six listed buttons are mapped. Any other id leaves selectedLanguage as the
            // empty string, which is still passed to updateViews.
            switch (radioButton.getId()) {
                case R.id.rbDefaultLanguage:
                    selectedLanguage = langValueCode[0];
                    break;
                case R.id.rbEnglish:
                    selectedLanguage = getResources().getStringArray(R.array.language_values)[1];
                    break;
                case R.id.rbGerman:
                    selectedLanguage = getResources().getStringArray(R.array.language_values)[2];
                    break;
                case R.id.rbFrench:
                    selectedLanguage = getResources().getStringArray(R.array.language_values)[3];
                    break;
                case R.id.rbRussian:
                    selectedLanguage = getResources().getStringArray(R.array.language_values)[4];
                    break;
                case R.id.rbSpanish:
                    selectedLanguage = getResources().getStringArray(R.array.language_values)[5];
                    break;
            }
            dialog.dismiss();
            // The dialog is dismissed before the restart, because updateViews finishes this
            // activity.
            updateViews(selectedLanguage);
        });
        dialog.show();
    }

    private void updateViews(String languageCode) {
        // The chosen locale is stored first, so the restarted screens are created with it.
        LocaleHelper.setLocale(this, languageCode);
        Intent intent = new Intent(SettingScreen.this, MainScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // NEW_TASK together with CLEAR_TASK removes every activity in the task, so all screens are
        // rebuilt in the new language starting from MainScreen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void getPrivacy() {
        navigateToPrivacyPolicy();
    }

    @Override
    public void onComplete() {
        // Checks REMOVE_ADS_KEY again, so a change made after onCreate takes effect. Unlike
        // onCreate, this also hides the banner container. When ads are still active, ads are
        // loaded again instead.
        if (AppPref.getInstance(context).getValue("REMOVE_ADS_KEY", false)) {
            rlAds.setVisibility(View.GONE);
            tvUserConsent.setVisibility(View.GONE);
            tvAdFree.setVisibility(View.GONE);
            viewAdFree.setVisibility(View.GONE);
            viewConsent.setVisibility(View.GONE);
        } else {
            AdUtils.loadInterstitial(SettingScreen.this);
            AdUtils.displayBanner(rlAds, SettingScreen.this);
        }
    }
}
