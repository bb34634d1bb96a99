/*
 * Lists the saved reminders in a recycler view and lets the user add, edit and delete them through
 * one shared dialog layout. onViewCreated builds the adapter over lstReminderData and then loads
 * the stored reminders from TblReminder. The create and update dialogs read the chosen time and
 * date back out of their labels, write the row through TblReminder and mirror the change into the
 * adapter. After each change lstReminderData is pointed at the adapter's data, because deleteClick
 * and updateClick index it by the position the adapter reports. Times are held as milliseconds
 * since midnight, and dates as dd/MM/yyyy text.
 */
package com.symedor.voiceannouncer.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.adapters.ReminderListAdapter;
import com.symedor.voiceannouncer.datalayers.model.ReminderData;
import com.symedor.voiceannouncer.datalayers.storage.tables.TblReminder;
import com.symedor.voiceannouncer.utils.PopUtils;
import com.symedor.voiceannouncer.utils.StaticUtils;
import com.symedor.voiceannouncer.utils.TimeUtils;
import com.symedor.voiceannouncer.utils.view.CustomRecyclerView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The adapter calls back through ReminderClicked with row positions, which are looked up in
 * lstReminderData.
 */
public class CreateReminderFragmentScreen extends BaseFragmentScreen implements ReminderListAdapter.ReminderClicked {
    @BindView(R.id.cvCreateReminder)
    CardView cvCreateReminder;
    @BindView(R.id.rvReminders)
    CustomRecyclerView rvReminders;
    @BindView(R.id.llEmptyViewMain)
    LinearLayout llEmptyViewMain;
    /**
     * Set in onViewCreated; the dialogs and the date picker are built with it, so they can only
     * open after that.
     */
    Context context;
    TblReminder reminderTable;
    /**
     * selectedTimeMillis is the create dialog's chosen time and reminderTimeMillis the update
     * dialog's, both in milliseconds since midnight on a 24-hour clock.
     */
    long selectedTimeMillis,reminderTimeMillis;
    /**
     * The create dialog's chosen date; its save handler compares it with today's TimeUtils string
     * to decide whether the time check applies.
     */
    String selectedDate = TimeUtils.getDateInDayFormat(System.currentTimeMillis());
    private ReminderListAdapter reminderListAdapter;
    /**
     * Must mirror the adapter's rows, since delete and update read from it by adapter position.
     */
    private List<ReminderData> lstReminderData = new ArrayList<>();
    /**
     * Set when the update dialog opens; that dialog's save handler reads a local of the same name
     * instead.
     */
    String reminderDate;

    @Override
    public Integer layoutId() {
        return R.layout.fragment_screen_create_reminder;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The context is stored before anything else because every dialog below is built from it.
        super.onViewCreated(view, savedInstanceState);
        context = getContext();
        rvReminders.setHasFixedSize(false);
        // The adapter has to exist before the load below, which hands it the rows; with no rows
        // the empty view set in setAdapter stays visible.
        setAdapter();
        reminderTable = new TblReminder(getContext());
        lstReminderData = reminderTable.getAllDataFromReminders();
        if (lstReminderData.size() > 0) {
            reminderListAdapter.updateReminder(lstReminderData);
        }
    }


    @OnClick(R.id.cvCreateReminder)
    public void onViewClicked() {
        showCreateReminderDialog();

    }

    private void showCreateReminderDialog() {

        Dialog dialog = openCreateDialog();
        AppCompatEditText cedtReminderName = dialog.findViewById(R.id.cedtReminderName);
        AppCompatTextView ctvSelectedTime = dialog.findViewById(R.id.ctvSelectedTime);
        Button btnTimeEdit = dialog.findViewById(R.id.btnTimeEdit);
        AppCompatTextView ctvSelectedDate = dialog.findViewById(R.id.ctvSelectedDate);
        Button btnCalendarEdit = dialog.findViewById(R.id.btnCalendarEdit);
        AppCompatButton cbtnCancelDialog = dialog.findViewById(R.id.cbtnCancelDialog);
        AppCompatButton cbtnSave = dialog.findViewById(R.id.cbtnSave);

        // 600000 ms is 10 minutes, so a new reminder defaults to ten minutes from now, in
        // milliseconds since midnight as getCurrentTime returns. The time picker below starts at
        // the same offset. Each new dialog starts dated today, as its label shows.
        selectedTimeMillis = (getCurrentTime() + 600000) % TimeUnit.DAYS.toMillis(1);
        selectedDate = TimeUtils.getDateInDayFormat(System.currentTimeMillis());
        // Formats now plus ten minutes as hh:mm and a marker, so 14:05 gives "02:15 PM", and
        // appends it to the label's text from the layout.
        String defaultTime = new SimpleDateFormat("hh:mm a").format(new Date(Calendar.getInstance().getTimeInMillis() + 600000));
        ctvSelectedTime.setText(String.format("%s %s", ctvSelectedTime.getText(), defaultTime));

        btnTimeEdit.setOnClickListener(view -> {
            Calendar cal = Calendar.getInstance();
            // The picker always opens at now plus ten minutes, not at an earlier pick.
            cal.add(Calendar.MINUTE, 10);
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int minute = cal.get(Calendar.MINUTE);
            TimePickerDialog mTimePicker = new TimePickerDialog(getActivity(), (timePicker, selectedHour, selectedMinute) -> {
                DecimalFormat df = new DecimalFormat("00");
                // Hours 12 to 23 get "P.M", because the picker reports a 24-hour value.
                String am_pm = selectedHour > 11 ? "P.M" : "A.M";
                // Kept in 24-hour milliseconds for the save check, so 14:15 becomes 51,300,000.
                selectedTimeMillis = timeToMilliSecond(selectedHour, selectedMinute);
                int hour12 = StaticUtils.convertToTwelveHourFormat(selectedHour);
                ctvSelectedTime.setText(String.format("%s %s:%s %s", getString(R.string.at), df.format(hour12), df.format(selectedMinute), am_pm));
            }, hour, minute, true);//Yes 24 hour time
            mTimePicker.setTitle("Select Time");
            mTimePicker.show();
        });
        btnCalendarEdit.setOnClickListener(v -> {
            Calendar cal = Calendar.getInstance();
            int mDay = cal.get(Calendar.DAY_OF_MONTH);
            int mMonth = cal.get(Calendar.MONTH);
            int mYear = cal.get(Calendar.YEAR);
            DatePickerDialog dialogDatePicker = new DatePickerDialog(context, (view1, year, month, dayOfMonth) -> {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
                String date = "";
                try {
                    // The picker gives a zero-based month, hence the +1, and the parse and
                    // reformat zero-pad the parts, so day 5 with month index 2 becomes 05/03
                    // followed by the year. On a ParseException selectedDate keeps its old value
                    // and the label shows only the prefix.
                    date = (String) DateFormat.format("dd/MM/yyyy", simpleDateFormat.parse(dayOfMonth + "/" + (month + 1) + "/" + year));
                    selectedDate = date;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                ctvSelectedDate.setText(String.format("%s %s", getString(R.string.on), date));
            }, mYear, mMonth, mDay);
            dialogDatePicker.setTitle("Select Date");
            // The lowest date is set to the current moment, so days before today can't be chosen.
            dialogDatePicker.getDatePicker().setMinDate(cal.getTimeInMillis());
            dialogDatePicker.show();
        });
        cbtnCancelDialog.setOnClickListener(view -> dialog.dismiss());
        cbtnSave.setOnClickListener(view -> {
            String reminderName = cedtReminderName.getText().toString();
            // Characters 3 to 7 are read as hh:mm and everything from index 9 as the marker, so
            // the label must start with a three-character prefix followed by hh:mm and a space.
            String reminderTime = ctvSelectedTime.getText().toString().substring(3, 8);
            String am_pm = ctvSelectedTime.getText().toString().substring(9);
            String reminderDate = ctvSelectedDate.getText().toString();
            if (!TextUtils.isEmpty(reminderName)) {
                if (TextUtils.isEmpty(reminderTime)) {
                    String today = new SimpleDateFormat("hh:mm a").format(new Date());
                    Log.e("time", today);
                    ctvSelectedTime.setText(String.format("%s %s", getString(R.string.at), today));
                    reminderTime = today.substring(0, 5);
                    am_pm = today.substring(6);
                }
                // The time check applies only when the chosen date is today: at 14:05 (50,700,000
                // ms) a pick of 14:00 (50,400,000) fails, and the dialog stays open so the user
                // can pick again.
                if (selectedDate.equals(TimeUtils.getDateInDayFormat(System.currentTimeMillis())) && (selectedTimeMillis <= getCurrentTime())) {
                    Toast.makeText(getContext(), "Please Select Valid Date And Time", Toast.LENGTH_LONG).show();
                } else {
                    String dateToSave;
                    // An empty label, or one reading "today", saves today's date and shows it in
                    // the label; any other text loses its first three characters, the prefix.
                    if (!TextUtils.isEmpty(reminderDate) && !reminderDate.equalsIgnoreCase("today")) {
                        dateToSave = reminderDate.substring(3, reminderDate.length());
                    } else {
                        dateToSave = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
                        ctvSelectedDate.setText(String.format("%s %s", getString(R.string.on), dateToSave));
                    }
                    ReminderData reminderData = new ReminderData();
                    reminderData.setReminderName(reminderName);
                    reminderData.setReminderDate(dateToSave);
                    reminderData.setReminderTime(reminderTime);
                    reminderData.setAm_pm(am_pm);
                    // The new row goes to the table and the adapter first. The rows are then
                    // reloaded so the adapter holds the stored rows with the ids that delete
                    // needs.
                    reminderTable.insertData(reminderData);
                    reminderListAdapter.addReminder(reminderData);
                    lstReminderData = reminderTable.getAllDataFromReminders();
                    if (lstReminderData.size() > 0) {
                        reminderListAdapter.updateReminder(lstReminderData);
                    }

                    // Re-syncs the list with what the adapter shows, so later positions match.
                    lstReminderData = reminderListAdapter.getData();
                    dialog.dismiss();
                }
            } else {
                cedtReminderName.setError("Please Enter Value");
            }

        });
        dialog.show();
    }

    @Override
    public void deleteClick(int position) {
        // Nothing is removed until the user confirms in the PopUtils dialog.
        PopUtils.showDialogForDelete(getContext(), getString(R.string.txt_reminder_delete_msg), v -> {
            // The row's id from lstReminderData removes it from the table, and the position
            // removes it from the adapter.
            ReminderData reminderData = lstReminderData.get(position);
            reminderTable.removeDataFromTable(reminderData.getId());
            reminderListAdapter.deleteReminder(position);
            lstReminderData = reminderListAdapter.getData();
        });
    }

    @Override
    public void updateClick(int position) {
        // Relies on lstReminderData matching the adapter's order at this position.
        ReminderData reminderData = lstReminderData.get(position);
        showUpdateReminderDialog(reminderData,position);
    }

    /**
     * For example, 14 hours and 15 minutes gives 50,400,000 + 900,000 = 51,300,000 ms.
     */
    private long timeToMilliSecond(int hours, int minutes) {
        return TimeUnit.HOURS.toMillis(hours) + TimeUnit.MINUTES.toMillis(minutes);
    }

    /**
     * Parses "hh:mm" into milliseconds, so "02:15" gives 8,100,000. Empty or null text gives 0.
     * Text without a colon or with non-numeric parts throws.
     */
    private long timeToMilliSecond(String time) {
        long millis = 0;
        if (!TextUtils.isEmpty(time)) {
            String[] units = time.split(":"); //will break the string up into an array
            long hours = TimeUnit.HOURS.toMillis(Long.parseLong(units[0])); //first element
            long minutes = TimeUnit.MINUTES.toMillis((Long.parseLong(units[1]))); //second element
            millis = hours + minutes;
        }
        return millis;

    }
    /**
     * Reuses the create layout, filled from reminderData. Saving changes that same object in place
     * and writes it back by its position.
     */
    private void showUpdateReminderDialog(ReminderData reminderData,
                                          int position) {
        Dialog dialog = openCreateDialog();
        AppCompatEditText cedtReminderName = dialog.findViewById(R.id.cedtReminderName);
        AppCompatTextView ctvSelectedTime = dialog.findViewById(R.id.ctvSelectedTime);
        Button btnTimeEdit = dialog.findViewById(R.id.btnTimeEdit);
        AppCompatTextView ctvSelectedDate = dialog.findViewById(R.id.ctvSelectedDate);
        Button btnCalendarEdit = dialog.findViewById(R.id.btnCalendarEdit);
        AppCompatButton cbtnCancelDialog = dialog.findViewById(R.id.cbtnCancelDialog);
        AppCompatButton cbtnSave = dialog.findViewById(R.id.cbtnSave);
        reminderDate = reminderData.getReminderDate();
        cedtReminderName.setText(reminderData.getReminderName());
        // The stored time is on a 12-hour clock, so this value is too, unlike the 24-hour one the
        // picker callback stores.
        reminderTimeMillis = timeToMilliSecond(reminderData.getReminderTime());
        ctvSelectedTime.setText(String.format("%s %s %s", getString(R.string.at), reminderData.getReminderTime(), reminderData.getAm_pm()));
        ctvSelectedDate.setText(String.format("%s %s", getString(R.string.on),reminderData.getReminderDate()));
        btnTimeEdit.setOnClickListener(view -> {

            // Seeds the picker from the saved reminder: the first two characters are the hour,
            // turned to 24-hour form with the stored marker, and the characters after the colon
            // are the minute.
            int selectedHour = StaticUtils.convertToTwentyFourHourFormat(Integer.parseInt(reminderData.getReminderTime().substring(0,2)),reminderData.getAm_pm());
            int selectedMinute = Integer.parseInt(reminderData.getReminderTime().substring(3));

            TimePickerDialog mTimePicker = new TimePickerDialog(getActivity(), (timePicker, selectedHour1, selectedMinute1) -> {
                DecimalFormat df = new DecimalFormat("00");
                String am_pm = selectedHour1 > 11 ? "P.M" : "A.M";
                reminderTimeMillis = timeToMilliSecond(selectedHour1, selectedMinute1);
                int hour12 = StaticUtils.convertToTwelveHourFormat(selectedHour1);
                ctvSelectedTime.setText(String.format("%s %s:%s %s", getString(R.string.at), df.format(hour12), df.format(selectedMinute1), am_pm));
            }, selectedHour, selectedMinute, true);//Yes 24 hour time
            mTimePicker.setTitle("Select Time");
            mTimePicker.show();
        });

        btnCalendarEdit.setOnClickListener(v -> {
            Calendar cal = Calendar.getInstance();
            int mDay = cal.get(Calendar.DAY_OF_MONTH);
            int mMonth = cal.get(Calendar.MONTH);
            int mYear = cal.get(Calendar.YEAR);
            // Only the label changes here; the save handler reads the date back from it.
            DatePickerDialog dialogDatePicker = new DatePickerDialog(context, (view1, year, month, dayOfMonth) -> {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
                String date = "";
                try {
                    date = (String) DateFormat.format("dd/MM/yyyy", simpleDateFormat.parse(dayOfMonth + "/" + (month + 1) + "/" + year));

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                ctvSelectedDate.setText(String.format("%s %s", getString(R.string.on), date));
            }, mYear, mMonth, mDay);
            dialogDatePicker.setTitle("Select Date");
            // No lowest date is set here, so any date can be chosen.
            dialogDatePicker.show();
        });

        cbtnCancelDialog.setOnClickListener(view -> dialog.dismiss());

        cbtnSave.setOnClickListener(view -> {
            String reminderName = cedtReminderName.getText().toString();
            String reminderTime = ctvSelectedTime.getText().toString().substring(3, 8);
            String am_pm = ctvSelectedTime.getText().toString().substring(9);
            String reminderDate = ctvSelectedDate.getText().toString();
            if (!TextUtils.isEmpty(reminderName)) {
                // The date label is always read after its three-character prefix, and nothing
                // checks the time against now in this path.
                String dateToSave = reminderDate.substring(3, reminderDate.length());
                reminderData.setReminderName(reminderName);
                reminderData.setReminderTime(reminderTime);
                reminderData.setAm_pm(am_pm);
                reminderData.setReminderDate(dateToSave);
                // The table write needs the id already held by reminderData; then the adapter row
                // at position is replaced.
                reminderTable.updateData(reminderData);
                reminderListAdapter.updateDataItem(position,reminderData);
                dialog.dismiss();
            } else {
                cedtReminderName.setError("Please Enter Value");
            }
        });

        // Runs while the dialog is being built, before any save.
        lstReminderData = reminderListAdapter.getData();
        dialog.show();

    }
    private void setAdapter() {
        rvReminders.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is built over the current list, which starts empty, and receives this
        // fragment as its click callback.
        reminderListAdapter = new ReminderListAdapter(lstReminderData, getActivity(), this);
        rvReminders.setEmptyView(llEmptyViewMain);
        rvReminders.setAdapter(reminderListAdapter);
        rvReminders.setEmptyData(getString(R.string.no_data_title_text), getString(R.string.no_reminder_description), R.drawable.ic_cloud_sad, false);
    }

    private Dialog openCreateDialog() {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.layout_create_reminder_dialog);
        // A transparent window background leaves only what the dialog layout draws itself.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setTitle(getString(R.string.create_reminder));
        return dialog;
    }

    /**
     * Milliseconds since midnight at minute resolution, the same scale as timeToMilliSecond, so
     * the two can be compared directly.
     */
    private long getCurrentTime() {
        return TimeUnit.HOURS.toMillis(Calendar.getInstance().get(Calendar.HOUR_OF_DAY))
                + TimeUnit.MINUTES.toMillis(Calendar.getInstance().get(Calendar.MINUTE));
    }
}
