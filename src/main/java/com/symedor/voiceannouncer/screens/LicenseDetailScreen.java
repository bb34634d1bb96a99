/*
 * Shows a license page from the app's assets in a WebView, under a toolbar with a back arrow.
 * onCreate runs init, which sets up the toolbar, adds side margins to the WebView and colors the
 * status bar. It then loads the first file listed in the license asset folder.
 */
package com.symedor.voiceannouncer.screens;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.WebView;

import butterknife.BindView;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.interfaces.Complete;

import java.io.IOException;

public class LicenseDetailScreen extends BaseScreen {

    @BindView(R.id.ctvToolbarText)
    AppCompatTextView ctvToolbarText;
    @BindView(R.id.tbMain)
    Toolbar tbMain;
    @BindView(R.id.wvAll)
    WebView wvAll;

    String assetDir = "license"; // asset folder holding the license page
    String pathSeparator = "/";

    @Override
    protected Integer getLayoutResId() {
        return R.layout.screen_webview_all;
    }

    @Override
    protected Complete getCompleteCallback() {
        // Returns null, so this screen supplies no completion callback.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        setUpToolbar();
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) wvAll.getLayoutParams();
        // These margins are in pixels, not dp, so their on-screen width varies with screen
        // density.
        layoutParams.setMargins(20, 0, 20, 0);
        wvAll.setLayoutParams(layoutParams);
        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
        loadUrl();
    }

    private void setUpToolbar() {
        tbMain.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(tbMain);
        ctvToolbarText.setText(getString(R.string.license_detail));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // After going back, the call still falls through to the superclass's handling and
                // returns its result.
                super.onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadUrl() {
        wvAll.clearCache(true);
        wvAll.getSettings().setBuiltInZoomControls(false);

        wvAll.setInitialScale(2);
        // Overview mode with a wide viewport makes the page load zoomed out to fit its width.
        wvAll.getSettings().setLoadWithOverviewMode(true);
        wvAll.getSettings().setUseWideViewPort(true);

        try {
            // If listing the folder throws IOException, the trace is printed and nothing is
            // loaded.
            String[] strAssetFiles = getAssets().list(assetDir);
            if (!TextUtils.isEmpty(strAssetFiles[0])) {
                wvAll.loadUrl("file:///android_asset" + pathSeparator + assetDir + pathSeparator + strAssetFiles[0]);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
