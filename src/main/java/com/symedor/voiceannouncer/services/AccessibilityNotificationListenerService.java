/*
 * Accessibility service that turns notifications from user-selected apps into spoken
 * announcements. onServiceConnected limits the service to notification events from the packages
 * stored as selected. onAccessibilityEvent then re-reads that selection, inflates the
 * notification's view to pull its title and text, and checks silent hours and device-state
 * preferences. When a case matches, it may store a HistoryData row and calls speakText. speakText
 * hands the text, with the stream and repeat values set just before, to TextToSpeechService.
 */
package com.symedor.voiceannouncer.services;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.datalayers.model.HistoryData;
import com.symedor.voiceannouncer.datalayers.model.InstalledAppsData;
import com.symedor.voiceannouncer.datalayers.storage.AppPref;
import com.symedor.voiceannouncer.datalayers.storage.tables.TblHistory;
import com.symedor.voiceannouncer.datalayers.storage.tables.TblInstalledApplications;
import com.symedor.voiceannouncer.utils.StaticUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AccessibilityNotificationListenerService extends AccessibilityService {

    private static final String TAG = "AccessibilityNotificationListenerService";
    /**
     * One info object is reused: onServiceConnected fills it and passes it to setServiceInfo.
     */
    private final AccessibilityServiceInfo accessibilityServiceInfo = new AccessibilityServiceInfo();
    TblHistory historyTable;
    TblInstalledApplications installedAppsTable;
    private List<InstalledAppsData> lstSelectedApps = new ArrayList<>();
    private Context context;
    /**
     * Both hold string preference values, default "1", set for each matching notification and
     * copied into the speech intent by speakText.
     */
    private String stream;
    private String repeat;
    private SharedPreferences sharedPreferences;
    private AppPref appPref;
    /**
     * Indexed as silentHoursArray[hour].charAt(day); a '0' character means that hour of that day
     * may speak.
     */
    private String[] silentHoursArray;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();

        historyTable = new TblHistory(getApplicationContext());
        installedAppsTable = new TblInstalledApplications(getApplicationContext());
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        appPref = AppPref.getInstance(context);
        // Each entry is one hour, and each character is one day. They are read again for every
        // notification.
        silentHoursArray = appPref.getValue("silentHours", "").trim().split(",");
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
            if (accessibilityEvent.getEventType() == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED) {

                String packageName = (String) accessibilityEvent.getPackageName();
                Parcelable parcelable = accessibilityEvent.getParcelableData();
                // Only events that carry a Notification in their parcelable data are read; all
                // others do nothing.
                if (parcelable != null && parcelable instanceof Notification) {
                    Notification notification = (Notification) parcelable;

                    int notificationFlags = notification.flags;
                    // The selected apps and silent hours are re-read for every notification, so
                    // changes apply without restarting the service.
                    lstSelectedApps = getSelectedAppsListFromDatabase();
                    silentHoursArray = appPref.getValue("silentHours", "").trim().split(",");
                    // Notifications whose flags hold the only-alert-once bit (8) are skipped.
                    if ((notificationFlags & Notification.FLAG_ONLY_ALERT_ONCE) == 0) {
                        for (int i = 0; i < lstSelectedApps.size(); i++) {
                            // Package names match ignoring case; a notification from an app that
                            // is not in the list is dropped.
                            if (lstSelectedApps.get(i).getAppPackageName().equalsIgnoreCase(packageName)) {

                                stream = sharedPreferences.getString(context.getString(R.string.key_app_shout_stream), "1");
                                repeat = sharedPreferences.getString(context.getString(R.string.key_app_shout_repetetion), "1");

                                // The booleans become "true"/"false" strings that are compared as
                                // text below. The screen and headphone states default to enabled,
                                // and silent mode defaults to disabled.
                                String appDevState_screenOn = "" + sharedPreferences.getBoolean("_device_state_screen_on", true);
                                String appDevState_screenOff = "" + sharedPreferences.getBoolean("_device_state_screen_off", true);
                                String appDevState_headphoneON = "" + sharedPreferences.getBoolean("_device_state_headphone_on", true);
                                String appDevState_headphoneOFF = "" + sharedPreferences.getBoolean("_device_state_headphone_off", true);
                                String appDevState_silent = "" + sharedPreferences.getBoolean("_device_state_silent", false);

                                // Without an expanded view, the normal one is read. Its layout
                                // is inflated from the posting package.
                                RemoteViews views = notification.bigContentView != null ? notification.bigContentView : notification.contentView;
                                // apply builds real views, so the title and text can be read from
                                // the TextViews inside.
                                ViewGroup localView = (ViewGroup) views.apply(getApplicationContext(), null);


                                Resources resources = null;

                                PackageManager packageManager = getPackageManager();
                                try {
                                    resources = packageManager.getResourcesForApplication(packageName);
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }

                                // A package whose resources cannot be found ends handling of the
                                // whole event, not just this pass of the loop.
                                if (resources == null) return;


                                // Fully qualified names resolve the framework's standard title and
                                // text ids, looked up through the posting app's resources.
                                int titleId = resources.getIdentifier("android:id/title", null, null);
                                int textId = resources.getIdentifier("android:id/text", null, null);
                                String currentPrefixMessage = appPref.getValue("app_state_prefix_message", getString(R.string.app_prefixMsg));
                                String currentPostfixMessage = appPref.getValue("app_state_postfix_message", getString(R.string.app_postfixMsg));
                                // Only the first four characters of the from_sender_name string go
                                // into the speech.
                                String fromSender = getString(R.string.from_sender_name).substring(0, 4);
                                Date currentTime = Calendar.getInstance().getTime();
                                // English day names keep the value passed to getDayNumber the same
                                // whatever the device locale.
                                String currentDay = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(currentTime);
                                // HH is the 24-hour clock with two digits, for example "07" at 7
                                // a.m.; the history time reuses it.
                                String strHour = new SimpleDateFormat("HH").format(currentTime);
                                String strMin = new SimpleDateFormat("mm").format(currentTime);
                                String currentDate = new SimpleDateFormat("dd/MM/yyyy").format(currentTime);
                                int currentHour = StaticUtils.getHourPosition(strHour);
                                int dayNumber = StaticUtils.getDayNumber(currentDay);
                                // Rows are hours and columns are days. Unset silent hours split
                                // into one empty entry: no hour is silent then.
                                char silentHour = silentHoursArray[0].isEmpty() ? '0' : silentHoursArray[currentHour].trim().charAt(dayNumber);

                                // Example: if the entry for currentHour is "0010000" and dayNumber
                                // is 2, the character is '1' and nothing is spoken or stored.
                                if (silentHour == '0') {
                                    // The postfix follows the title with no space between.
                                    // Example: prefix "Hi", app "Chat", sender "From", title
                                    // "Ann", postfix "." and text "Hey" give "Hi Chat From Ann.
                                    // Hey".
                                    String speechText = currentPrefixMessage + " " + lstSelectedApps.get(i).getAppName() + " " + fromSender
                                            + " " + ((TextView) localView.findViewById(titleId)).getText() + currentPostfixMessage + " "
                                            + ((TextView) localView.findViewById(textId)).getText();
                                    // History is on by default when the preference was never set.
                                    boolean isHistoryEnabled = appPref.getValue("historyEnable", true);
                                    HistoryData historyData = new HistoryData();
                                    historyData.setNotificationText(speechText);
                                    historyData.setNotificationDate(currentDate);
                                    historyData.setNotificationTime(strHour + ":" + strMin);

                                    // The enabled conditions below are checked in turn. Example:
                                    // screen-on and headphone-on both enabled, with the screen on
                                    // and headphones in, gives one history row and one
                                    // announcement.
                                    if (appDevState_screenOff.equals("true") && !appPref.getValue("wasScreenOn", true)) {
                                        if (isHistoryEnabled) {
                                            historyTable.insertData(historyData);
                                        }
                                        speakText(speechText);
                                    } else if (appDevState_screenOn.equals("true") && appPref.getValue("wasScreenOn", true)) {
                                        if (isHistoryEnabled) {
                                            historyTable.insertData(historyData);
                                        }
                                        speakText(speechText);
                                    } else if (appDevState_headphoneON.equals("true") && appPref.getValue("wasHeadphoneOn", true)) {
                                        if (isHistoryEnabled) {
                                            historyTable.insertData(historyData);
                                        }
                                        speakText(speechText);
                                    } else if (appDevState_headphoneOFF.equals("true") && !appPref.getValue("wasHeadphoneOn", true)) {
                                        if (isHistoryEnabled) {
                                            historyTable.insertData(historyData);
                                        }
                                        speakText(speechText);
                                    } else if (appDevState_silent.equals("true")) {
                                        // The silent branch speaks only when the ringer stream
                                        // volume is 0.
                                        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                                        if (audioManager.getStreamVolume(AudioManager.STREAM_RING) == 0) {
                                            if (isHistoryEnabled) {
                                                historyTable.insertData(historyData);
                                            }
                                            speakText(speechText);
                                        }
                                    }
                                        }

                                    }
                                }

                            }
                        }
                    }
    }

    @Override
    public void onInterrupt() {

    }

    //Method will called only the service connection is active
    @Override
    protected void onServiceConnected() {
        // Delivered events are limited to notification state changes.
        accessibilityServiceInfo.eventTypes = AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED;
        lstSelectedApps = getSelectedAppsListFromDatabase();

        // One slot for each selected app.
        String[] packageNames = new String[lstSelectedApps.size()];

        int index = 0;
        for (InstalledAppsData data : lstSelectedApps) {
            packageNames[index] = data.getAppPackageName();
            index++;
        }

        // FEEDBACK_ALL_MASK declares every feedback type.
        accessibilityServiceInfo.feedbackType = AccessibilityServiceInfo.FEEDBACK_ALL_MASK;
        // The package filter is built once per connection from the list at that moment;
        // onAccessibilityEvent still checks each event against a fresh list.
        accessibilityServiceInfo.packageNames = packageNames;

        setServiceInfo(accessibilityServiceInfo);
    }

    //Method will call text to speech service
    private void speakText(String text) {

        Intent speechIntent = new Intent();
        speechIntent.setClass(context, TextToSpeechService.class);
        // The TAG value and the text go under keys read from string resources; stream and repeat
        // use literal keys.
        speechIntent.putExtra(context.getString(R.string.TAG), TAG);
        speechIntent.putExtra(context.getString(R.string.speechText), text);
        speechIntent.putExtra("stream", stream);
        speechIntent.putExtra("repeat", repeat);
        context.startService(speechIntent);
    }

    //Method will return list of user selected application from the local database table
    private List<InstalledAppsData> getSelectedAppsListFromDatabase() {

        // Reads the apps marked as selected in TblInstalledApplications; called once at connection
        // and again for every notification event.
        return installedAppsTable.getDataFromSelected();
    }
}
