/*
 * Hosts one of eight preference fragments, picked by a string tag in the launching intent, inside
 * a toolbar-topped container with an ad banner. onCreate sets up ads and the action bar, then
 * matches the tag to a fragment. It swaps that fragment into fragment_container through
 * replaceFragment and sets the toolbar title. Back presses, including the toolbar's up arrow
 * routed through onOptionsItemSelected, ask AdUtils for an interstitial before the normal back
 * handling. BaseScreen receives the screen itself as its Complete callback, and onComplete reloads
 * the banner and the interstitial.
 */
package com.symedor.voiceannouncer.screens;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.fragments.AppPreferenceFragmentScreen;
import com.symedor.voiceannouncer.fragments.CallPreferenceFragmentScreen;
import com.symedor.voiceannouncer.fragments.MessagePreferenceFragmentScreen;
import com.symedor.voiceannouncer.fragments.MutePreferenceFragmentScreen;
import com.symedor.voiceannouncer.fragments.ReminderPreferenceFragmentScreen;
import com.symedor.voiceannouncer.fragments.StatusPreferenceFragmentScreen;
import com.symedor.voiceannouncer.fragments.TimePreferenceFragmentScreen;
import com.symedor.voiceannouncer.fragments.VoiceSettingsPreferenceFragmentScreen;
import com.symedor.voiceannouncer.interfaces.Complete;
import com.symedor.voiceannouncer.utils.AdUtils;

public class MainPreferenceScreen extends BaseScreen implements Complete {

    @BindView(R.id.ctvToolbarText) AppCompatTextView ctvToolbarText;

    /**
     * Every tag case in onCreate hides both the share and rate icons.
     */
    @BindView(R.id.ivShare) ImageView ivShare;

    @BindView(R.id.ivRate) ImageView ivRate;

    @BindView(R.id.toolbar) Toolbar toolbar;

    @BindView(R.id.fragment_container) FrameLayout fragmentContainer;

    @BindView(R.id.rlAds) RelativeLayout rlAds;

    /**
     * Supplies the layout for BaseScreen; every id bound above must exist in it, because each
     * binding is looked up as required.
     */
    @Override
    protected Integer getLayoutResId() {
        return R.layout.screen_main_preference;
    }

    @Override
    protected Complete getCompleteCallback() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The bound views such as rlAds are used right after this call, so super.onCreate must run
        // first.
        super.onCreate(savedInstanceState);
        AdUtils.displayBanner(rlAds,MainPreferenceScreen.this);
        // onBackPressed asks AdUtils to show an interstitial when leaving, so one is loaded here
        // at the start of the screen's life.
        AdUtils.loadInterstitial(this);
        setupActionbar();
        // Window.setStatusBarColor exists only from API 21, so older devices keep the theme's
        // status bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.colorPrimary));
        }
        // The tag is the fragment's simple class name, as MainScreen puts it under the
        // R.string.TAG key. A switch on a null String throws NullPointerException, so the extra
        // must be present. A tag matching no case leaves the container empty and the title unset.
        String tag = getIntent().getStringExtra(getString(R.string.TAG));
        switch (tag){
            case "MutePreferenceFragmentScreen":
                // Each case does the same three things: replace the fragment, set the title, and
                // hide rate and share. onCreate runs again when the activity is recreated, so the
                // fragment is then replaced by a fresh instance.
                replaceFragment(new MutePreferenceFragmentScreen(), R.id.fragment_container);
                ctvToolbarText.setText(getString(R.string.mute_options_label));
                ivRate.setVisibility(View.GONE);
                ivShare.setVisibility(View.GONE);
                break;
            case "AppPreferenceFragmentScreen":
                replaceFragment(new AppPreferenceFragmentScreen(), R.id.fragment_container);
                ctvToolbarText.setText(R.string.txt_app_manager);
                ivRate.setVisibility(View.GONE);
                ivShare.setVisibility(View.GONE);
                break;
            case "CallPreferenceFragmentScreen":
                replaceFragment(new CallPreferenceFragmentScreen(), R.id.fragment_container);
                ctvToolbarText.setText(getString(R.string.call_label));
                ivRate.setVisibility(View.GONE);
                ivShare.setVisibility(View.GONE);
                break;

            case "MessagePreferenceFragmentScreen":
                replaceFragment(new MessagePreferenceFragmentScreen(), R.id.fragment_container);
                ctvToolbarText.setText(getString(R.string.message_label));
                ivRate.setVisibility(View.GONE);
                ivShare.setVisibility(View.GONE);
                break;

            case "TimePreferenceFragmentScreen":
                replaceFragment(new TimePreferenceFragmentScreen(), R.id.fragment_container);
                ctvToolbarText.setText(getString(R.string.time_label));
                ivRate.setVisibility(View.GONE);
                ivShare.setVisibility(View.GONE);
                break;

            case "StatusPreferenceFragmentScreen":
                replaceFragment(new StatusPreferenceFragmentScreen(), R.id.fragment_container);
                ctvToolbarText.setText(getString(R.string.status_label));
                ivRate.setVisibility(View.GONE);
                ivShare.setVisibility(View.GONE);
                break;

            case "ReminderPreferenceFragmentScreen":
                replaceFragment(new ReminderPreferenceFragmentScreen(), R.id.fragment_container);
                ctvToolbarText.setText(getString(R.string.reminder_label));
                ivRate.setVisibility(View.GONE);
                ivShare.setVisibility(View.GONE);
                break;
            case "VoiceSettingsPreferenceFragmentScreen":
                replaceFragment(new VoiceSettingsPreferenceFragmentScreen(), R.id.fragment_container);
                ctvToolbarText.setText(getString(R.string.voice_settings_label));
                ivRate.setVisibility(View.GONE);
                ivShare.setVisibility(View.GONE);
                break;
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled here; it goes through onBackPressed so the interstitial is
        // requested just as for the hardware back key.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void setupActionbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // Shows the arrow whose clicks arrive as android.R.id.home in onOptionsItemSelected.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    public void replaceFragment(Fragment fragment, int containerResId) {
        // The simple class name, e.g. "CallPreferenceFragmentScreen", becomes the fragment tag,
        // the same string MainScreen passes as the intent tag.
        String fragmentName = fragment.getClass().getSimpleName();
        // commitAllowingStateLoss lets the replace go through even after the activity state has
        // been saved; the transaction is then lost if the activity is restored from that state.
        getSupportFragmentManager().beginTransaction().replace(containerResId, fragment, fragmentName).commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // The interstitial is requested before super.onBackPressed leaves the screen.
        AdUtils.displayInterstitial(this);
        super.onBackPressed();
    }

    @Override
    public void onComplete() {
        // Rebuilds the banner and reloads the interstitial the same way onCreate does.
        AdUtils.displayBanner(rlAds,MainPreferenceScreen.this);
        AdUtils.loadInterstitial(this);
    }
}
