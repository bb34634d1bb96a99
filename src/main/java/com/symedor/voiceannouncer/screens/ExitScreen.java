/*
 * Runs an exit confirmation screen that also promotes up to four apps. On each resume, unless the
 * stored REMOVE_ADS_KEY preference is true, getServerData loads the ad list from stored JSON or
 * requests it, with adLoad rerunning it on success, and displayAds fills the slots with distinct
 * random picks. A slot click opens a confirmation dialog that leads to the app's Play Store URL.
 * Yes ends the task with finishAffinity, No and Back close only this screen, and the policy row
 * opens PrivacyPolicyScreen with the stored URL.
 */
package com.symedor.voiceannouncer.screens;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.datalayers.model.AdDataResponse;
import com.symedor.voiceannouncer.datalayers.model.AdsOfThisCategory;
import com.symedor.voiceannouncer.datalayers.serverad.OnAdLoaded;
import com.symedor.voiceannouncer.datalayers.storage.AppPref;
import com.symedor.voiceannouncer.interfaces.Complete;
import com.symedor.voiceannouncer.utils.FileUtils;
import com.symedor.voiceannouncer.utils.PopUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ExitScreen extends BaseScreen implements OnAdLoaded {

    @BindView(R.id.rlPolicy)
    RelativeLayout rlPolicy;
    @BindView(R.id.ivAds1)
    ImageView ivAds1;
    @BindView(R.id.ivAds2)
    ImageView ivAds2;
    @BindView(R.id.ivAds3)
    ImageView ivAds3;
    @BindView(R.id.ivAds4)
    ImageView ivAds4;
    @BindView(R.id.tvAds1)
    TextView tvAds1;
    @BindView(R.id.tvAds2)
    TextView tvAds2;
    @BindView(R.id.tvAds3)
    TextView tvAds3;
    @BindView(R.id.tvAds4)
    TextView tvAds4;
    @BindView(R.id.llAds1)
    LinearLayout llAds1;
    @BindView(R.id.llAds2)
    LinearLayout llAds2;
    @BindView(R.id.llAds3)
    LinearLayout llAds3;
    @BindView(R.id.llAds4)
    LinearLayout llAds4;
    @BindView(R.id.llHorizontal1)
    LinearLayout llHorizontal1;
    @BindView(R.id.llHorizontal2)
    LinearLayout llHorizontal2;
    @BindView(R.id.rlContent)
    RelativeLayout rlContent;
    @BindView(R.id.rlAdLayout)
    RelativeLayout rlAdLayout;
    @BindView(R.id.tvYes)
    AppCompatTextView tvYes;
    @BindView(R.id.tvNo)
    AppCompatTextView tvNo;
    @BindView(R.id.rlExitActivityRoot)
    RelativeLayout rlExitActivityRoot;

    /**
     * Positions into ads for the four slots. Each stays 0 until displayAds picks it.
     */
    int adIndex1, adIndex2, adIndex3, adIndex4;
    /**
     * Four separate instances from the same resource, so each image runs its own zoom animation.
     */
    Animation ad1Animation, ad2Animation, ad3Animation, ad4Animation;
    AdDataResponse adData;
    /**
     * Starts empty so the size checks in displayAds and the click handler hold before any data is
     * loaded.
     */
    List<AdsOfThisCategory> ads = new ArrayList<>();

    @Override
    protected Integer getLayoutResId() {
        return R.layout.screen_exit;
    }

    @Override
    protected Complete getCompleteCallback() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this call comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        ad1Animation = AnimationUtils.loadAnimation(this, R.anim.ad_zoom);
        ad2Animation = AnimationUtils.loadAnimation(this, R.anim.ad_zoom);
        ad3Animation = AnimationUtils.loadAnimation(this, R.anim.ad_zoom);
        ad4Animation = AnimationUtils.loadAnimation(this, R.anim.ad_zoom);
    }

    private void getServerData() {
        String jsonString = FileUtils.readDataFromFile(this);
        // With no stored data, a request is made with this screen as the listener, and adLoad
        // reruns this method on success. displayAds still runs now with whatever ads holds.
        if (TextUtils.isEmpty(jsonString)) {
            requestForServerAd(this);
        } else {
            adData = new Gson().fromJson(jsonString, AdDataResponse.class);
            // Only the ads of the first category in the stored data are used.
            ads = adData.getData().get(0).getAdsOfThisCategory();
        }

        displayAds();
    }

    @OnClick({R.id.tvYes, R.id.tvNo, R.id.rlPolicy, R.id.llAds1, R.id.llAds2, R.id.llAds3, R.id.llAds4})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.llAds1:
                // With a single ad, displayAds picks no index, so a slot click opens the ad at
                // index 0.
                if (ads.size() > 0) {
                    openPlayStore(ads.get(adIndex1));
                }
                break;

            case R.id.llAds2:
                if (ads.size() > 0) {
                    openPlayStore(ads.get(adIndex2));
                }
                break;

            case R.id.llAds3:
                if (ads.size() > 0) {
                    openPlayStore(ads.get(adIndex3));
                }
                break;

            case R.id.llAds4:
                if (ads.size() > 0) {
                    openPlayStore(ads.get(adIndex4));
                }
                break;

            case R.id.rlPolicy:
                sendIntentToWebView();
                break;

            case R.id.tvNo:
                finish();
                break;

            case R.id.tvYes:
                finishAffinity();
                break;
        }
    }

    @Override
    protected void onResume() {
        // Read on every resume, so each return to this screen reloads the ads and reshuffles the
        // slots.
        if (!AppPref.getInstance(ExitScreen.this).getValue("REMOVE_ADS_KEY", false))
            getServerData();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    public void displayAds() {
        rlAdLayout.setVisibility(View.VISIBLE);
        // Slots 1 and 2 are filled when there are two or more ads, and slots 3 and 4 when there
        // are four or more. Each later slot rerolls until it differs from the earlier ones; with 5
        // ads, adIndex1 = 2 and a first roll of 2 for slot 2 is redrawn until it gets another
        // value, such as 4. The thresholds guarantee enough distinct indices for every loop to
        // finish.
        if (ads.size() >= 2) {
            adIndex1 = getRandom();
            FileUtils.loadImageFromPath(ivAds1, ads.get(adIndex1).getAppLogo(), ads.get(adIndex1).getAppName(), tvAds1, this);

            adIndex2 = getRandom();
            while (adIndex1 == adIndex2) {
                adIndex2 = getRandom();
            }
            FileUtils.loadImageFromPath(ivAds2, ads.get(adIndex2).getAppLogo(), ads.get(adIndex2).getAppName(), tvAds2, this);

        }
        if (ads.size() > 3) {
            adIndex3 = getRandom();
            while (adIndex1 == adIndex3 || adIndex2 == adIndex3) {
                adIndex3 = getRandom();
            }
            FileUtils.loadImageFromPath(ivAds3, ads.get(adIndex3).getAppLogo(), ads.get(adIndex3).getAppName(), tvAds3, this);

            adIndex4 = getRandom();
            while (adIndex1 == adIndex4 || adIndex2 == adIndex4 || adIndex3 == adIndex4) {
                adIndex4 = getRandom();
            }
            FileUtils.loadImageFromPath(ivAds4, ads.get(adIndex4).getAppLogo(), ads.get(adIndex4).getAppName(), tvAds4, this);
        }

        // Four or more ads show both rows and exactly two show the top row. Every other count (0,
        // 1 or 3) hides the whole ad area.
        if (ads.size() > 3) {
            llHorizontal1.setVisibility(View.VISIBLE);
            llHorizontal2.setVisibility(View.VISIBLE);
        } else if (ads.size() == 2) {
            llHorizontal1.setVisibility(View.VISIBLE);
            llHorizontal2.setVisibility(View.GONE);
        } else {
            rlAdLayout.setVisibility(View.GONE);
            llHorizontal1.setVisibility(View.VISIBLE);
            llHorizontal2.setVisibility(View.GONE);
        }

        // All four images start animating, including those in hidden rows.
        ivAds1.startAnimation(ad1Animation);
        ivAds4.startAnimation(ad4Animation);
        ivAds2.startAnimation(ad2Animation);
        ivAds3.startAnimation(ad3Animation);
    }

    public int getRandom() {
        int min = 0;
        int max = ads.size() - 1;
        // Returns a uniform index in 0..size-1; with 4 ads this is nextInt(4), giving 0 to 3. It
        // is only called when ads holds at least two entries, since nextInt(0) throws.
        return min + new Random().nextInt((max - min) + 1);
    }

    private void openPlayStore(AdsOfThisCategory ad) {
        // The Play Store opens only after the user confirms in the dialog. An empty URL or a
        // failed start does nothing.
        PopUtils.showNavigateToPlaystoreDialog(this, ad, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(ad.getPlayStoreUrl())) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(ad.getPlayStoreUrl()));
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    private void sendIntentToWebView() {
        // adData is set only after stored JSON was parsed; before that, a policy tap does nothing.
        if (adData != null) {
            Intent browserIntent = new Intent(this, PrivacyPolicyScreen.class);
            browserIntent.putExtra("url", adData.getPrivacyUrl());
            startActivity(browserIntent);
        }
    }

    @Override
    public void adLoad(boolean isLoaded) {
        if (isLoaded) {
            // The view check skips the reload when views are no longer bound. Otherwise
            // getServerData runs again to read the data and refill the slots.
            if (rlAdLayout != null) {
                getServerData();
            }
        }
    }
}
