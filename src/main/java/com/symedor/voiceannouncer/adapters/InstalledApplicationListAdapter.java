package com.symedor.voiceannouncer.adapters;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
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
import com.symedor.voiceannouncer.datalayers.model.InstalledAppsData;
import com.symedor.voiceannouncer.utils.StaticUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the launcher apps with icon, name and a tick for the selected ones. A tap on a row goes
 * to ApplicationClickable, which toggles the selection.
 */
public class InstalledApplicationListAdapter extends RecyclerView.Adapter<InstalledApplicationListAdapter.ViewHolder> {
    private List<InstalledAppsData> lstApps;
    private Context context;
    private ApplicationClickable applicationClickable;

    public InstalledApplicationListAdapter(List<InstalledAppsData> lstApps, Context context, ApplicationClickable applicationClickable) {
        this.lstApps = lstApps == null ? new ArrayList<>() : lstApps;
        this.context = context;
        this.applicationClickable = applicationClickable;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_installed_app, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        InstalledAppsData installedAppsData = lstApps.get(position);
        holder.tvAppName.setText(installedAppsData.getAppName());
        holder.ivAppIcon.setImageDrawable(StaticUtils.getImage(context, installedAppsData.getAppIcon()));
        holder.cbAppSelected.setChecked(installedAppsData.getIsSelected() == 1);

        holder.llApp.setOnClickListener(view -> {
            // The position is read at tap time, so rows moved since binding report their own.
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION) {
                applicationClickable.click(adapterPosition, lstApps.get(adapterPosition));
            }
        });
    }

    @Override
    public int getItemCount() {
        return lstApps.size();
    }

    /**
     * Shows this list itself, not a copy, and redraws every row.
     */
    public void updateData(List<InstalledAppsData> lstApps) {
        this.lstApps = lstApps == null ? new ArrayList<>() : lstApps;
        notifyDataSetChanged();
    }

    /**
     * Appends the apps after the rows already shown. The adapter then holds a new list, so the
     * lists passed to it earlier are left as they were.
     */
    public void addData(List<InstalledAppsData> lstNewApps) {
        List<InstalledAppsData> merged = new ArrayList<>(lstApps);
        if (lstNewApps != null) {
            merged.addAll(lstNewApps);
        }
        lstApps = merged;
        notifyDataSetChanged();
    }

    /**
     * Replaces the app at this position and redraws its row.
     */
    public void updateDataItem(int position, InstalledAppsData installedAppsData) {
        if (position >= 0 && position < lstApps.size()) {
            lstApps.set(position, installedAppsData);
            notifyItemChanged(position);
        }
    }

    public interface ApplicationClickable {
        void click(int position, InstalledAppsData installedAppsData);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.llApp)
        LinearLayout llApp;
        @BindView(R.id.ivAppIcon)
        ImageView ivAppIcon;
        @BindView(R.id.tvAppName)
        AppCompatTextView tvAppName;
        @BindView(R.id.cbAppSelected)
        AppCompatCheckBox cbAppSelected;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
