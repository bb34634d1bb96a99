package com.symedor.voiceannouncer.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.datalayers.model.ContactData;

import java.io.ByteArrayOutputStream;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Static helpers shared by screens, receivers and services: silent-hours lookups, hour
 * conversions, notifications, contacts, icons, and the rate, share and settings intents.
 */
public class StaticUtils {

    /**
     * Weekday names as SimpleDateFormat("EEEE", Locale.ENGLISH) gives them, in the order of the
     * seven day flags of a "silentHours" entry.
     */
    private static final String[] WEEK_DAYS = {"monday", "tuesday", "wednesday", "thursday",
            "friday", "saturday", "sunday"};

    /**
     * A "silentHours" entry is "HH" followed by the seven day flags, so Monday's flag is at 2.
     */
    private static final int FIRST_DAY_INDEX = 2;

    private static final String PLAY_STORE_APP_URI = "market://details?id=";
    private static final String PLAY_STORE_WEB_URL = "https://play.google.com/store/apps/details?id=";

    /**
     * ISO 3166 country code to international dialling code, without the "+".
     */
    private static final Map<String, String> DIAL_CODES = new HashMap<>();

    static {
        String[] codes = {
                "AD", "376", "AE", "971", "AF", "93", "AG", "1", "AI", "1", "AL", "355",
                "AM", "374", "AO", "244", "AQ", "672", "AR", "54", "AS", "1", "AT", "43",
                "AU", "61", "AW", "297", "AX", "358", "AZ", "994", "BA", "387", "BB", "1",
                "BD", "880", "BE", "32", "BF", "226", "BG", "359", "BH", "973", "BI", "257",
                "BJ", "229", "BL", "590", "BM", "1", "BN", "673", "BO", "591", "BQ", "599",
                "BR", "55", "BS", "1", "BT", "975", "BW", "267", "BY", "375", "BZ", "501",
                "CA", "1", "CC", "61", "CD", "243", "CF", "236", "CG", "242", "CH", "41",
                "CI", "225", "CK", "682", "CL", "56", "CM", "237", "CN", "86", "CO", "57",
                "CR", "506", "CU", "53", "CV", "238", "CW", "599", "CX", "61", "CY", "357",
                "CZ", "420", "DE", "49", "DJ", "253", "DK", "45", "DM", "1", "DO", "1",
                "DZ", "213", "EC", "593", "EE", "372", "EG", "20", "EH", "212", "ER", "291",
                "ES", "34", "ET", "251", "FI", "358", "FJ", "679", "FK", "500", "FM", "691",
                "FO", "298", "FR", "33", "GA", "241", "GB", "44", "GD", "1", "GE", "995",
                "GF", "594", "GG", "44", "GH", "233", "GI", "350", "GL", "299", "GM", "220",
                "GN", "224", "GP", "590", "GQ", "240", "GR", "30", "GT", "502", "GU", "1",
                "GW", "245", "GY", "592", "HK", "852", "HN", "504", "HR", "385", "HT", "509",
                "HU", "36", "ID", "62", "IE", "353", "IL", "972", "IM", "44", "IN", "91",
                "IO", "246", "IQ", "964", "IR", "98", "IS", "354", "IT", "39", "JE", "44",
                "JM", "1", "JO", "962", "JP", "81", "KE", "254", "KG", "996", "KH", "855",
                "KI", "686", "KM", "269", "KN", "1", "KP", "850", "KR", "82", "KW", "965",
                "KY", "1", "KZ", "7", "LA", "856", "LB", "961", "LC", "1", "LI", "423",
                "LK", "94", "LR", "231", "LS", "266", "LT", "370", "LU", "352", "LV", "371",
                "LY", "218", "MA", "212", "MC", "377", "MD", "373", "ME", "382", "MF", "590",
                "MG", "261", "MH", "692", "MK", "389", "ML", "223", "MM", "95", "MN", "976",
                "MO", "853", "MP", "1", "MQ", "596", "MR", "222", "MS", "1", "MT", "356",
                "MU", "230", "MV", "960", "MW", "265", "MX", "52", "MY", "60", "MZ", "258",
                "NA", "264", "NC", "687", "NE", "227", "NF", "672", "NG", "234", "NI", "505",
                "NL", "31", "NO", "47", "NP", "977", "NR", "674", "NU", "683", "NZ", "64",
                "OM", "968", "PA", "507", "PE", "51", "PF", "689", "PG", "675", "PH", "63",
                "PK", "92", "PL", "48", "PM", "508", "PN", "64", "PR", "1", "PS", "970",
                "PT", "351", "PW", "680", "PY", "595", "QA", "974", "RE", "262", "RO", "40",
                "RS", "381", "RU", "7", "RW", "250", "SA", "966", "SB", "677", "SC", "248",
                "SD", "249", "SE", "46", "SG", "65", "SH", "290", "SI", "386", "SJ", "47",
                "SK", "421", "SL", "232", "SM", "378", "SN", "221", "SO", "252", "SR", "597",
                "SS", "211", "ST", "239", "SV", "503", "SX", "1", "SY", "963", "SZ", "268",
                "TC", "1", "TD", "235", "TG", "228", "TH", "66", "TJ", "992", "TK", "690",
                "TL", "670", "TM", "993", "TN", "216", "TO", "676", "TR", "90", "TT", "1",
                "TV", "688", "TW", "886", "TZ", "255", "UA", "380", "UG", "256", "US", "1",
                "UY", "598", "UZ", "998", "VA", "39", "VC", "1", "VE", "58", "VG", "1",
                "VI", "1", "VN", "84", "VU", "678", "WF", "681", "WS", "685", "XK", "383",
                "YE", "967", "YT", "262", "ZA", "27", "ZM", "260", "ZW", "263"
        };
        for (int i = 0; i + 1 < codes.length; i += 2) {
            DIAL_CODES.put(codes[i], codes[i + 1]);
        }
    }

    /**
     * True when a service of this class, in this app, is running now.
     */
    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo service : services) {
            if (service.service != null
                    && serviceClass.getName().equals(service.service.getClassName())
                    && context.getPackageName().equals(service.service.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Row of the "silentHours" table for a two-digit 24-hour value, e.g. "07" gives 7 and "23"
     * gives 23. Text that is not a number gives 0, and values past 23 wrap around the day.
     */
    public static int getHourPosition(String hour) {
        if (TextUtils.isEmpty(hour)) {
            return 0;
        }
        try {
            int value = Integer.parseInt(hour.trim());
            return ((value % 24) + 24) % 24;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Index of a weekday's flag in a "silentHours" entry: "Monday" gives 2 up to "Sunday" 8.
     * The English name is matched ignoring case, and three-letter forms such as "Tue" work too.
     * Any other text gives -1.
     */
    public static int getDayNumber(String dayName) {
        if (TextUtils.isEmpty(dayName)) {
            return -1;
        }
        String day = dayName.trim().toLowerCase(Locale.ENGLISH);
        for (int i = 0; i < WEEK_DAYS.length; i++) {
            if (WEEK_DAYS[i].equals(day) || (day.length() >= 3 && WEEK_DAYS[i].startsWith(day))) {
                return FIRST_DAY_INDEX + i;
            }
        }
        return -1;
    }

    /**
     * 24-hour value to the 12-hour clock: 0 gives 12, 13 gives 1, 12 stays 12.
     */
    public static int convertToTwelveHourFormat(int hour) {
        int hour24 = ((hour % 24) + 24) % 24;
        int hour12 = hour24 % 12;
        return hour12 == 0 ? 12 : hour12;
    }

    /**
     * 12-hour value with its marker to the 24-hour clock. "AM", "A.M", "am" and the device
     * language's own marker are all read, so 12 AM gives 0, 12 PM gives 12 and 7 P.M gives 19. An
     * unknown marker leaves the hour as given.
     */
    public static int convertToTwentyFourHourFormat(int hour, String amPm) {
        int hour12 = ((hour % 12) + 12) % 12;
        if (amPm == null) {
            return hour;
        }
        String marker = amPm.replace(".", "").replace(" ", "").trim();
        String upper = marker.toUpperCase(Locale.ENGLISH);
        if (upper.startsWith("P")) {
            return hour12 + 12;
        }
        if (upper.startsWith("A")) {
            return hour12;
        }
        // Markers written by a default-locale "a" pattern, e.g. "nachm." on a German device.
        String[] localMarkers = DateFormatSymbols.getInstance().getAmPmStrings();
        if (localMarkers != null && localMarkers.length >= 2) {
            String am = localMarkers[0].replace(".", "").replace(" ", "").trim();
            String pm = localMarkers[1].replace(".", "").replace(" ", "").trim();
            if (marker.equalsIgnoreCase(pm)) {
                return hour12 + 12;
            }
            if (marker.equalsIgnoreCase(am)) {
                return hour12;
            }
        }
        return hour;
    }

    /**
     * Dialling code of the SIM's country, or of the network's, or of the default locale's, as
     * digits without "+", e.g. "91" for India. Gives "" when none of them is known.
     */
    public static String getCountryDialCode(Context context) {
        String iso = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                iso = telephonyManager.getSimCountryIso();
                if (TextUtils.isEmpty(iso)) {
                    iso = telephonyManager.getNetworkCountryIso();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String code = TextUtils.isEmpty(iso) ? null : DIAL_CODES.get(iso.trim().toUpperCase(Locale.ENGLISH));
        if (code == null) {
            String country = Locale.getDefault().getCountry();
            code = TextUtils.isEmpty(country) ? null : DIAL_CODES.get(country.toUpperCase(Locale.ENGLISH));
        }
        return code == null ? "" : code;
    }

    /**
     * The drawable as PNG bytes. Any drawable works: it is drawn on a bitmap of its own size, or
     * of 1 x 1 pixel when it has none. A null drawable gives null.
     */
    public static byte[] getBytes(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            int width = Math.max(drawable.getIntrinsicWidth(), 1);
            int height = Math.max(drawable.getIntrinsicHeight(), 1);
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * Decodes icon bytes stored by getBytes. Null, empty or undecodable bytes give null.
     */
    public static Drawable getImage(Context context, byte[] image) {
        if (image == null || image.length == 0) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
        if (bitmap == null) {
            return null;
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * The Intent that opens the app at its launcher screen, for a notification to start. An app
     * already running is brought to the front as it was.
     */
    public static Intent createPendingIntent(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setPackage(context.getPackageName());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Posts a notification that opens the given Intent when tapped and then goes away. On API 26
     * and up the channel is created first, named after the app.
     */
    public static void showNotification(Context context, String channelId, int notificationId,
                                        String title, String text, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true);
        if (intent != null) {
            // The notification id is the request code, so each notification keeps its own Intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent, 0);
            builder.setContentIntent(pendingIntent);
        }
        notificationManager.notify(notificationId, builder.build());
    }

    /**
     * True when the active network is connected.
     */
    public static boolean isConnectingToInternet(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Joins the entries with "," and no spaces, e.g. {"000000000", "010000000"} gives
     * "000000000,010000000". Readers split the text on ",". Null entries are written as "".
     */
    public static String getStringFromArray(String[] array) {
        if (array == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            if (i > 0) {
                builder.append(",");
            }
            if (array[i] != null) {
                builder.append(array[i]);
            }
        }
        return builder.toString();
    }

    /**
     * Every phone number in the device contacts, sorted by name, as name, number and photo URI.
     * Spaces, dashes and brackets are taken out of numbers, and a number listed more than once
     * (e.g. by two accounts) is returned once. Needs READ_CONTACTS; without it the list is empty.
     */
    public static List<ContactData> getAllDeviceContacts(Context context) {
        List<ContactData> contacts = new ArrayList<>();
        if (context == null) {
            return contacts;
        }
        String[] projection = {
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.PHOTO_URI
        };
        Set<String> seenNumbers = new HashSet<>();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,
                    null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE NOCASE ASC");
            if (cursor != null) {
                int nameColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                int numberColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                int photoColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI);
                while (cursor.moveToNext()) {
                    String number = numberColumn >= 0 ? cursor.getString(numberColumn) : null;
                    if (TextUtils.isEmpty(number)) {
                        continue;
                    }
                    number = number.replaceAll("[\\s\\u00A0\\-()]", "");
                    if (number.isEmpty() || !seenNumbers.add(number)) {
                        continue;
                    }
                    ContactData contactData = new ContactData();
                    contactData.setName(nameColumn >= 0 ? cursor.getString(nameColumn) : null);
                    contactData.setNumber(number);
                    contactData.setImageUri(photoColumn >= 0 ? cursor.getString(photoColumn) : null);
                    contacts.add(contactData);
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contacts;
    }

    /**
     * Opens this app's Play Store page in the store app, or in a browser when there is no store.
     */
    public static void rateApp(Context context) {
        String packageName = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_STORE_APP_URI + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_STORE_WEB_URL + packageName));
            if (!(context instanceof Activity)) {
                webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(webIntent);
            } catch (ActivityNotFoundException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Opens the share chooser with the message followed by this app's Play Store link.
     */
    public static void shareApp(Context context, String message) {
        String link = PLAY_STORE_WEB_URL + context.getPackageName();
        String text = TextUtils.isEmpty(message) ? link : message + "\n" + link;
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(shareIntent, context.getString(R.string.app_name));
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the soft keyboard shown for the view, or for the activity's focused view when the
     * view is null.
     */
    public static void hideKeyboard(Context context, View view) {
        if (context == null) {
            return;
        }
        View target = view;
        if (target == null && context instanceof Activity) {
            target = ((Activity) context).getCurrentFocus();
        }
        if (target == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(target.getWindowToken(), 0);
        }
    }

    /**
     * Opens this app's page in the system settings. The result comes back to the activity's
     * onActivityResult with requestCode.
     */
    public static void openSettingScreen(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
