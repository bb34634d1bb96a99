/*
 * Settings screen that turns spoken announcements on or off for app notifications, calls,
 * messages, time and reminders, plus a history-saving flag, and opens related settings screens.
 * onCreate loads five booleans from the default SharedPreferences and the history flag from
 * AppPref into fields, then setValue() pushes them into the switches. Each per-type switch
 * listener updates its field and writes its key at once. The master switch sets all five fields
 * and re-runs setValue(), which checks the five switches so their own listeners persist the
 * change. When all five are on, the master switch is on and the five per-type rows are hidden;
 * otherwise the rows are shown.
 */
package com.symedor.voiceannouncer.screens;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.datalayers.storage.AppPref;
import com.symedor.voiceannouncer.interfaces.Complete;
import com.symedor.voiceannouncer.utils.AdUtils;

public class MasterControllerScreen extends BaseScreen implements Complete {
    /**
     * Default shared preferences holding the five announcement keys; the history flag is stored in
     * AppPref instead.
     */
    SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * In-memory copies of the switch states. The listeners keep them in step so the all-five test
     * in setValue(key, enabled) sees current values.
     */
    boolean callShoutEnabled;
    boolean smsShoutEnabled;
    boolean appShoutEnabled;
    boolean reminderShoutEnabled;
    boolean timeShoutEnabled;
    boolean historyEnabled;
    AppPref appPref;
    @BindView(R.id.swVoiceApplicationNotification)
    Switch swVoiceApplicationNotification;
    @BindView(R.id.swVoiceCall)
    Switch swVoiceCall;
    @BindView(R.id.swVoiceMessage)
    Switch swVoiceMessage;
    @BindView(R.id.swMasterEnable)
    Switch swMasterEnable;
    @BindView(R.id.swVoiceTime)
    Switch swVoiceTime;
    @BindView(R.id.swVoiceReminder)
    Switch swVoiceReminder;
    @BindView(R.id.swSaveAll)
    Switch swSaveAll;
    @BindView(R.id.tvVoiceChange)
    TextView tvVoiceChange;
    @BindView(R.id.tvSilentHours)
    TextView tvSilentHours;
    @BindView(R.id.tvMute)
    TextView tvMute;
    @BindView(R.id.rlApp)
    RelativeLayout rlApp;
    @BindView(R.id.rlCall)
    RelativeLayout rlCall;
    @BindView(R.id.rlMessage)
    RelativeLayout rlMessage;
    @BindView(R.id.rlTime)
    RelativeLayout rlTime;
    @BindView(R.id.rlReminder)
    RelativeLayout rlReminder;
    @BindView(R.id.rlads)
    RelativeLayout rlads;
    @BindView(R.id.tbMain)
    Toolbar tbMain;
    @BindView(R.id.ctvToolbarText)
    AppCompatTextView tvToolbarTitle;

    @Override
    protected Integer getLayoutResId() {
        return R.layout.screen_master_controller;
    }

    @Override
    protected Complete getCompleteCallback() {
        // BaseScreen receives this screen as its Complete callback, and onComplete reloads the
        // ads.
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init() must run first: the listeners and getDataFromPreference read preferences, editor
        // and appPref.
        init();
        AdUtils.loadInterstitial(this);
        AdUtils.displayBanner(rlads,this);
        setUpToolbar();

        // Listeners are attached before setValue() pushes the loaded state. Any switch whose
        // checked state actually changes there fires its listener and writes the same value back
        // to preferences.
        setListener();
        getDataFromPreference();
        setValue();
    }

    //---------------------------------- Life Cycle Methods --------------------------------------//
    @Override
    public void onBackPressed() {
        // The system back path shows an interstitial before closing; the toolbar home arrow below
        // skips it.
        AdUtils.displayInterstitial(this);
        super.onBackPressed();
    }
    //---------------------------------- Life Cycle Methods --------------------------------------//

    //------------------------------------- UI Methods -------------------------------------------//
    private void setUpToolbar() {
        tbMain.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(tbMain);
        tvToolbarTitle.setText(getString(R.string.master_control));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean response;
        if (item.getItemId() == android.R.id.home) {
            // Calls the superclass directly, so this screen's onBackPressed override and its
            // interstitial are bypassed.
            super.onBackPressed();
            response = true;
        } else {
            response = super.onOptionsItemSelected(item);
        }
        return response;
    }
    //------------------------------------- UI Methods -------------------------------------------//

    //----------------------------SetValue Methods--------------------------------------------------//
    private void setValue() {
        swVoiceReminder.setChecked(reminderShoutEnabled);
        swVoiceTime.setChecked(timeShoutEnabled);
        swVoiceCall.setChecked(callShoutEnabled);
        swVoiceMessage.setChecked(smsShoutEnabled);
        swVoiceApplicationNotification.setChecked(appShoutEnabled);
        swSaveAll.setChecked(historyEnabled);

        // Master is on only when all five are on; history is not part of the test. Example: with
        // call off and the rest on the result is false, so the five rows stay visible.
        swMasterEnable.setChecked(reminderShoutEnabled && timeShoutEnabled && callShoutEnabled && smsShoutEnabled && appShoutEnabled);

        // Reads the switch back after setting it, so the rows follow the master state, including
        // any change its listener has just made.
        setVisibility(swMasterEnable.isChecked());
    }

    private void setListener() {
        swVoiceApplicationNotification.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The field is set before setValue(key, enabled) because that method's all-on check
            // reads the fields.
            appShoutEnabled = isChecked;
            setValue(context.getString(R.string.key_app_shout_enable), isChecked);
        });
        swVoiceCall.setOnCheckedChangeListener((buttonView, isChecked) -> {
            callShoutEnabled = isChecked;
            setValue(context.getString(R.string.key_call_shout_enable), isChecked);
        });
        swVoiceMessage.setOnCheckedChangeListener((buttonView, isChecked) -> {
            smsShoutEnabled = isChecked;
            setValue(context.getString(R.string.key_sms_shout_enable), isChecked);
        });
        swVoiceTime.setOnCheckedChangeListener((buttonView, isChecked) -> {
            timeShoutEnabled = isChecked;
            setValue(context.getString(R.string.key_time_shout_enable), isChecked);
        });
        swVoiceReminder.setOnCheckedChangeListener((buttonView, isChecked) -> {
            reminderShoutEnabled = isChecked;
            setValue(context.getString(R.string.key_reminder_shout_enable), isChecked);
        });
        // Switching the individual toggles fires their own listeners, which persist each value
        swMasterEnable.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Example: turning master off sets all five fields false. setValue() then unchecks
            // each checked switch, each listener stores false, and because master is now off the
            // rows become visible.
            smsShoutEnabled = isChecked;
            callShoutEnabled = isChecked;
            appShoutEnabled = isChecked;
            reminderShoutEnabled = isChecked;
            timeShoutEnabled = isChecked;
            setValue();
        });
        swSaveAll.setOnCheckedChangeListener((buttonView, isChecked) -> {
            historyEnabled = isChecked;
            // Stored through AppPref under "historyEnable", the same key and store that
            // getDataFromPreference reads, with a default of true.
            appPref.setValue("historyEnable", isChecked);
        });
    }
    //----------------------------------SetValue Methods--------------------------------------------//

    private void init() {
        // One editor is created here and reused for every write in setValue(key, enabled).
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
        appPref = AppPref.getInstance(this);
    }

    //----------------------------------------Button Click Methods----------------------------------//
    @OnClick({R.id.tvMute, R.id.tvSilentHours, R.id.tvVoiceChange})
    public void onViewClicked(View view) {
        // The voice-change and mute entries start the same MainPreferenceScreen and differ only in
        // the string stored under the TAG extra. Silent hours opens its own screen.
        switch (view.getId()) {
            case R.id.tvVoiceChange: {
                Intent intent = new Intent(this, MainPreferenceScreen.class);
                intent.putExtra(getString(R.string.TAG), "VoiceSettingsPreferenceFragmentScreen");
                startActivity(intent);
                break;
            }

            case R.id.tvSilentHours: {
                Intent intent = new Intent(this, SilentHoursScreen.class);
                startActivity(intent);
                break;
            }

            case R.id.tvMute: {
                Intent intent = new Intent(this, MainPreferenceScreen.class);
                intent.putExtra(getString(R.string.TAG), "MutePreferenceFragmentScreen");
                startActivity(intent);
                break;
            }
        }
    }
    //----------------------------------------Button Click Methods----------------------------------//

    //---------------------------------- Update Preferences Methods------------------------------//

    public void setValue(String key, boolean enabled) {
        // commit writes synchronously on the UI thread, and its success result is ignored.
        editor.putBoolean(key, enabled).commit();
        // Individual switches can only be reached while master is off, since setVisibility hides
        // their rows otherwise. When the fifth one is switched on, this checks master, whose
        // listener re-runs setValue() and hides the rows. This method never unchecks master. A
        // switch that is already checked fires no listener when set to true again.
        if (reminderShoutEnabled && timeShoutEnabled && callShoutEnabled && smsShoutEnabled && appShoutEnabled) {
            swMasterEnable.setChecked(true);
        }
    }

    //--------------------------------------Get Preferences----------------------------------------//
    public void getDataFromPreference() {
        // Missing keys default to true, so on first run every type is on, the master switch starts
        // on and the rows start hidden.
        callShoutEnabled = preferences.getBoolean(context.getString(R.string.key_call_shout_enable), true);
        smsShoutEnabled = preferences.getBoolean(context.getString(R.string.key_sms_shout_enable), true);
        appShoutEnabled = preferences.getBoolean(context.getString(R.string.key_app_shout_enable), true);
        reminderShoutEnabled = preferences.getBoolean(context.getString(R.string.key_reminder_shout_enable), true);
        timeShoutEnabled = preferences.getBoolean(context.getString(R.string.key_time_shout_enable), true);
        historyEnabled = appPref.getValue("historyEnable", true);
    }
    //--------------------------------------Get Preferences----------------------------------------//

    //---------------------------------Set Visibility-----------------------------------------------//
    public void setVisibility(final boolean masterEnabled) {
        // true hides the five per-type rows with GONE so they take no space; false shows them.
        if (!masterEnabled) {
            rlApp.setVisibility(View.VISIBLE);
            rlCall.setVisibility(View.VISIBLE);
            rlMessage.setVisibility(View.VISIBLE);
            rlTime.setVisibility(View.VISIBLE);
            rlReminder.setVisibility(View.VISIBLE);
        } else {
            rlApp.setVisibility(View.GONE);
            rlCall.setVisibility(View.GONE);
            rlMessage.setVisibility(View.GONE);
            rlTime.setVisibility(View.GONE);
            rlReminder.setVisibility(View.GONE);
        }
    }
    //---------------------------------Set Visibility-----------------------------------------------//

    @Override
    public void onComplete() {
        // Loads the interstitial and banner again when the base screen reports completion.
        AdUtils.loadInterstitial(this);
        AdUtils.displayBanner(rlads,this);
    }
}
