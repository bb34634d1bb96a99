/*
 * Holds app-wide constants and a few mutable globals: identifiers for the preference screens,
 * string keys for stored settings, announcement texts and device states, and runtime values such
 * as the screen size and the current consent object. Other code reads and writes these directly
 * through static fields. The int sizes start at 0 and the consent object at null until some caller
 * assigns them.
 */
package com.symedor.voiceannouncer.utils;

import com.symedor.voiceannouncer.datalayers.model.Consent;

public class StaticData {

    /**
     * Identifiers for the six preference screens; each value is the screen's own name, so no two
     * are equal.
     */
    public static final String APP_PREFERENCE_FRAGMENT_SCREEN = "AppPreferenceFragmentScreen";
    public static final String CALL_PREFERENCE_FRAGMENT_SCREEN = "CallPreferenceFragmentScreen";
    public static final String STATUS_PREFERENCE_FRAGMENT_SCREEN = "StatusPreferenceFragmentScreen";
    public static final String MESSAGE_PREFERENCE_FRAGMENT_SCREEN = "MessagePreferenceFragmentScreen";
    public static final String REMINDER_PREFERENCE_FRAGMENT_SCREEN = "ReminderPreferenceFragmentScreen";
    public static final String TIME_PREFERENCE_FRAGMENT_SCREEN = "TimePreferenceFragmentScreen";

    /**
     * Keys for announcement texts and switches. Lookups match by string value, so two keys with
     * the same text would read and write the same entry, and each value must stay unique.
     */
    public static final String APP_STATE_PREFIX_MESSAGE = "app_state_prefix_message";
    public static final String APP_STATE_POSTFIX_MESSAGE = "app_state_postfix_message";
    public static final String CALL_STATE_PREFIX_MESSAGE = "call_state_prefix_message";
    public static final String CALL_STATE_POSTFIX_MESSAGE = "call_state_postfix_message";
    public static final String MSG_STATE_PREFIX_MSG = "msg_state_prefix_msg";
    public static final String TIME_STATE_PREFIX_MESSAGE = "time_state_prefix_message";
    public static final String BATTERY_STATUS_PREFIX_MESSAGE = "battery_status_prefix_message";
    public static final String BATTERY_STATUS_POSTFIX_MESSAGE = "battery_status_postfix_message";
    public static final String STATE_SCREEN_ON = "state_screen_on";
    public static final String STATE_SCREEN_OFF = "state_screen_off";
    public static final String POWER_CONNECTED = "power_connected";
    public static final String POWER_DISCONNECTED = "power_disconnected";
    public static final String MUTE_SCREEN_ON = "mute_screen_on";
    public static final String MUTE_SCREEN_OFF = "mute_screen_off";
    public static final String MUTE_DEVICE_SHAKE = "mute_device_shake";

    public static final String SELECTED_APPS_SIZE = "selected_apps_size";
    public static final String SELECTED_CONTACTS_SIZE = "selected_contacts_size";
    public static final String SELECTED_MESSAGE_CONTACTS_SIZE = "selected_message_contacts_size";
    public static final String CONTACT_NAME = "contact_name";

    public static final String CALLER_NAME = "caller_name";

    public static final String VOICE_PITCH = "voice_pitch";

    public static final String MESSAGE = "message";

    public static final String SILENT_HOURS = "silentHours";

    /**
     * The value ends with a space, and that space is part of the key, so lookups should use this
     * constant rather than retyping the text.
     */
    public static final String ANNOUNCETIME = "announceTime ";
    public static final String HISTORYENABLE = "historyEnable";
    public static final String STATEHEADPHONEON = "stateHeadphoneOn";
    public static final String STATEHEADPHONEOFF = "stateHeadphoneOff";
    public static final String STATESILENT = "stateSilent";


    public static final String LOW_BATTERY = "low_battery";
    public static final String REMOVE_CHARGER = "remove_charger";
    public static final String BATTERY_STATUS = "battery_status";

    /**
     * These values begin with an underscore and are used exactly as they stand.
     */
    public static final String _DEVICE_STATE_SILENT = "_device_state_silent";
    public static final String _DEVICE_STATE_HEADPHONE_ON = "_device_state_headphone_on";
    public static final String _DEVICE_STATE_HEADPHONE_OFF = "_device_state_headphone_off";
    public static final String _DEVICE_STATE_SCREEN_ON = "_device_state_screen_on";
    public static final String _DEVICE_STATE_SCREEN_OFF = "_device_state_screen_off";


    public static final String DEVICE_STATE_TAG = "device_state_tag";

    public static final String NOTIFICATIONACCESSENABLE = "notificationAccessEnable";
    public static final String SPEAKFLAG = "speakflag";
    public static final String TTSLANG = "ttsLang";
    public static final String STREAM = "stream";
    public static final String REPEAT = "repeat";
    public static final String ISRINGING = "isRinging";
    public static final String ISREADMESSAGE = "isReadMessage";


    public static final String WASSCREENON = "wasScreenOn";
    public static final String WASHEADPHONEON = "wasHeadphoneOn";

    public static final String MASTERCONTROLENABLE = "masterControlEnable";

    /**
     * Assigned at runtime. PopUtils sizes several custom dialogs to SCREEN_WIDTH minus a tenth, so
     * it must be set before any of them is shown; at its default of 0 they would get a width of 0.
     */
    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;

    public static final String RESPONSE_KEY1 = "button";
    public static final String RESPONSE_KEY2 = "packageName";
    public static final String RESPONSE_KEY3 = "accountName";

    /**
     * Unlike the keys above, these strings are not final, so any code can reassign them.
     * AD_DATA_FILE has no access modifier, so only code in this package can see it.
     */
    public static String LAUNCHED_FROM_NOTIF = "launchedFromNotif";
    public static String APP_INSTALL_DETAIL_SENT = "appDataFileSent";
    static String AD_DATA_FILE = "adDataFile";
    /**
     * Stays null until other code assigns it, so every reader must handle the null case.
     */
    public static Consent consent = null;
    public static String LAST_UPDATE_VERSION = "lastAppVersion";
}
