/*
 * Shows the announcement history stored in TblHistory as a divided list, with an empty-state view,
 * a banner ad and an interstitial ad. The adapter is created first over an empty list and is then
 * filled from the table in onCreate. After each change, lstHistory is re-pointed at the adapter's
 * own list, so positions reported by the adapter index the same data. Deleting an entry removes it
 * from the table by id and then from the adapter.
 */
package com.symedor.voiceannouncer.screens;

import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.adapters.VoiceHistoryListAdapter;
import com.symedor.voiceannouncer.datalayers.model.HistoryData;
import com.symedor.voiceannouncer.datalayers.storage.tables.TblHistory;
import com.symedor.voiceannouncer.interfaces.Complete;
import com.symedor.voiceannouncer.utils.AdUtils;
import com.symedor.voiceannouncer.utils.view.CustomRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class HistoryScreen extends BaseScreen implements VoiceHistoryListAdapter.VoiceHistoryClickable, Complete {

    @BindView(R.id.rvAnnouncementHistory)
    CustomRecyclerView rvAnnouncementHistory;

    @BindView(R.id.llEmptyViewMain)
    LinearLayout llEmptyViewMain;

    @BindView(R.id.rlAds)
    RelativeLayout rlAds;

    TblHistory historyTable;
    @BindView(R.id.ctvToolbarText)
    AppCompatTextView ctvToolbarText;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ctvReset)
    AppCompatTextView ctvReset;
    @BindView(R.id.ctvPreset)
    AppCompatTextView ctvPreset;
    @BindView(R.id.ivShare)
    ImageView ivShare;
    @BindView(R.id.ivRate)
    ImageView ivRate;
    private VoiceHistoryListAdapter historyAdapter;
    /**
     * Starts empty and is handed to the adapter in setAdapter; after the load and after each
     * delete it is replaced by the adapter's current list.
     */
    private List<HistoryData> lstHistory = new ArrayList<>();

    @Override
    protected Integer getLayoutResId() {
        return R.layout.screen_history;
    }

    @Override
    protected Complete getCompleteCallback() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The bound views are used right after this call, so they must be set by the time
        // super.onCreate returns.
        super.onCreate(savedInstanceState);

        AdUtils.loadInterstitial(this);
        AdUtils.displayBanner(rlAds, this);

        setSupportActionBar(toolbar);
        // The title text and the hiding of the rate, share, preset and reset controls happen only
        // when an action bar is present.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            ctvToolbarText.setText(getString(R.string.title_activity_announcement_history));
            ivRate.setVisibility(View.GONE);
            ivShare.setVisibility(View.GONE);
            ctvPreset.setVisibility(View.GONE);
            ctvReset.setVisibility(View.GONE);
        }

        rvAnnouncementHistory.setHasFixedSize(false);
        setAdapter();

        historyTable = new TblHistory(HistoryScreen.this);
        lstHistory.clear();
        // setAdapter has already run, so the loaded rows are pushed into the existing adapter
        // rather than passed to its constructor.
        lstHistory = historyTable.getAllDataFromDetails();
        historyAdapter.updateData(lstHistory);
        // Re-syncing keeps deleteHistoryClick's lstHistory.get(pos) aligned with the adapter's
        // rows.
        lstHistory = historyAdapter.getData();
        rvAnnouncementHistory.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rvAnnouncementHistory.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Routes the toolbar's up arrow through onBackPressed, so it also shows the
                // interstitial.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void deleteHistoryClick(int pos) {
        // pos comes from the adapter. The row is deleted from the table by its id before it is
        // removed from the adapter, and then lstHistory is re-synced. For example, deleting pos 0
        // of three rows leaves two rows, now at positions 0 and 1.
        HistoryData historyData = lstHistory.get(pos);
        historyTable.removeDataFromTable(historyData.getId());
        historyAdapter.deleteHistory(historyData);
        lstHistory = historyAdapter.getData();
    }

    private void setAdapter() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        rvAnnouncementHistory.setLayoutManager(mLayoutManager);
        rvAnnouncementHistory.setEmptyView(llEmptyViewMain);
        historyAdapter = new VoiceHistoryListAdapter(lstHistory, this, this);
        rvAnnouncementHistory.setAdapter(historyAdapter);
        rvAnnouncementHistory.setEmptyData(getString(R.string.no_data_title_text), getString(R.string.no_history), R.drawable.ic_cloud_sad, false);
    }

    @Override
    public void onBackPressed() {
        AdUtils.displayInterstitial(this);
        super.onBackPressed();
    }

    @Override
    public void onComplete() {
        // When the Complete callback fires, both ads are loaded again.
        AdUtils.loadInterstitial(this);
        AdUtils.displayBanner(rlAds, this);
    }
}
