/*
 * Shows a list of InstalledAppsData as RecyclerView rows, each with the app's name, its icon and a
 * delete image. Delete taps go to a caller-supplied ApplicationClickable as a row position. The
 * adapter holds the list by reference: updateData swaps it and redraws every row, and getData
 * returns that same list, so a caller can change it and then refresh.
 */
package com.symedor.voiceannouncer.adapters;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.datalayers.model.InstalledAppsData;
import com.symedor.voiceannouncer.utils.StaticUtils;

import java.util.List;

public class SelectedApplicationListAdapter extends RecyclerView.Adapter<SelectedApplicationListAdapter.ViewHolder> {
    /**
     * Backing list, held by reference; getItemCount reads its size, so it must not be null.
     */
    private List<InstalledAppsData> lstSelectedApps;
    private Context context;
    private ApplicationClickable applicationClickable;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selected_apps, parent, false);
        return new ViewHolder(view);
    }

    public List<InstalledAppsData> getData() {
        return lstSelectedApps;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        InstalledAppsData installedAppsData = lstSelectedApps.get(position);
        holder.ctvSelectedAppName.setText(installedAppsData.getAppName());
        holder.ivSelectedAppImage.setImageDrawable(StaticUtils.getImage(context, installedAppsData.getAppIcon()));
        // The listener captures the position at bind time, so the callback gets the index the row
        // had when it was last bound.
        holder.ivDeleteSelected.setOnClickListener(view -> applicationClickable.click(position));
    }


    @Override
    public int getItemCount() {
        return lstSelectedApps.size();
    }

    public void updateData(List<InstalledAppsData> lstSelectedApps) {
        this.lstSelectedApps = lstSelectedApps;
        // notifyDataSetChanged rebinds every visible row, which also refreshes the positions
        // captured by the delete listeners.
        notifyDataSetChanged();
    }

    /**
     * Receives the position of the row whose delete image was tapped; the adapter does not remove
     * the item itself.
     */
    public interface ApplicationClickable {
        void click(int position);
    }

    public SelectedApplicationListAdapter(List<InstalledAppsData> lstSelectedApps, Context context, ApplicationClickable applicationClickable) {
        this.lstSelectedApps = lstSelectedApps;
        this.context = context;
        this.applicationClickable = applicationClickable;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ivSelectedAppImage)
        ImageView ivSelectedAppImage;
        @BindView(R.id.ctvSelectedAppName)
        AppCompatTextView ctvSelectedAppName;
        @BindView(R.id.ivDeleteSelected)
        ImageView ivDeleteSelected;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the three annotated fields from itemView; onBindViewHolder relies on them
            // being set.
            ButterKnife.bind(this, itemView);
        }
    }

}
