package com.symedor.voiceannouncer.adapters;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.datalayers.model.ReminderData;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the reminders with their text, time and date. A tap on a row or its edit icon goes to
 * ReminderClicked.updateClick and the delete icon to deleteClick, each with the row position.
 */
public class ReminderListAdapter extends RecyclerView.Adapter<ReminderListAdapter.ViewHolder> {
    private List<ReminderData> lstReminder;
    private Context context;
    private ReminderClicked reminderClicked;

    public ReminderListAdapter(List<ReminderData> lstReminder, Context context, ReminderClicked reminderClicked) {
        this.lstReminder = lstReminder == null ? new ArrayList<>() : lstReminder;
        this.context = context;
        this.reminderClicked = reminderClicked;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reminder, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ReminderData reminderData = lstReminder.get(position);
        holder.tvReminderName.setText(reminderData.getReminderName());
        // Same "at hh:mm A.M" and "on dd/MM/yyyy" wording as the create dialog.
        holder.tvReminderTime.setText(String.format("%s %s %s", context.getString(R.string.at),
                reminderData.getReminderTime(), reminderData.getAm_pm() == null ? "" : reminderData.getAm_pm()).trim());
        holder.tvReminderDate.setText(String.format("%s %s", context.getString(R.string.on), reminderData.getReminderDate()));

        // Positions are read at tap time, so rows moved since binding report their own.
        View.OnClickListener updateListener = view -> {
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION) {
                reminderClicked.updateClick(adapterPosition);
            }
        };
        holder.llReminder.setOnClickListener(updateListener);
        holder.ivEditReminder.setOnClickListener(updateListener);
        holder.ivDeleteReminder.setOnClickListener(view -> {
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION) {
                reminderClicked.deleteClick(adapterPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        return lstReminder.size();
    }

    /**
     * Returns the list the adapter shows, not a copy.
     */
    public List<ReminderData> getData() {
        return lstReminder;
    }

    /**
     * Shows this list itself, not a copy, in place of the current rows.
     */
    public void updateReminder(List<ReminderData> lstReminder) {
        this.lstReminder = lstReminder == null ? new ArrayList<>() : lstReminder;
        notifyDataSetChanged();
    }

    /**
     * Appends one reminder to the list shown.
     */
    public void addReminder(ReminderData reminderData) {
        lstReminder.add(reminderData);
        notifyItemInserted(lstReminder.size() - 1);
    }

    /**
     * Removes the reminder at this position from the list shown.
     */
    public void deleteReminder(int position) {
        if (position >= 0 && position < lstReminder.size()) {
            lstReminder.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Replaces the reminder at this position and redraws its row.
     */
    public void updateDataItem(int position, ReminderData reminderData) {
        if (position >= 0 && position < lstReminder.size()) {
            lstReminder.set(position, reminderData);
            notifyItemChanged(position);
        }
    }

    public interface ReminderClicked {
        void deleteClick(int position);

        void updateClick(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.llReminder)
        LinearLayout llReminder;
        @BindView(R.id.tvReminderName)
        AppCompatTextView tvReminderName;
        @BindView(R.id.tvReminderTime)
        AppCompatTextView tvReminderTime;
        @BindView(R.id.tvReminderDate)
        AppCompatTextView tvReminderDate;
        @BindView(R.id.ivEditReminder)
        ImageView ivEditReminder;
        @BindView(R.id.ivDeleteReminder)
        ImageView ivDeleteReminder;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
