/*
 * Lists HistoryData entries, one row each, with the notification text, its time and its date. The
 * time and date are prefixed with localized words. A tap on a row's delete icon only reports the
 * position through VoiceHistoryClickable. The caller then decides whether to call deleteHistory,
 * which removes the item from the list and redraws.
 */
package com.symedor.voiceannouncer.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.datalayers.model.HistoryData;

import java.util.List;

public class VoiceHistoryListAdapter extends RecyclerView.Adapter<VoiceHistoryListAdapter.ViewHolder> {
    private List<HistoryData> lstVoiceHistory;
    private Context context;
    private VoiceHistoryClickable voiceHistoryClickable;

    public VoiceHistoryListAdapter(List<HistoryData> lstVoiceHistory, Context context, VoiceHistoryClickable voiceHistoryClickable) {
        this.lstVoiceHistory = lstVoiceHistory;
        this.context = context;
        this.voiceHistoryClickable = voiceHistoryClickable;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_announcement_history,
                parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final HistoryData historyData = lstVoiceHistory.get(position);

        holder.tvHistoryText.setText(historyData.getNotificationText());
        // Builds the label as the R.string.at text, one space, and then the stored time string.
        // The date line does the same with R.string.on.
        holder.tvAnnouncementTime.setText(String.format("%s %s", context.getString(R.string.at), historyData.getNotificationTime()));
        holder.tvAnnouncementDate.setText(String.format("%s %s", context.getString(R.string.on), historyData.getNotificationDate()));

        // Only the position is passed on. Nothing is removed here, so the listener must call
        // deleteHistory or updateData for the row to go away.
        holder.ivDeleteHistory.setOnClickListener(view -> voiceHistoryClickable.deleteHistoryClick(position));

    }

    @Override
    public int getItemCount() {
        return lstVoiceHistory.size();
    }

    public void updateData(List<HistoryData> lstVoiceHistory) {
        this.lstVoiceHistory = lstVoiceHistory;
        notifyDataSetChanged();
    }

    /**
     * remove(Object) depends on HistoryData equality and drops only the first match. If nothing
     * matches, the list stays the same, but every row is still redrawn.
     */
    public void deleteHistory(HistoryData historyData) {
        this.lstVoiceHistory.remove(historyData);
        notifyDataSetChanged();
    }

    /**
     * Returns the same list instance the adapter uses, not a copy.
     */
    public List<HistoryData> getData() {
        return lstVoiceHistory;
    }

    public interface VoiceHistoryClickable {
        void deleteHistoryClick(int position);
    }

    /**
     * Declared as an inner (non-static) class, so each holder keeps a reference to its adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ctvHistoryText)
        AppCompatTextView tvHistoryText;
        @BindView(R.id.ivDeleteHistory)
        ImageView ivDeleteHistory;
        @BindView(R.id.tvAnnouncementTime)
        AppCompatTextView tvAnnouncementTime;
        @BindView(R.id.ctvAnnouncementDate)
        AppCompatTextView tvAnnouncementDate;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
