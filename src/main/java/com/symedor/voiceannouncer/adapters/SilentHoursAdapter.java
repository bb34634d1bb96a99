/*
 * Shows one row per silent-hours time slot, each with a label and Monday-to-Sunday check boxes,
 * and reports taps through SilentHoursClickable. Each row's checked state is read from the
 * "silentHours" preference string, a comma-separated list indexed by row position. That state is
 * copied into both the check boxes and the row's SilentHoursListData. Listeners are detached
 * before the boxes are set and reattached afterwards, so binding itself never reports a change.
 * The listener gets the position and, for day boxes, a day number from 1 to 7.
 */
package com.symedor.voiceannouncer.adapters;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.datalayers.model.SilentHoursListData;
import com.symedor.voiceannouncer.datalayers.storage.AppPref;

import java.util.List;

public class SilentHoursAdapter extends RecyclerView.Adapter<SilentHoursAdapter.ViewHolder> {
    private List<SilentHoursListData> lstTime;
    private Context context;
    /**
     * Set in onCreateViewHolder, so it is null until the first holder exists; onBindViewHolder
     * depends on RecyclerView creating a holder before binding it.
     */
    private AppPref appPref;
    private SilentHoursClickable silentHoursClickable;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_time_checkboxes, parent, false);
        final ViewHolder viewHolder = new ViewHolder(view);
        // Runs again for every holder created, reassigning the same field each time.
        appPref = AppPref.getInstance(context);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each entry holds the time prefix followed by one '0'/'1' flag per day, Monday first, from index 2
        final String strCheckBoxes = appPref.getValue("silentHours", "").trim().split(",")[position].trim();
        // The preference list needs at least as many entries as lstTime, each at least 9
        // characters long; otherwise the split indexing or a charAt below throws.
        holder.ctvTime.setText(lstTime.get(position).getCtvTime());

        // Listeners left from a previous bind are removed first; otherwise setChecked below would
        // fire them and report a recycled row's old position as a user change.
        holder.cbMonday.setOnCheckedChangeListener(null);
        holder.cbTuesday.setOnCheckedChangeListener(null);
        holder.cbWednesday.setOnCheckedChangeListener(null);
        holder.cbThursday.setOnCheckedChangeListener(null);
        holder.cbFriday.setOnCheckedChangeListener(null);
        holder.cbSaturday.setOnCheckedChangeListener(null);
        holder.cbSunday.setOnCheckedChangeListener(null);


        // All seven flags set to '1' mark the row selected, and any '0' clears it; for example
        // "1111110" (Sunday off) gives false.
        if (strCheckBoxes.substring(2).equals("1111111")) {
            lstTime.get(position).setIsSelected(true);
        } else {
            lstTime.get(position).setIsSelected(false);
        }

        // Any character other than '0' counts as checked, so only '0' unchecks a day. Index 2 is
        // Monday, up to index 8 for Sunday.
        if (strCheckBoxes.charAt(2) == '0') {
            holder.cbMonday.setChecked(false);
            lstTime.get(position).setCbMonday(false);
        } else {
            holder.cbMonday.setChecked(true);
            lstTime.get(position).setCbMonday(true);
        }
        if (strCheckBoxes.charAt(3) == '0') {
            holder.cbTuesday.setChecked(false);
            lstTime.get(position).setCbTuesday(false);
        } else {
            holder.cbTuesday.setChecked(true);
            lstTime.get(position).setCbTuesday(true);
        }
        if (strCheckBoxes.charAt(4) == '0') {
            holder.cbWednesday.setChecked(false);
            lstTime.get(position).setCbWednesday(false);
        } else {
            holder.cbWednesday.setChecked(true);
            lstTime.get(position).setCbWednesday(true);
        }
        if (strCheckBoxes.charAt(5) == '0') {
            holder.cbThursday.setChecked(false);
            lstTime.get(position).setCbThursday(false);
        } else {
            holder.cbThursday.setChecked(true);
            lstTime.get(position).setCbThursday(true);
        }
        if (strCheckBoxes.charAt(6) == '0') {
            holder.cbFriday.setChecked(false);
            lstTime.get(position).setCbFriday(false);
        } else {
            holder.cbFriday.setChecked(true);
            lstTime.get(position).setCbFriday(true);
        }
        if (strCheckBoxes.charAt(7) == '0') {
            holder.cbSaturday.setChecked(false);
            lstTime.get(position).setCbSaturday(false);
        } else {
            holder.cbSaturday.setChecked(true);
            lstTime.get(position).setCbSaturday(true);
        }
        if (strCheckBoxes.charAt(8) == '0') {
            holder.cbSunday.setChecked(false);
            lstTime.get(position).setCbSunday(false);
        } else {
            holder.cbSunday.setChecked(true);
            lstTime.get(position).setCbSunday(true);
        }

        // The image is taken from the item as stored; the adapter does not choose it from the
        // flags read above.
        holder.ivSelectAll.setImageDrawable(lstTime.get(position).getIvSelectAll());

        holder.ivSelectAll.setOnClickListener(v -> {
            // Reports only the position; acting on every day at once is left to the listener.
            silentHoursClickable.click(position);
        });

        // Days are numbered 1 for Monday through 7 for Sunday. isChecked is not passed on, so the
        // listener must find the new state itself.
        holder.cbMonday.setOnCheckedChangeListener((buttonView, isChecked) -> {
            silentHoursClickable.checked(position, 1);
        });

        holder.cbTuesday.setOnCheckedChangeListener((buttonView, isChecked) -> {
            silentHoursClickable.checked(position, 2);
        });

        holder.cbWednesday.setOnCheckedChangeListener((buttonView, isChecked) -> {
            silentHoursClickable.checked(position, 3);
        });

        holder.cbThursday.setOnCheckedChangeListener((buttonView, isChecked) -> {
            silentHoursClickable.checked(position, 4);
        });

        holder.cbFriday.setOnCheckedChangeListener((buttonView, isChecked) -> {
            silentHoursClickable.checked(position, 5);
        });

        holder.cbSaturday.setOnCheckedChangeListener((buttonView, isChecked) -> {
            silentHoursClickable.checked(position, 6);
        });

        holder.cbSunday.setOnCheckedChangeListener((buttonView, isChecked) -> {
            silentHoursClickable.checked(position, 7);
        });
    }

    @Override
    public int getItemCount() {
        return lstTime.size();
    }

    /**
     * Swaps the list by reference, and the new list must line up by position with the preference
     * entries.
     */
    public void updateData(List<SilentHoursListData> lstTime) {
        this.lstTime = lstTime;
        notifyDataSetChanged();
    }

    /**
     * Replaces one item but still redraws every row, not just pos.
     */
    public void updateDataItem(int pos, SilentHoursListData data) {
        lstTime.set(pos, data);
        notifyDataSetChanged();
    }

    public List<SilentHoursListData> getData() {
        return lstTime;
    }


    public interface SilentHoursClickable {
        void click(int position);

        /**
         * whichCheck is the day number, from 1 for Monday to 7 for Sunday, as sent by
         * onBindViewHolder.
         */
        void checked(int position, int whichCheck);
    }

    public SilentHoursAdapter(List<SilentHoursListData> lstTime, Context context, SilentHoursClickable silentHoursClickable) {
        this.lstTime = lstTime;
        this.context = context;
        this.silentHoursClickable = silentHoursClickable;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ctvTime)
        AppCompatTextView ctvTime;
        @BindView(R.id.cbMonday)
        CheckBox cbMonday;
        @BindView(R.id.cbTuesday)
        CheckBox cbTuesday;
        @BindView(R.id.cbWednesday)
        CheckBox cbWednesday;
        @BindView(R.id.cbThursday)
        CheckBox cbThursday;
        @BindView(R.id.cbFriday)
        CheckBox cbFriday;
        @BindView(R.id.cbSaturday)
        CheckBox cbSaturday;
        @BindView(R.id.cbSunday)
        CheckBox cbSunday;
        @BindView(R.id.ivSelectAll)
        ImageView ivSelectAll;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
