/*
 * Shows one row per TimeListModel. Each row has a time label, seven weekday checkboxes and a
 * select-all image. The checkbox states do not come from the list: they are read from the
 * comma-separated "silentHours" preference, whose entry at the same index holds one '0' or non-'0'
 * character per weekday. While binding, the adapter copies those states back into the model
 * objects. User actions go through the TimeClickable callback, which gets the row position and,
 * for a checkbox, a day number from 1 to 7.
 */
package com.symedor.voiceannouncer.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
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
import com.symedor.voiceannouncer.datalayers.model.TimeListModel;
import com.symedor.voiceannouncer.datalayers.storage.AppPref;

import java.util.List;

public class TimeAdapter extends RecyclerView.Adapter<TimeAdapter.ViewHolder> {

    private List<TimeListModel> lstTime;
    private Context context;
    private TimeClickable timeClickable;
    /**
     * Filled in onCreateViewHolder, so onBindViewHolder depends on at least one holder having been
     * created first.
     */
    private AppPref appPref;

    public TimeAdapter(List<TimeListModel> lstTime, Context context, TimeClickable timeClickable) {
        this.lstTime = lstTime;
        this.context = context;
        this.timeClickable = timeClickable;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_time_checkboxes,
                parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // Fetched again on every new holder. AppPref.getInstance returns whatever that class
        // provides for the context given to the constructor.
        appPref = AppPref.getInstance(context);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // The whole preference is trimmed, split on commas and indexed by row, and then the chosen
        // entry is trimmed. The preference must have at least getItemCount() entries, or indexing
        // throws ArrayIndexOutOfBoundsException. Each entry must be at least nine characters long
        // for charAt(2) to charAt(8) to work.
        final String silentHours = appPref.getValue("silentHours", "").trim().split(",")[position].trim();

        holder.ctvTime.setText(lstTime.get(position).getCtvTime());

        // Listeners are removed before setChecked runs. On a recycled holder, the old listeners
        // would otherwise report these programmatic changes through timeClickable.checked as if
        // the user had tapped.
        holder.cbMonday.setOnCheckedChangeListener(null);
        holder.cbTuesday.setOnCheckedChangeListener(null);
        holder.cbWednesday.setOnCheckedChangeListener(null);
        holder.cbThursday.setOnCheckedChangeListener(null);
        holder.cbFriday.setOnCheckedChangeListener(null);
        holder.cbSaturday.setOnCheckedChangeListener(null);
        holder.cbSunday.setOnCheckedChangeListener(null);

        // The row counts as fully selected only when everything after the first two characters is
        // exactly seven '1's. Any shorter, longer or mixed tail clears the flag.
        if (silentHours.substring(2).equals("1111111")) {
            lstTime.get(position).setIsSelected(true);
        } else {
            lstTime.get(position).setIsSelected(false);
        }

        // Characters 2 to 8 map to Monday through Sunday. Only '0' means unchecked, so any other
        // character counts as checked. For a tail of "1010000", Monday and Wednesday end up
        // checked, the other five days unchecked, and isSelected is false.
        if (silentHours.charAt(2) == '0') {
            holder.cbMonday.setChecked(false);
            lstTime.get(position).setCbMonday(false);
        } else {
            holder.cbMonday.setChecked(true);
            lstTime.get(position).setCbMonday(true);
        }

        if (silentHours.charAt(3) == '0') {
            holder.cbTuesday.setChecked(false);
            lstTime.get(position).setCbTuesday(false);
        } else {
            holder.cbTuesday.setChecked(true);
            lstTime.get(position).setCbTuesday(true);
        }

        if (silentHours.charAt(4) == '0') {
            holder.cbWednesday.setChecked(false);
            lstTime.get(position).setCbWednesday(false);
        } else {
            holder.cbWednesday.setChecked(true);
            lstTime.get(position).setCbWednesday(true);
        }

        if (silentHours.charAt(5) == '0') {
            holder.cbThursday.setChecked(false);
            lstTime.get(position).setCbThursday(false);
        } else {
            holder.cbThursday.setChecked(true);
            lstTime.get(position).setCbThursday(true);
        }

        if (silentHours.charAt(6) == '0') {
            holder.cbFriday.setChecked(false);
            lstTime.get(position).setCbFriday(false);
        } else {
            holder.cbFriday.setChecked(true);
            lstTime.get(position).setCbFriday(true);
        }

        if (silentHours.charAt(7) == '0') {
            holder.cbSaturday.setChecked(false);
            lstTime.get(position).setCbSaturday(false);
        } else {
            holder.cbSaturday.setChecked(true);
            lstTime.get(position).setCbSaturday(true);
        }

        if (silentHours.charAt(8) == '0') {
            holder.cbSunday.setChecked(false);
            lstTime.get(position).setCbSunday(false);
        } else {
            holder.cbSunday.setChecked(true);
            lstTime.get(position).setCbSunday(true);
        }

        // The select-all icon comes from the model, not from the preference. Clicking it only
        // calls the callback, so the adapter itself changes nothing.
        holder.ivSelectAll.setImageDrawable(lstTime.get(position).getIvSelectAll());

        holder.ivSelectAll.setOnClickListener(v -> timeClickable.click(position));

        // Listeners are attached after the states are set. The day numbers 1 to 7 follow the
        // Monday-to-Sunday order used for the characters above. The isChecked value is not passed
        // on.
        holder.cbMonday.setOnCheckedChangeListener((buttonView, isChecked) -> timeClickable.checked(position, 1));

        holder.cbTuesday.setOnCheckedChangeListener((buttonView, isChecked) -> timeClickable.checked(position, 2));

        holder.cbWednesday.setOnCheckedChangeListener((buttonView, isChecked) -> timeClickable.checked(position, 3));

        holder.cbThursday.setOnCheckedChangeListener((buttonView, isChecked) -> timeClickable.checked(position, 4));

        holder.cbFriday.setOnCheckedChangeListener((buttonView, isChecked) -> timeClickable.checked(position, 5));

        holder.cbSaturday.setOnCheckedChangeListener((buttonView, isChecked) -> timeClickable.checked(position, 6));

        holder.cbSunday.setOnCheckedChangeListener((buttonView, isChecked) -> timeClickable.checked(position, 7));
    }

    @Override
    public int getItemCount() {
        return lstTime.size();
    }

    /**
     * Replaces the list reference and redraws every row. The weekday states still come from the
     * preference.
     */
    public void updateData(List<TimeListModel> timeListModelList) {
        this.lstTime = timeListModelList;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, including the day flags written during binding.
     */
    public List<TimeListModel> getData() {
        return lstTime;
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

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public interface TimeClickable {
        void click(int position);

        /**
         * dayPosition runs from 1 for Monday to 7 for Sunday.
         */
        void checked(int adapterPosition, int dayPosition);
    }
}
