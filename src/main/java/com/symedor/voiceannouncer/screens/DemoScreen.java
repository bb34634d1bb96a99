/*
 * Shows a promotion screen built from stored JSON. init reads the file, parses it with Gson into
 * AdDataResponse, and fills the logo, description, name and button text from its ChangeStatus.
 * Tapping the button opens that ChangeStatus's Play Store URL, and Back closes the whole task
 * stack.
 */
package com.symedor.voiceannouncer.screens;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.datalayers.model.AdDataResponse;
import com.symedor.voiceannouncer.datalayers.model.ChangeStatus;
import com.symedor.voiceannouncer.interfaces.Complete;
import com.symedor.voiceannouncer.utils.FileUtils;
import com.google.gson.Gson;

public class DemoScreen extends BaseScreen {

    @BindView(R.id.ivLogo)
    AppCompatImageView ivLogo;
    @BindView(R.id.tvName)
    AppCompatTextView tvName;
    @BindView(R.id.tvDescription)
    AppCompatTextView tvDescription;
    @BindView(R.id.tvNavigate)
    AppCompatTextView tvNavigate;

    AdDataResponse adData;

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_demo;
    }

    @Override
    protected Complete getCompleteCallback() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        String jsonString = FileUtils.readDataFromFile(this);
        // Kept in a field because the click handler reads the URL from it later.
        adData = new Gson().fromJson(jsonString, AdDataResponse.class);
        ChangeStatus changeStatus = adData.getChangeStatus();

        try {
            // Image load errors are caught and printed, so the text fields below are still filled.
            Glide.with(this).load(changeStatus.getAppLogo()).into(ivLogo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        tvDescription.setText(changeStatus.getDescription());
        // "Name##Go" splits into two parts, giving tvName "Name" and the button "Go". Any other
        // count, such as "Install" (one part) or "a##b##c" (three), puts the whole text on the
        // button and leaves tvName as the layout set it. "a##" also counts as one part, because
        // split drops trailing empty strings.
        if (changeStatus.getButtonText().split("##").length == 2) {
            String[] parts = changeStatus.getButtonText().split("##");
            tvName.setText(parts[0]);
            tvNavigate.setText(parts[1]);
        } else {
            tvNavigate.setText(changeStatus.getButtonText());
        }
    }

    private void openPlayStore(String playStoreUrl) {
        // A null or empty URL does nothing, and any exception while starting the viewer is
        // ignored, so the screen stays open.
        if (!TextUtils.isEmpty(playStoreUrl)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(playStoreUrl));
                startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onBackPressed() {
        // finishAffinity closes this activity and the ones below it in the task, rather than
        // returning to the previous screen.
        finishAffinity();
    }

    @OnClick(R.id.tvNavigate)
    public void onViewClicked() {
        openPlayStore(adData.getChangeStatus().getPlayStoreUrl());
    }
}
