/*
 * Shows one row per time_array entry, each with a whole-row toggle and seven day checkboxes, and
 * keeps the choices in the "silentHours" preference as comma-separated entries. Each entry is a
 * two-character prefix followed by seven '0' or '1' flags, Monday through Sunday at character
 * indexes 2 to 8. click sets or clears all seven flags of a row, and checked flips one; both
 * update the row object, notify the adapter and rewrite the whole preference string. Row position
 * indexes both silentHoursList and the split string, so the stored value needs an entry for every
 * row.
 */
package com.symedor.voiceannouncer.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import butterknife.BindView;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.adapters.SilentHoursAdapter;
import com.symedor.voiceannouncer.datalayers.model.SilentHoursListData;
import com.symedor.voiceannouncer.datalayers.storage.AppPref;
import com.symedor.voiceannouncer.utils.StaticUtils;
import com.symedor.voiceannouncer.utils.view.CustomRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SilentHoursFragmentScreen extends BaseFragmentScreen implements SilentHoursAdapter.SilentHoursClickable {

    List<SilentHoursListData> silentHoursList = new ArrayList<>();
    SilentHoursAdapter silentHoursAdapter;
    @BindView(R.id.crvTimeCheckboxes)
    CustomRecyclerView rvTimeCheckboxes;
    Context context;
    private AppPref appPref;

    @Override
    public Integer layoutId() {
        return R.layout.fragment_screen_silent_hours;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    private void init() {
        context = getContext();
        appPref = AppPref.getInstance(getActivity());
        setAdapter();

        Resources res = getResources();

        // Adds one unchecked row per time_array entry. Row order must match entry order in
        // "silentHours", because the same position indexes both. Lollipop and later take the
        // drawable from the context, and older versions from Resources. The list is emptied first,
        // since the fragment keeps it when its view is built again, e.g. back from the back stack.
        silentHoursList.clear();
        for (int i = 0; i < res.getStringArray(R.array.time_array).length; i++) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                silentHoursList.add(new SilentHoursListData(res.getStringArray(R.array.time_array)[i], false, false, false, false, false, false, false, context.getDrawable(R.drawable.ic_select_all), false));
            } else {
                silentHoursList.add(new SilentHoursListData(res.getStringArray(R.array.time_array)[i], false, false, false, false, false, false, false, res.getDrawable(R.drawable.ic_select_all), false));
            }
        }
        silentHoursAdapter.updateData(silentHoursList);
        silentHoursAdapter.notifyDataSetChanged();
        // From here the fragment's list is whatever the adapter's getData returns, so click and
        // checked edit the list the adapter reports.
        silentHoursList = silentHoursAdapter.getData();
    }

    @Override
    public void click(int position) {
        boolean isSelected = false;
        // An empty preference splits into a single empty entry. A row position past the last
        // entry, or an entry shorter than two characters, makes the indexing or substring below
        // throw.
        String[] hoursArray = appPref.getValue("silentHours", "").trim().split(",");
        String selectedTime = hoursArray[position].trim();
        String finalString;
        // The choice follows the row's in-memory flag, not the stored digits: a selected row with
        // prefix "07" becomes "070000000", an unselected one "071111111".
        if (silentHoursList.get(position).getIsSelected()) {
            finalString = String.format("%s0000000", selectedTime.substring(0, 2));
        } else {
            finalString = String.format("%s1111111", selectedTime.substring(0, 2));
            isSelected = true;
        }
        silentHoursList.get(position).setIsSelected(isSelected);
        silentHoursList.get(position).setCbMonday(isSelected);
        silentHoursList.get(position).setCbTuesday(isSelected);
        silentHoursList.get(position).setCbWednesday(isSelected);
        silentHoursList.get(position).setCbThursday(isSelected);
        silentHoursList.get(position).setCbFriday(isSelected);
        silentHoursList.get(position).setCbSaturday(isSelected);
        silentHoursList.get(position).setCbSunday(isSelected);

        hoursArray[position] = finalString;
        // The edited array is turned back into one string by StaticUtils.getStringFromArray before
        // saving.
        String finalValue = StaticUtils.getStringFromArray(hoursArray).trim();
        appPref.setValue("silentHours", finalValue);
        silentHoursAdapter.updateDataItem(position, silentHoursList.get(position));
        silentHoursAdapter.notifyDataSetChanged();
        silentHoursList = silentHoursAdapter.getData();

    }

    @Override
    public void checked(int position, int index) {
        String[] hoursArray = appPref.getValue("silentHours", "").trim().split(",");
        String selectedTime = hoursArray[position];
        String finalString = selectedTime.trim();
        // Maps checkbox index 1..7 to character index 2..8; any other value maps to 0, for which
        // setValueInCheckBox has no case.
        index = index == 1 ? 2 : index == 2 ? 3 : index == 3 ? 4 : index == 4 ? 5
                : index == 5 ? 6 : index == 6 ? 7 : index == 7 ? 8 : 0;
        // Flips the one digit: with index 3, character 4 of "071000000" is '0', so the entry
        // becomes "071010000" and the row's Wednesday box is checked.
        if (finalString.charAt(index) == '0') {
            finalString = String.format("%s1%s", finalString.substring(0, index), finalString.substring(index + 1, finalString.length()));
            setValueInCheckBox(true, position, index);
        } else {
            finalString = String.format("%s0%s", finalString.substring(0, index), finalString.substring(index + 1, finalString.length()));
            setValueInCheckBox(false, position, index);
        }

        hoursArray[position] = finalString;
        // setValueInCheckBox changed the row in place, so only a notify is needed here, unlike
        // click, which also calls updateDataItem.
        silentHoursAdapter.notifyDataSetChanged();
        silentHoursList = silentHoursAdapter.getData();

        String finalValue = StaticUtils.getStringFromArray(hoursArray).trim();
        appPref.setValue("silentHours", finalValue);
    }

    /**
     * Character indexes 2 to 8 map to Monday through Sunday; other values change nothing.
     */
    private void setValueInCheckBox(boolean isSelected, int position, int index) {
        switch (index) {
            case 2:
                silentHoursList.get(position).setCbMonday(isSelected);
                break;
            case 3:
                silentHoursList.get(position).setCbTuesday(isSelected);
                break;
            case 4:
                silentHoursList.get(position).setCbWednesday(isSelected);
                break;
            case 5:
                silentHoursList.get(position).setCbThursday(isSelected);
                break;
            case 6:
                silentHoursList.get(position).setCbFriday(isSelected);
                break;
            case 7:
                silentHoursList.get(position).setCbSaturday(isSelected);
                break;
            case 8:
                silentHoursList.get(position).setCbSunday(isSelected);
                break;
        }
    }

    private void setAdapter() {
        rvTimeCheckboxes.setHasFixedSize(false);
        rvTimeCheckboxes.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is built before init fills the list, and the fragment passes itself for the
        // click and checked callbacks.
        silentHoursAdapter = new SilentHoursAdapter(silentHoursList, getActivity(), this);
        rvTimeCheckboxes.setAdapter(silentHoursAdapter);
    }
}
