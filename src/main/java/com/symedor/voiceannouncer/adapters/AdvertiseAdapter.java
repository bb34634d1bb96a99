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
import com.symedor.voiceannouncer.datalayers.model.AdsOfThisCategory;
import com.symedor.voiceannouncer.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the advertised apps from the server ad data, each with its logo and name. What a tap does
 * is left to the screen, through onClickOfAdvItem.
 */
public abstract class AdvertiseAdapter extends RecyclerView.Adapter<AdvertiseAdapter.ViewHolder> {
    private Context context;
    private List<AdsOfThisCategory> lstAds;

    public AdvertiseAdapter(Context context, List<AdsOfThisCategory> lstAds) {
        this.context = context;
        this.lstAds = lstAds == null ? new ArrayList<>() : lstAds;
    }

    /**
     * Called with the tapped row's position and ad.
     */
    public abstract void onClickOfAdvItem(int position, AdsOfThisCategory advItem);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_advertise, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AdsOfThisCategory ad = lstAds.get(position);
        FileUtils.loadImageFromPath(holder.ivAdvLogo, ad.getAppLogo(), ad.getAppName(), holder.tvAdvName, context);

        holder.llAdvItem.setOnClickListener(view -> {
            // The position is read at tap time, so rows moved since binding report their own.
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION) {
                onClickOfAdvItem(adapterPosition, lstAds.get(adapterPosition));
            }
        });
    }

    @Override
    public int getItemCount() {
        return lstAds.size();
    }

    /**
     * Shows this list itself, not a copy, in place of the current rows.
     */
    public void updateList(List<AdsOfThisCategory> lstAds) {
        this.lstAds = lstAds == null ? new ArrayList<>() : lstAds;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.llAdvItem)
        LinearLayout llAdvItem;
        @BindView(R.id.ivAdvLogo)
        ImageView ivAdvLogo;
        @BindView(R.id.tvAdvName)
        AppCompatTextView tvAdvName;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
