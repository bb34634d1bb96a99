package com.symedor.voiceannouncer;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;

import com.symedor.voiceannouncer.datalayers.storage.AppPref;
import com.symedor.voiceannouncer.datalayers.storage.DBHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import stubs.server.AdConsentServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the phone does around the app in these tests: it runs the services the app starts and
 * stops, keeps contacts, builds SMS PDUs. Robolectric gives each test a new application while
 * static singletons live on, so the database helper is dropped after each test.
 */
public final class TestSupport {

    private static final Map<String, ServiceController<? extends Service>> running = new HashMap<>();

    private static TextToSpeech readyEngine;

    private static TimeZone realTimeZone;

    private TestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void resetDatabase() throws Exception {
        Field instance = DBHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        DBHelper helper = (DBHelper) instance.get(null);
        if (helper != null) {
            helper.close();
        }
        instance.set(null, null);
        running.clear();
        readyEngine = null;
        ShadowTextToSpeech.reset();
    }

    /**
     * The "silentHours" value MainScreen stores on its first start: no hour is silent.
     */
    public static void seedSilentHours() {
        StringBuilder value = new StringBuilder();
        for (int hour = 0; hour < 24; hour++) {
            value.append(hour > 0 ? "," : "").append(String.format("%02d", hour)).append("0000000");
        }
        AppPref.getInstance(app()).setValue("silentHours", value.toString());
    }

    /**
     * Makes the clock the app reads through Calendar and SimpleDateFormat show hour:minute (24-hour)
     * and one second, by giving the default time zone the offset that turns now into that time; the
     * test then has most of a minute before the clock moves on. resetClock() undoes it.
     */
    public static void clockAt(int hour, int minute) {
        if (realTimeZone == null) {
            realTimeZone = TimeZone.getDefault();
        }
        long day = 24 * 60 * 60 * 1000L;
        long offset = Math.floorMod((hour * 3600 + minute * 60 + 1) * 1000L - System.currentTimeMillis(), day);
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "Test"));
    }

    public static void resetClock() {
        if (realTimeZone != null) {
            TimeZone.setDefault(realTimeZone);
            realTimeZone = null;
        }
    }

    /**
     * Runs the services the app asked to start or stop since the last call, as Android would:
     * a started service is created once and handed each start intent; a stopped one is destroyed;
     * the activity manager lists those running.
     */
    @SuppressWarnings("unchecked")
    public static void runServices() throws Exception {
        ShadowLooper.idleMainLooper();
        ShadowApplication shadow = shadowOf(app());
        boolean changed = true;
        while (changed) {
            changed = false;
            Intent intent;
            while ((intent = shadow.getNextStartedService()) != null) {
                changed = true;
                String name = intent.getComponent().getClassName();
                ServiceController<? extends Service> controller = running.get(name);
                if (controller == null) {
                    controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                    running.put(name, controller);
                }
                controller.withIntent(intent).startCommand(0, 1);
                engineReady();
            }
            while ((intent = shadow.getNextStoppedService()) != null) {
                changed = true;
                ServiceController<? extends Service> controller = running.remove(intent.getComponent().getClassName());
                if (controller != null) {
                    controller.destroy();
                }
            }
        }
        List<ActivityManager.RunningServiceInfo> infos = new ArrayList<>();
        for (String name : running.keySet()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app(), name);
            infos.add(info);
        }
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(infos);
        ShadowLooper.idleMainLooper();
    }

    /**
     * The speech engine binds and reports itself ready to the TextToSpeech made last, once.
     */
    public static void engineReady() {
        ShadowLooper.idleMainLooper();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        if (tts != null && tts != readyEngine) {
            readyEngine = tts;
            shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        }
    }

    public static boolean isRunning(Class<? extends Service> service) {
        return running.containsKey(service.getName());
    }

    /**
     * The text the app's TextToSpeech last spoke, or null.
     */
    public static String lastSpoken() {
        return ShadowTextToSpeech.getLastTextToSpeechInstance() == null ? null
                : shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }

    /**
     * The app's ad and consent server (the stand-in in stubs/), serving stubs/data at the address
     * the app's settings name.
     */
    public static AdConsentServer startServer() throws Exception {
        AdConsentServer server = new AdConsentServer(new File("../stubs/data"));
        server.start(AdConsentServer.DEFAULT_PORT);
        return server;
    }

    /**
     * Lets the main thread run until the condition holds; network answers come from other threads.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * The phone's address book: name and number pairs, in the order its contacts queries return
     * them. It answers the app's list of phone numbers and its PhoneLookup of one number.
     */
    public static void phonebook(String... nameNumber) {
        ContactsProvider provider = Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        for (int i = 0; i < nameNumber.length; i += 2) {
            provider.numbers.put(nameNumber[i + 1], nameNumber[i]);
        }
    }

    public static class ContactsProvider extends ContentProvider {
        final Map<String, String> numbers = new LinkedHashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            boolean all = uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString());
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.PHOTO_URI});
            numbers.forEach((number, name) -> {
                if (all || number.replace(" ", "").equals(uri.getLastPathSegment())) {
                    cursor.addRow(new Object[]{name, number, null});
                }
            });
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * A 3GPP SMS-DELIVER PDU from an international number, its body in the GSM 7-bit alphabet
     * (plain letters, digits and spaces).
     */
    public static byte[] smsPdu(String sender, String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no service centre
        pdu.write(0x04); // SMS-DELIVER
        String digits = sender.replace("+", "");
        pdu.write(digits.length());
        pdu.write(0x91); // international number
        String padded = digits.length() % 2 == 0 ? digits : digits + "F";
        for (int i = 0; i < padded.length(); i += 2) {
            pdu.write((Character.digit(padded.charAt(i + 1), 16) << 4) | Character.digit(padded.charAt(i), 16));
        }
        pdu.write(0x00); // protocol
        pdu.write(0x00); // GSM 7-bit
        for (int i = 0; i < 7; i++) {
            pdu.write(i == 6 ? 0x00 : 0x11); // time stamp
        }
        pdu.write(body.length());
        int bits = 0;
        int carry = 0;
        for (char c : body.toCharArray()) {
            carry |= (c & 0x7F) << bits;
            bits += 7;
            while (bits >= 8) {
                pdu.write(carry & 0xFF);
                carry >>= 8;
                bits -= 8;
            }
        }
        if (bits > 0) {
            pdu.write(carry & 0xFF);
        }
        return pdu.toByteArray();
    }
}
