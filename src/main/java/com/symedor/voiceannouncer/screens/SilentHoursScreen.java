/*
 * Shows one row per entry of the time_array resource, each with seven weekday checkboxes, and
 * keeps the chosen silent hours in the "silentHours" preference. That preference is a
 * comma-separated list of nine-character entries: two hour digits followed by seven 0/1 flags,
 * Monday at index 2 through Sunday at index 8. For example, "071010000" marks Monday and Wednesday
 * for hour 07. Every handler re-reads and splits the preference, edits entries by row position,
 * joins them with StaticUtils.getStringFromArray and writes them back, while mirroring the change
 * into silentHoursList and refreshing the adapter. Row toggles and checkbox taps arrive through
 * the adapter callbacks, and Reset and Preset arrive through the bound click handler.
 */
package com.symedor.voiceannouncer.screens;

import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.adapters.SilentHoursAdapter;
import com.symedor.voiceannouncer.datalayers.model.SilentHoursListData;
import com.symedor.voiceannouncer.datalayers.storage.AppPref;
import com.symedor.voiceannouncer.interfaces.Complete;
import com.symedor.voiceannouncer.utils.AdUtils;
import com.symedor.voiceannouncer.utils.StaticUtils;
import com.symedor.voiceannouncer.utils.view.CustomRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SilentHoursScreen extends BaseScreen implements SilentHoursAdapter.SilentHoursClickable, Complete {

    private static final String TAG = SilentHoursScreen.class.getSimpleName();

    @BindView(R.id.ctvToolbarText)  AppCompatTextView ctvToolbarText;
    @BindView(R.id.crvTimeCheckboxes)  CustomRecyclerView crvTimeCheckboxes;
    @BindView(R.id.toolbar)  Toolbar toolbar;
    @BindView(R.id.ivRate)  ImageView ivRate;
    @BindView(R.id.ivShare)  ImageView ivShare;
    @BindView(R.id.ctvReset)  AppCompatTextView ctvReset;
    @BindView(R.id.ctvPreset)  AppCompatTextView ctvPreset;
    @BindView(R.id.rlAds)  RelativeLayout rlAds;

    private AppPref appPref;
    /**
     * Row models shown by the adapter; handlers index them by the same position as the preference
     * entries, so both must keep the same order and at least as many rows as the positions used.
     */
    List<SilentHoursListData> silentHoursList = new ArrayList<>();
    RecyclerView.LayoutManager layoutManager;
    SilentHoursAdapter adapter;
    String hourTemplates[] = {"000000000", "010000000", "020000000", "030000000", "040000000", "050000000", "060000000", "070000000", "080000000", "090000000", "100000000", "110000000", "120000000", "130000000", "140000000", "150000000", "160000000", "170000000", "180000000", "190000000", "200000000", "210000000", "220000000", "230000000"};

    @Override
    protected Integer getLayoutResId() {
        return R.layout.screen_silent_hours;
    }

    /**
     * Returns the screen itself, so Complete callbacks obtained through this method land in
     * onComplete below.
     */
    @Override
    protected Complete getCompleteCallback() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // rlAds is used right after super.onCreate, so the views must already be bound when it
        // returns.
        super.onCreate(savedInstanceState);
        AdUtils.displayBanner(rlAds, SilentHoursScreen.this);
        init();
    }

    /*
     * Overriding Methods of Adapter Callbacks
     * */
    @Override
    public void click(int position) {
        // Toggles a whole row: a selected row gets all seven day flags cleared in both the
        // preference entry and the row model, and an unselected row gets all seven set. For
        // example, a selected row's entry "131010000" becomes "130000000", and an unselected row's
        // "130000000" becomes "131111111". The split array is indexed directly, so the stored
        // string needs an entry at position.
        String silentHoursCurrentStatus[] = appPref.getValue("silentHours", "").trim().split("\\,");
        String itemHour = silentHoursCurrentStatus[position].trim();
        if(silentHoursList.get(position).getIsSelected()) {
            // Only the first two characters, the hour, are kept; all seven flags are replaced at
            // once.
            itemHour = itemHour.substring(0, 2) + "0000000";
            silentHoursList.get(position).setIsSelected(false);
            silentHoursList.get(position).setCbMonday(false);
            silentHoursList.get(position).setCbTuesday(false);
            silentHoursList.get(position).setCbWednesday(false);
            silentHoursList.get(position).setCbThursday(false);
            silentHoursList.get(position).setCbFriday(false);
            silentHoursList.get(position).setCbSaturday(false);
            silentHoursList.get(position).setCbSunday(false);
        } else {
            itemHour = itemHour.substring(0, 2) + "1111111";
            silentHoursList.get(position).setIsSelected(true);
            silentHoursList.get(position).setCbMonday(true);
            silentHoursList.get(position).setCbTuesday(true);
            silentHoursList.get(position).setCbWednesday(true);
            silentHoursList.get(position).setCbThursday(true);
            silentHoursList.get(position).setCbFriday(true);
            silentHoursList.get(position).setCbSaturday(true);
            silentHoursList.get(position).setCbSunday(true);
        }

        //Update shared preference value for chosen position(hour)
        silentHoursCurrentStatus[position] = itemHour;
        // getStringFromArray rebuilds the comma-separated string from the edited array, and trim
        // drops surrounding whitespace before saving.
        String silentHours = StaticUtils.getStringFromArray(silentHoursCurrentStatus).trim();
        appPref.setValue("silentHours", silentHours);
        // The changed row is handed to updateDataItem before the redraw, then silentHoursList is
        // reassigned from adapter.getData() so later index-based edits act on the list the adapter
        // returns.
        adapter.updateDataItem(position, silentHoursList.get(position));
        adapter.notifyDataSetChanged();
        silentHoursList = adapter.getData();
    }

    /*
     * All View clicks are coded to below method. Define view id in switch case to handle its events
     * */
    @OnClick({R.id.ctvReset, R.id.ctvPreset})
    public void onViewClicked(View view) {
        // Reset and Preset each rewrite several entries in the split array and save the whole
        // string with a single setValue call.
        String silentHoursCurrentStatus[] = appPref.getValue("silentHours", "").trim().split("\\,");
        switch (view.getId()) {
            case R.id.ctvReset: {
                // Reset walks every stored entry and clears its seven flags while keeping the hour
                // prefix; the loop bound is the entry count, so silentHoursList needs at least
                // that many rows.
                for(int i = 0; i < silentHoursCurrentStatus.length; i++) {
                    silentHoursCurrentStatus[i] = silentHoursCurrentStatus[i].trim().substring(0, 2) + "0000000";
                    silentHoursList.get(i).setIsSelected(false);
                    silentHoursList.get(i).setCbMonday(false);
                    silentHoursList.get(i).setCbTuesday(false);
                    silentHoursList.get(i).setCbWednesday(false);
                    silentHoursList.get(i).setCbThursday(false);
                    silentHoursList.get(i).setCbFriday(false);
                    silentHoursList.get(i).setCbSaturday(false);
                    silentHoursList.get(i).setCbSunday(false);
                }
                //Update shared preferences
                String silentHours = StaticUtils.getStringFromArray(silentHoursCurrentStatus).trim();
                appPref.setValue("silentHours", silentHours);
                adapter.updateData(silentHoursList);
                adapter.notifyDataSetChanged();
                silentHoursList = adapter.getData();
            } break;
            case R.id.ctvPreset: {
                // Preset stores the last entry as hour 23 with all seven days. It then sets all
                // days on entries 0 to 7 and their row models, so "050000000" becomes "051111111".
                // Entries from 8 up to the second-to-last keep their current flags.
                silentHoursCurrentStatus[silentHoursCurrentStatus.length - 1] = "231111111";
                for(int i = 0; i < 8; i++) {
                    // Each entry is trimmed before substring(0, 2) so the slice takes exactly the
                    // two hour digits.
                    silentHoursCurrentStatus[i] = silentHoursCurrentStatus[i].trim().substring(0, 2) + "1111111";
                    silentHoursList.get(i).setIsSelected(true);
                    silentHoursList.get(i).setCbMonday(true);
                    silentHoursList.get(i).setCbTuesday(true);
                    silentHoursList.get(i).setCbWednesday(true);
                    silentHoursList.get(i).setCbThursday(true);
                    silentHoursList.get(i).setCbFriday(true);
                    silentHoursList.get(i).setCbSaturday(true);
                    silentHoursList.get(i).setCbSunday(true);
                }
                //Update shared preferences
                String silentHours = StaticUtils.getStringFromArray(silentHoursCurrentStatus).trim();
                appPref.setValue("silentHours", silentHours);
                adapter.updateData(silentHoursList);
                adapter.notifyDataSetChanged();
                silentHoursList = adapter.getData();
            } break;
        }
    }

    /**
     * Toggles one weekday flag of one row: sourceIndex 1 to 7 maps to character sourceIndex + 1 of
     * the entry, and the matching checkbox in the row model takes the new value. For example, with
     * entry "071010000" and sourceIndex 3 (Wednesday), character 4 is '1', so the entry becomes
     * "071000000" and setCbWednesday(false) is called. Unlike click, isSelected is left as it was.
     */
    @Override
    public void checked(int position, int sourceIndex) {
        // source codes: Monday = 1, Tuesday = 2, Wednesday = 3, Thursday = 4,
        // Friday = 5, Saturday = 6, Sunday = 7
        String silentHoursCurrentStatus[] = appPref.getValue("silentHours", "").trim().split("\\,");
        String itemHour = silentHoursCurrentStatus[position].trim();
        String updatedItemHour;
        int index = 0;
        boolean setListFlag = true;
        switch(sourceIndex) {
            case 1: index = 2; break;
            case 2: index = 3; break;
            case 3: index = 4; break;
            case 4: index = 5; break;
            case 5: index = 6; break;
            case 6: index = 7; break;
            case 7: index = 8; break;
        }
        // A '0' flag becomes 1 and any other character becomes 0; the int is concatenated into the
        // string as a single digit, and setListFlag carries the new state into the checkbox switch
        // below.
        if(itemHour.charAt(index) == '0') {
            updatedItemHour = itemHour.substring(0, index) + 1 + itemHour.substring(index + 1, itemHour.length());
            setListFlag = true;
        } else {
            updatedItemHour = itemHour.substring(0, index) + 0 + itemHour.substring(index + 1, itemHour.length());
            setListFlag = false;
        }
        //Alter value of the current modified row's checkbox
        switch(index) {
            case 2: silentHoursList.get(position).setCbMonday(setListFlag); break;
            case 3: silentHoursList.get(position).setCbTuesday(setListFlag); break;
            case 4: silentHoursList.get(position).setCbWednesday(setListFlag); break;
            case 5: silentHoursList.get(position).setCbThursday(setListFlag); break;
            case 6: silentHoursList.get(position).setCbFriday(setListFlag);break;
            case 7: silentHoursList.get(position).setCbSaturday(setListFlag); break;
            case 8: silentHoursList.get(position).setCbSunday(setListFlag); break;
        }
        //Alter value of old item and store it again for saving
        silentHoursCurrentStatus[position] = updatedItemHour;
        // The row model is edited in place and the adapter is only asked to redraw, with no
        // updateDataItem call as in click; the preference is saved afterwards.
        adapter.notifyDataSetChanged();
        silentHoursList = adapter.getData();
        //Retrieve value for saving to shared preference
        String preference = StaticUtils.getStringFromArray(silentHoursCurrentStatus).trim();
        //Update shared preferences
        appPref.setValue("silentHours", preference);
    }

    /*
     * Overriding Activity methods for screens
     * */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, android.R.id.home, goes through onBackPressed, so both exits
        // just finish the activity.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // finish() takes the place of the default back handling and closes the screen directly.
        finish();
    }

    private void init() {
        // appPref is fetched first because every handler reads and writes the preference through
        // it.
        appPref = AppPref.getInstance(this);
        //Set toolbar
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);           //Display back button
            getSupportActionBar().setDisplayShowHomeEnabled(true);           //Display home icon
        }
        // The RecyclerView is told that content changes may change its size, since rows are added
        // after the adapter is attached.
        crvTimeCheckboxes.setHasFixedSize(false);
        // setAdapter runs before the rows are built so the adapter already exists when updateData
        // is called at the end of init.
        setAdapter();
        ivRate.setVisibility(View.GONE);
        ivShare.setVisibility(View.GONE);
        ctvReset.setVisibility(View.VISIBLE);
        ctvPreset.setVisibility(View.VISIBLE);
        Resources res = getResources();
        // Rows are built from the time_array labels alone, so every checkbox and the selected
        // state start as false, each row with the select-all icon.
        for(int i = 0; i < res.getStringArray(R.array.time_array).length; i++) {
            // Context.getDrawable(int) exists from API 21 on; older devices take the
            // Resources.getDrawable(int) path.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                silentHoursList.add(new SilentHoursListData(res.getStringArray(R.array.time_array)[i], false, false, false, false, false, false, false, getDrawable(R.drawable.ic_select_all), false));
            else
                silentHoursList.add(new SilentHoursListData(res.getStringArray(R.array.time_array)[i], false, false, false, false, false, false, false, res.getDrawable(R.drawable.ic_select_all), false));
        }
        adapter.updateData(silentHoursList);
        adapter.notifyDataSetChanged();
        silentHoursList = adapter.getData();
    }

    private void setAdapter() {
        // Vertical list layout; SilentHoursAdapter receives the row list and the screen twice,
        // which implements both SilentHoursClickable and Complete.
        layoutManager = new LinearLayoutManager(this);
        crvTimeCheckboxes.setLayoutManager(layoutManager);
        adapter = new SilentHoursAdapter(silentHoursList, this, this);
        crvTimeCheckboxes.setAdapter(adapter);
    }

    /*
     * Banner ad methods
     * */
    @Override
    public void onComplete() {
        // Reached through the Complete interface, it shows the banner in rlAds again, as onCreate
        // does.
        AdUtils.displayBanner(rlAds, SilentHoursScreen.this);
    }
}
