/*
 * Drives the app-choice screen end to end under Robolectric. Each test starts from the App
 * settings page with two fake launcher apps registered, opens the screen through Choosing's
 * helpers, then works its rows, tabs, search box and dialogs. Results are checked in the rendered
 * lists, in the stored count under "selected_apps_size" and in TblInstalledApplications rows. A
 * NotificationListenerService built by hand shows the stored choice deciding what gets spoken.
 * tearDown resets the database, so each test's screen does its first-run import again.
 */
package com.symedor.voiceannouncer.screens;

import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.datalayers.storage.AppPref;
import com.symedor.voiceannouncer.datalayers.storage.tables.TblInstalledApplications;
import com.symedor.voiceannouncer.services.NotificationListenerService;
import com.symedor.voiceannouncer.services.SettingsService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static com.symedor.voiceannouncer.TestSupport.*;
import static com.symedor.voiceannouncer.screens.Choosing.*;
import static org.junit.Assert.*;

/**
 * AppsScreens, opened from the App page's "select" row: the launcher apps, the user's choice, and
 * the notification announcer following it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppsScreensTest {

    /**
     * The settings page that choose opens the screen from and backTo returns to; setUp builds a
     * new one for every test.
     */
    private ActivityController<MainPreferenceScreen> page;

    @Before
    public void setUp() {
        // Both apps are registered before the page opens, so the first run lists them next to the
        // app's own launcher entry, giving the three rows the tests expect.
        launcherApp("com.example.mail", "Mail");
        launcherApp("com.example.game", "Game");
        // settingsPage also enables the notification listener in secure settings and taps
        // MainScreen's App tile, so the page returned is the one that tile opens.
        page = settingsPage(R.id.tvApplicationNotification);
    }

    @After
    public void tearDown() throws Exception {
        // Clearing the stored tables makes the next test's screen start from a first run instead
        // of this test's choices.
        resetDatabase();
    }

    /**
     * -1 is returned until the count has been written, so a waitFor on 0 never passes on an
     * unwritten value.
     */
    private static int chosen() {
        return AppPref.getInstance(app()).getValue("selected_apps_size", -1);
    }

    /**
     * The notification is posted straight to the listener, then queued services are run so any
     * announcement is finished before lastSpoken is read.
     */
    private static void post(NotificationListenerService listener, String packageName) throws Exception {
        Notification notification = new Notification.Builder(app()).setSmallIcon(R.mipmap.ic_launcher).setContentText("Hi").build();
        // The package name fills both package fields and the current process uid and user are
        // used, so the listener sees the notification as coming from that package.
        listener.onNotificationPosted(new StatusBarNotification(packageName, packageName, 1, null,
                Process.myUid(), 0, notification, Process.myUserHandle(), null, 0));
        runServices();
    }

    @Test
    public void appsChosenHereAreTheOnesAnnounced() throws Exception {
        AppsScreens screen = choose(page);
        // The first run stores every launcher app, chosen.
        assertEquals(Arrays.asList("Game", "Mail", "Voice Announcer"), rows(screen, ALL, R.id.tvAppName));
        // The All list is alphabetical (Game, Mail, Voice Announcer), so position 1 is Mail, and
        // on a first run it starts checked.
        assertTrue(checked(screen, R.id.cbAppSelected, 1));
        assertNotNull(((ImageView) row(screen, ALL, 1).findViewById(R.id.ivAppIcon)).getDrawable());
        TextView selectAll = screen.findViewById(R.id.tvSelectAll);
        // With every app chosen, the toggle offers to unselect all.
        assertEquals(app().getString(R.string.txt_unselect_all), selectAll.getText().toString());

        click(selectAll);
        // The stored count is polled until it reaches 0 rather than asserted at once, so the store
        // may finish after the click returns.
        waitFor(() -> chosen() == 0);
        assertFalse(checked(screen, R.id.cbAppSelected, 1));
        assertEquals(app().getString(R.string.select_all), selectAll.getText().toString());
        // Tapping Mail's row alone checks it again, leaving one chosen app, which the page summary
        // reports as "1 …".
        click(row(screen, ALL, 1));
        assertTrue(checked(screen, R.id.cbAppSelected, 1));
        assertEquals("1 " + app().getString(R.string.select_apps_summary), backTo(screen, page));

        // The listener is built directly, not bound by the system, so notifications reach it only
        // through post.
        NotificationListenerService listener = Robolectric.buildService(NotificationListenerService.class).create().get();
        // Game was left unchosen, so posting for it speaks nothing, while Mail's post speaks text
        // that contains its label.
        post(listener, "com.example.game");
        assertNull(lastSpoken());
        post(listener, "com.example.mail");
        assertTrue(lastSpoken().contains("Mail"));
    }

    @Test
    public void searchFiltersEitherTabByName() throws Exception {
        AppsScreens screen = choose(page);
        EditText search = screen.findViewById(R.id.edtSearch);
        click(screen.findViewById(R.id.ivSearch));
        // The query differs from the label in padding and case, so the filter must trim and ignore
        // case: " MA " matches only Mail, since Game and Voice Announcer contain no "ma".
        search.setText(" MA ");
        assertEquals(Arrays.asList("Mail"), rows(screen, ALL, R.id.tvAppName));
        click(screen.findViewById(R.id.ivClose));
        // Closing the search brings back all three rows.
        assertEquals(3, rows(screen, ALL, R.id.tvAppName).size());

        // Tab 1 is the chosen list, and the same search box filters it through its own row text
        // view.
        tab(screen, 1);
        click(screen.findViewById(R.id.ivSearch));
        search.setText("voice");
        assertEquals(Arrays.asList("Voice Announcer"), rows(screen, CHOSEN, R.id.ctvSelectedAppName));

        // An app removed from the results stays out of the next ones.
        search.setText("ma");
        // Under "ma" the chosen list shows only Mail, so row 0 is Mail. Delete confirms its
        // removal, and "m" then brings back Game alone.
        click(row(screen, CHOSEN, 0).findViewById(R.id.ivDeleteSelected));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvDelete));
        search.setText("m");
        assertEquals(Arrays.asList("Game"), rows(screen, CHOSEN, R.id.ctvSelectedAppName));
    }

    @Test
    public void searchReachesTheListAfterARotation() throws Exception {
        // rotated waits for the first build, recreates the activity and waits again, so the search
        // must reach the list the recreated pager holds.
        AppsScreens screen = rotated(AppsScreens.class);
        click(screen.findViewById(R.id.ivSearch));
        ((EditText) screen.findViewById(R.id.edtSearch)).setText("ma");
        assertEquals(Arrays.asList("Mail"), rows(screen, ALL, R.id.tvAppName));
    }

    @Test
    public void selectedTabRemovesOneAfterConfirmingAndAllFromTheToolbar() throws Exception {
        AppsScreens screen = choose(page);
        tab(screen, 1);
        // The chosen list keeps its own order (Mail, Game, Voice Announcer), unlike the
        // alphabetical All list.
        assertEquals(Arrays.asList("Mail", "Game", "Voice Announcer"), rows(screen, CHOSEN, R.id.ctvSelectedAppName));

        click(row(screen, CHOSEN, 0).findViewById(R.id.ivDeleteSelected));
        // Cancel leaves all three rows in place; Delete on the same row then removes Mail and
        // drops the stored count to 2.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel));
        assertEquals(3, rows(screen, CHOSEN, R.id.ctvSelectedAppName).size());
        click(row(screen, CHOSEN, 0).findViewById(R.id.ivDeleteSelected));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvDelete));
        assertEquals(Arrays.asList("Game", "Voice Announcer"), rows(screen, CHOSEN, R.id.ctvSelectedAppName));
        assertEquals(2, chosen());

        View removeAll = screen.findViewById(R.id.ivAll);
        // The toolbar's remove-all icon shows while the chosen list has rows and is hidden once it
        // is empty.
        assertEquals(View.VISIBLE, removeAll.getVisibility());
        click(removeAll);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvDelete));
        waitFor(() -> chosen() == 0);
        assertTrue(rows(screen, CHOSEN, R.id.ctvSelectedAppName).isEmpty());
        assertEquals(View.GONE, removeAll.getVisibility());
        // The All tab is read again.
        tab(screen, 0);
        // The All tab reloads behind a progress bar, so the wait lets the list refresh before row
        // 0 (Game) is found unchecked.
        waitFor(() -> screen.findViewById(R.id.mkProgressBar).getVisibility() == View.GONE);
        assertFalse(checked(screen, R.id.cbAppSelected, 0));
    }

    @Test
    public void laterRunsAddNewAppsAndKeepTheChoice() throws Exception {
        AppsScreens screen = choose(page);
        // Row 1 is Mail; since every app starts chosen, this tap unchooses it.
        click(row(screen, ALL, 1));
        backTo(screen, page);
        // Atlas appears only after the first run has stored its rows.
        launcherApp("com.example.atlas", "Atlas");

        screen = choose(page);
        // Atlas sorts first and comes in checked, Mail at position 2 stays unchecked, and the
        // table holds four rows, so existing rows are kept and not duplicated.
        assertEquals(Arrays.asList("Atlas", "Game", "Mail", "Voice Announcer"), rows(screen, ALL, R.id.tvAppName));
        assertTrue(checked(screen, R.id.cbAppSelected, 0));
        assertFalse(checked(screen, R.id.cbAppSelected, 2));
        assertEquals(4, new TblInstalledApplications(app()).getAllDataFromInstallApps().size());
    }

    @Test
    public void anAppUpdateKeepsTheChoice() throws Exception {
        // Opening and closing the screen once stores the apps, with Mail chosen.
        backTo(choose(page), page);
        app().startService(new Intent(app(), SettingsService.class));
        runServices();
        // An update: the old version's removal marked as replacing, then the new one added.
        for (String action : new String[]{Intent.ACTION_PACKAGE_REMOVED, Intent.ACTION_PACKAGE_ADDED}) {
            // Both broadcasts carry EXTRA_REPLACING set to true, marking them as two halves of one
            // update; afterwards Mail's stored isSelected must still be 1.
            app().sendBroadcast(new Intent(action, Uri.parse("package:com.example.mail")).putExtra(Intent.EXTRA_REPLACING, true));
        }
        runServices();
        assertEquals(1, new TblInstalledApplications(app()).getDataFromPackageName("com.example.mail").getIsSelected());
    }
}
