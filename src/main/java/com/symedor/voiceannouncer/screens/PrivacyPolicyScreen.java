/*
 * Displays a web page in a full-screen WebView. The address comes from the "url" extra of the
 * launching intent, which SettingScreen fills with the privacy-policy link. The toolbar is
 * configured and then hidden, the status bar takes the primary colour on Lollipop and later, and
 * the WebView is inset horizontally. The home option returns to the previous screen.
 */
package com.symedor.voiceannouncer.screens;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;

import butterknife.BindView;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.interfaces.Complete;

@SuppressLint("SetJavaScriptEnabled")
public class PrivacyPolicyScreen extends BaseScreen
{
    @BindView(R.id.ctvToolbarText)
    AppCompatTextView ctvToolbarText;
    @BindView(R.id.tbMain)
    Toolbar tbMain;
    @BindView(R.id.wvAll)
    WebView wvAll;

    @Override
    protected Integer getLayoutResId() {
        return R.layout.screen_webview_all;
    }

    @Override
    protected Complete getCompleteCallback() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        init();
        setUpToolbar();
        loadUrl();
    }

    private void init()
    {
        setUpToolbar();
        // The toolbar is still set as the support action bar, so the home option keeps working
        // through onOptionsItemSelected even though the bar is hidden.
        tbMain.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) wvAll.getLayoutParams();
        // setMargins takes pixels, so the 20-pixel side inset looks narrower on denser screens.
        layoutParams.setMargins(20, 0, 20, 0);
        wvAll.setLayoutParams(layoutParams);
        loadUrl();
    }

    private void setUpToolbar() {
        tbMain.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(tbMain);
        ctvToolbarText.setText(getString(R.string.ad_privacy_policy));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void loadUrl()
    {

        if (getIntent() == null)
            finish();
        wvAll.clearCache(true);
        wvAll.getSettings().setJavaScriptEnabled(true);
        wvAll.getSettings().setBuiltInZoomControls(true);
        // Together with overview mode and a wide viewport, this tiny initial scale makes the page
        // open zoomed out to fit the screen width. Built-in zoom controls still let the user zoom
        // in.
        wvAll.setInitialScale(1);
        wvAll.getSettings().setLoadWithOverviewMode(true);
        wvAll.getSettings().setUseWideViewPort(true);
        // Reads the "url" extra set in SettingScreen.navigateToPrivacyPolicy.
        wvAll.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // The home arrow acts as a back press, after which the result of the default
                // handler is still returned.
                super.onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
