/*
 * Shows a list of advertised apps that is built from a server response. onCreate first installs an
 * empty adapter with a "please wait" empty state, and only then calls requestForServerAd with this
 * screen as the OnAdLoaded listener. On success, adLoad reads the saved JSON through FileUtils,
 * parses it with Gson into AdDataResponse and hands the first category's ads to the adapter. On
 * failure it switches the empty view to a "Store Error" text. Tapping an item opens a dialog whose
 * confirm button opens the item's Play Store URL, and tapping the rlAdsbyAdtorque header opens
 * PrivacyPolicyScreen with the privacy URL from the last parsed response.
 */
package com.symedor.voiceannouncer.screens;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.adapters.AdvertiseAdapter;
import com.symedor.voiceannouncer.datalayers.model.AdDataResponse;
import com.symedor.voiceannouncer.datalayers.model.AdsOfThisCategory;
import com.symedor.voiceannouncer.datalayers.serverad.OnAdLoaded;
import com.symedor.voiceannouncer.interfaces.Complete;
import com.symedor.voiceannouncer.utils.FileUtils;
import com.symedor.voiceannouncer.utils.PopUtils;
import com.symedor.voiceannouncer.utils.view.CustomRecyclerView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class AdvertisementScreen extends BaseScreen implements OnAdLoaded {


    @BindView(R.id.llEmptyViewMain)
    LinearLayout llEmptyViewMain;
    @BindView(R.id.rlAdsbyAdtorque)
    RelativeLayout rlAdsbyAdtorque;
    @BindView(R.id.rvAdvertise)
    CustomRecyclerView rvAdvertise;


    AdvertiseAdapter advertiseAdapter;

    /**
     * Replaced, not merged, on each successful load; it starts empty so it is never null before
     * the first load.
     */
    List<AdsOfThisCategory> adsOfThisCategory = new ArrayList<>();

    /**
     * Stays null until adLoad parses a response, so header taps before then are ignored by
     * sendIntentToWebView.
     */
    AdDataResponse adDataResponse;


    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_advertisement;
    }

    @Override
    protected Complete getCompleteCallback() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setAdapter runs before the request so that advertiseAdapter exists when adLoad calls
        // updateAdapter.
        setAdapter();
        getServerData();
    }

    private void getServerData() {
        requestForServerAd(this);
    }

    private void setAdapter() {

        // Starts with an empty list, and items arrive only through updateList; this anonymous
        // subclass supplies the item click behaviour.
        advertiseAdapter = new AdvertiseAdapter(this, new ArrayList<>()) {
            @Override
            public void onClickOfAdvItem(int position, AdsOfThisCategory advItem) {
                PopUtils.showNavigateToPlaystoreDialog(AdvertisementScreen.this, advItem, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AdvertisementScreen.this.openPlayStore(advItem.getPlayStoreUrl());
                    }
                });
            }
        };

        rvAdvertise.setAdapter(advertiseAdapter);
        // The same llEmptyViewMain is reused later by adLoad to show the error text.
        rvAdvertise.setEmptyView(llEmptyViewMain);
        rvAdvertise.setEmptyData(getString(R.string.please_wait), true);
    }

    private void openPlayStore(String url) {
        // TextUtils.isEmpty is true for both null and "", so an item without a URL makes the
        // confirm button do nothing.
        if (!TextUtils.isEmpty(url)) {
            try {
                // A plain ACTION_VIEW on the parsed URI lets the system choose which installed app
                // opens the link.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(url));
                startActivity(browserIntent);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void adLoad(boolean isLoaded) {
        if (isLoaded) {
            // unbind sets rvAdvertise to null, so this check skips all work once the views have
            // been released.
            if (rvAdvertise != null) {
                String jsonData = FileUtils.readDataFromFile(this);
                adDataResponse = new Gson().fromJson(jsonData, AdDataResponse.class);

                // Only the first entry of getData() is used.
                adsOfThisCategory = adDataResponse.getData().get(0).getAdsOfThisCategory();
                // An empty category still replaces adsOfThisCategory but never reaches the
                // adapter, so the "please wait" empty text stays on screen.
                if (adsOfThisCategory.size() > 0) {
                    updateAdapter();
                }
            }
        } else {
            if (rvAdvertise != null) {
                rvAdvertise.setEmptyView(llEmptyViewMain);
                // false here, against the true used with the "please wait" text in setAdapter, is
                // the only difference between the two empty states.
                rvAdvertise.setEmptyData("Store Error", false);
            }
        }
    }

    private void updateAdapter() {
        advertiseAdapter.updateList(adsOfThisCategory);
    }


    @OnClick(R.id.rlAdsbyAdtorque)
    public void onViewClicked() {
        sendIntentToWebView();
    }

    private void sendIntentToWebView() {
        if (adDataResponse != null) {
            Intent browserIntent = new Intent(this, PrivacyPolicyScreen.class);
            // The privacy URL travels under the extra key "url".
            browserIntent.putExtra("url", adDataResponse.getPrivacyUrl());
            navigateToDifferentScreen(browserIntent);

        }
    }
}
