/*
 * Exercises each table class against the database through the class's own insert, query, update
 * and remove calls, with one test per table. Each test reads rows back to learn their ids, then
 * keys later calls by that id or by the row's number or package name. The database helper is a
 * static instance shared across tests, so tearDown closes and drops it before the next test.
 */
package com.symedor.voiceannouncer.datalayers.storage;

import android.content.Context;

import com.symedor.voiceannouncer.TestSupport;
import com.symedor.voiceannouncer.datalayers.model.ContactData;
import com.symedor.voiceannouncer.datalayers.model.HistoryData;
import com.symedor.voiceannouncer.datalayers.model.InstalledAppsData;
import com.symedor.voiceannouncer.datalayers.model.ReminderData;
import com.symedor.voiceannouncer.datalayers.storage.tables.TblCallContact;
import com.symedor.voiceannouncer.datalayers.storage.tables.TblHistory;
import com.symedor.voiceannouncer.datalayers.storage.tables.TblInstalledApplications;
import com.symedor.voiceannouncer.datalayers.storage.tables.TblMessageContact;
import com.symedor.voiceannouncer.datalayers.storage.tables.TblReminder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The tables as the app uses them, on the database that DBHelper creates.
 */
@RunWith(RobolectricTestRunner.class)
public class TablesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        TestSupport.resetDatabase();
    }

    /**
     * Leaves the id unset; the tests read it back from the stored rows.
     */
    private static ContactData contact(String name, String number) {
        ContactData data = new ContactData();
        data.setName(name);
        data.setNumber(number);
        return data;
    }

    @Test
    public void callContactsAreKeptSelectedAndFoundByNumber() {
        TblCallContact table = new TblCallContact(context);
        table.insertData(contact("Ann", "5550101"));
        table.insertData(contact("Bob", "5550102"));

        // Presence is looked up by phone number, and a number never inserted reports false.
        assertTrue(table.CheckIsDataAlreadyInDBorNot("5550101"));
        assertFalse(table.CheckIsDataAlreadyInDBorNot("5550199"));
        // A new row is not selected until the user picks it.
        assertFalse(table.checkIsDataIsSelected("5550101"));

        // Takes the first listed row as Ann, so this relies on the listing keeping insertion
        // order.
        ContactData ann = table.getAllDataFromDetails().get(0);
        // The second argument is the selected flag: 1 marks the row as picked, and only Ann's row
        // changes.
        table.updateData(ann.getId(), 1);
        assertTrue(table.checkIsDataIsSelected("5550101"));
        assertFalse(table.checkIsDataIsSelected("5550102"));
        assertEquals("Ann", table.getDataFromSelected().get(0).getName());
        // This overload takes the id as text, together with a new name and an image URI.
        table.updateData(String.valueOf(ann.getId()), "Ann Lee", "content://photo/1");
        assertEquals("Ann Lee", table.getDataFromId(ann.getId()).getName());

        // Removal is keyed by number, not by id.
        table.removeDataFromTable("5550101");
        assertFalse(table.CheckIsDataAlreadyInDBorNot("5550101"));
    }

    @Test
    public void messageContactsAreAPickOfTheirOwn() {
        TblMessageContact messages = new TblMessageContact(context);
        messages.insertData(contact("Ann", "5550101"));
        // The id comes from the stored row, so it is whatever the database assigned.
        int id = messages.getAllDataFromDetails().get(0).getId();
        messages.updateData(id, 1);
        messages.updateData(String.valueOf(id), "Ann Lee", "content://photo/1");
        // The third argument of the text-id update is what comes back as the image URI.
        assertEquals("content://photo/1", messages.getDataFromId(id).getImageUri());

        assertTrue(messages.checkIsDataIsSelected("5550101"));
        // A fresh call-contact table on the same context does not see the number, so the two lists
        // are kept apart.
        assertFalse(new TblCallContact(context).CheckIsDataAlreadyInDBorNot("5550101"));
    }

    @Test
    public void appsAreSelectedByPackageAndListed() {
        TblInstalledApplications table = new TblInstalledApplications(context);
        for (String name : new String[]{"Mail", "Chat"}) {
            InstalledAppsData app = new InstalledAppsData();
            app.setAppName(name);
            app.setAppPackageName("com.example." + name.toLowerCase());
            // Icons are handed over as raw bytes, and their content is not checked.
            app.setAppIcon(new byte[]{1, 2});
            table.insertData(app);
        }
        // Inserted apps start unselected, so the selected list is still empty.
        assertTrue(table.getDataFromSelected().isEmpty());

        // Apps are selected by package name rather than by id.
        table.updateData("com.example.chat", 1);
        List<InstalledAppsData> selected = table.getDataFromSelected();
        assertEquals(1, selected.size());
        assertEquals("Chat", selected.get(0).getAppName());

        table.removeDataFromTable("com.example.chat");
        assertFalse(table.CheckIsDataAlreadyInDBorNot("com.example.chat"));
        // Of the two inserted apps, only Mail is left.
        assertEquals(1, table.getAllDataFromInstallApps().size());
    }

    @Test
    public void remindersAreInsertedUpdatedAndRemoved() {
        TblReminder table = new TblReminder(context);
        ReminderData reminder = new ReminderData();
        reminder.setReminderName("Call mum");
        // The time is kept as text, with AM or PM in a separate field, and the date is dd/MM/yyyy
        // text.
        reminder.setReminderTime("07:30");
        reminder.setAm_pm("PM");
        reminder.setReminderDate("24/12/2026");
        table.insertData(reminder);

        ReminderData stored = table.getAllDataFromReminders().get(0);
        assertEquals("07:30", stored.getReminderTime());
        stored.setReminderName("Call dad");
        // The update takes the whole object read back, which carries the stored id.
        table.updateData(stored);
        // getId() returns a boxed number here, so intValue() gives the int this lookup takes.
        assertEquals("Call dad", table.getDataFromId(stored.getId().intValue()).getReminderName());

        table.removeDataFromTable(stored.getId());
        assertTrue(table.getAllDataFromReminders().isEmpty());
    }

    @Test
    public void historyIsInsertedListedAndRemoved() {
        TblHistory table = new TblHistory(context);
        HistoryData history = new HistoryData();
        history.setNotificationText("Call from Ann");
        history.setNotificationTime("10:15");
        history.setNotificationDate("16/12/2026");
        table.insertData(history);

        List<HistoryData> rows = table.getAllDataFromDetails();
        assertEquals(1, rows.size());
        assertEquals("Call from Ann", rows.get(0).getNotificationText());

        // The row is removed by the id read back from the listing.
        table.removeDataFromTable(rows.get(0).getId());
        assertTrue(table.getAllDataFromDetails().isEmpty());
    }
}
