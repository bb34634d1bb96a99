/*
 * Lets the user browse installed apps and build a selected set, using a ViewPager of two fragments
 * kept in step with a TabLayout, plus a search bar and header buttons. Every keystroke in the
 * search box goes to whichever fragment selectedTab names. Switching tab or page hides the
 * keyboard, closes search, clears the text and resets the header: "select all" on tab 0, and on
 * tab 1 a delete-all icon only when TblInstalledApplications reports selected rows. changeFlag,
 * changeSelectionView and hideDeleteButton are public hooks that other code uses to update this
 * header. A flag set through changeFlag makes the next switch to tab 0 call resetValue on the
 * all-apps fragment.
 */
package com.symedor.voiceannouncer.screens;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.adapters.ContactPagerAdapter;
import com.symedor.voiceannouncer.datalayers.storage.tables.TblInstalledApplications;
import com.symedor.voiceannouncer.fragments.ApplicationsFragmentScreen;
import com.symedor.voiceannouncer.fragments.SelectedApplicationFragmentScreen;
import com.symedor.voiceannouncer.interfaces.Complete;
import com.symedor.voiceannouncer.utils.PopUtils;
import com.symedor.voiceannouncer.utils.StaticUtils;

/**
 * Has two tabs: all apps at index 0 and selected apps at index 1. selectedTab mirrors the
 * current index so search text reaches the visible list.
 */
public class AppsScreens extends BaseScreen implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener {
    @BindView(R.id.tlApplications)
    TabLayout tlApplications;
    @BindView(R.id.vpAppsSelection)
    ViewPager vpAppsSelection;
    @BindView(R.id.edtSearch)
    AppCompatEditText edtSearch;
    @BindView(R.id.ivSearch)
    ImageView ivSearch;
    @BindView(R.id.ivAll)
    ImageView ivAll;
    @BindView(R.id.tvSelectAll)
    TextView tvSelectAll;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.ivClose)
    ImageView ivClose;
    @BindView(R.id.rlSearch)
    RelativeLayout rlSearch;
    ApplicationsFragmentScreen applicationsFragment;
    SelectedApplicationFragmentScreen selectedApplicationsFragment;
    private AppsScreens instance;
    /**
     * Holds 0 or 1; onEditTextChange ignores any other value, so text typed then would filter
     * nothing.
     */
    private int selectedTab = 0;
    /**
     * Set by changeFlag and cleared only when tab 0 is shown again, right after resetValue runs.
     */
    boolean valueChangedFlag = false;

    private ContactPagerAdapter contactPagerAdapter;

    @Override
    protected Integer getLayoutResId() {
        return R.layout.screen_applications;
    }

    @Override
    protected Complete getCompleteCallback() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        search();
        setViewPagerAdapter();
    }

    private void setViewPagerAdapter() {
        // The header starts in the tab 0 state because the pager opens on page 0.
        ivAll.setVisibility(View.GONE);
        tvSelectAll.setVisibility(View.VISIBLE);
        // The fields hold what pageFragment returns for indexes 0 and 1, and the same objects are
        // added to the adapter in that order. So page 0 is all apps and page 1 is selected apps,
        // and the search routing relies on that.
        applicationsFragment = pageFragment(vpAppsSelection, 0, new ApplicationsFragmentScreen());
        selectedApplicationsFragment = pageFragment(vpAppsSelection, 1, new SelectedApplicationFragmentScreen());
        contactPagerAdapter = new ContactPagerAdapter(getSupportFragmentManager());
        contactPagerAdapter.addFragment(applicationsFragment, getString(R.string.all_apps));
        contactPagerAdapter.addFragment(selectedApplicationsFragment, getString(R.string.select_apps));
        vpAppsSelection.setAdapter(contactPagerAdapter);
        // setupWithViewPager creates the tabs from the adapter's page titles. The listener is
        // added after it, so selection changes from then on reach onTabSelected.
        tlApplications.setupWithViewPager(vpAppsSelection);
        tlApplications.addOnTabSelectedListener(this);
    }

    private void search() {
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The whole current text is forwarded on every change, not just the typed
                // characters.
                onEditTextChange(s.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    public AppsScreens newInstance() {
        if (instance == null) {
            instance = new AppsScreens();
        }
        return instance;
    }

    private void onEditTextChange(String typedString) {

        // Both fragments receive the text trimmed, so "  mail " searches "mail" and a text of only
        // spaces acts like an empty search.
        switch (selectedTab) {
            case 0:
                applicationsFragment.onSearchTextChange(typedString.trim());
                break;
            case 1:
                selectedApplicationsFragment.onSearchTextChange(typedString.trim());
                break;
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        StaticUtils.hideKeyboard(this, edtSearch);
        // closeSearchView runs while selectedTab still names the old tab, so it may set the header
        // buttons for that tab; the branch at the end then sets them again for the new tab.
        closeSearchView();
        vpAppsSelection.setCurrentItem(tab.getPosition());
        // selectedTab has to be updated before the text is cleared. Clearing fires
        // onTextChanged, and the empty search must go to the newly shown tab.
        selectedTab = tab.getPosition();
        edtSearch.setText("");
        // resetValue runs only when the shown tab is 0. If the flag is set while tab 1 is shown,
        // it stays pending until the user returns to tab 0.
        if (valueChangedFlag) {
            if (tab.getPosition() == 0) {
                valueChangedFlag = false;
                applicationsFragment.resetValue();
            }
        }
        if (tab.getPosition() == 0) {
            ivAll.setVisibility(View.GONE);
            tvSelectAll.setVisibility(View.VISIBLE);
        } else {
            // The table is queried on each switch to tab 1. With zero selected rows, ivAll is not
            // touched and keeps the visibility it had before.
            TblInstalledApplications tblInstalledApplications = new TblInstalledApplications(this);
            if (tblInstalledApplications.getDataFromSelected().size() == 0) {
                // not showing delete all
            } else {
                // showing delete all
                ivAll.setVisibility(View.VISIBLE);
            }
            tvSelectAll.setVisibility(View.GONE);

        }
    }

    public void changeFlag() {
        valueChangedFlag = true;
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Runs the same steps as onTabSelected, in the same order, for a page change.
     */
    @Override
    public void onPageSelected(int position) {
        StaticUtils.hideKeyboard(this, edtSearch);
        closeSearchView();
        vpAppsSelection.setCurrentItem(position);
        selectedTab = position;
        edtSearch.setText("");
        if (valueChangedFlag) {
            if (position == 0) {
                valueChangedFlag = false;
                applicationsFragment.resetValue();
            }
        }
        if (position == 0) {
            ivAll.setVisibility(View.GONE);
            tvSelectAll.setVisibility(View.VISIBLE);
        } else {
            TblInstalledApplications tblInstalledApplications = new TblInstalledApplications(this);
            if (tblInstalledApplications.getDataFromSelected().size() == 0) {
                // not showing delete all
            } else {
                // showing delete all
                ivAll.setVisibility(View.VISIBLE);
            }
            tvSelectAll.setVisibility(View.GONE);

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * The navigation icon has no bound field; its only job is to close this screen.
     */
    @OnClick(R.id.ivNavigation)
    public void onViewClicked() {
        finish();
    }

    @OnClick({R.id.ivAll, R.id.ivClose, R.id.ivSearch, R.id.tvSelectAll})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivAll:
                // Nothing is deleted unless the user confirms the dialog; the icon is hidden
                // before deleteAll runs on the selected-apps fragment.
                PopUtils.showDialogForDelete(this, getString(R.string.txt_delete_all_alert_message), view1 -> {
                    ivAll.setVisibility(View.GONE);
                    selectedApplicationsFragment.deleteAll();
                });

                break;
            case R.id.ivClose:
                closeSearchView();
                break;
            case R.id.ivSearch:
                // Opening search hides every header action, and closeSearchView brings back the
                // ones that suit the current tab.
                rlSearch.setVisibility(View.VISIBLE);
                ivAll.setVisibility(View.GONE);
                ivSearch.setVisibility(View.GONE);
                tvSelectAll.setVisibility(View.GONE);
                break;
            case R.id.tvSelectAll:
                // The label text itself records the state. For example, while it reads select_all
                // a tap calls ChangeSelectionForAll(true) and flips the label to txt_unselect_all,
                // so the next tap unselects.
                if (tvSelectAll.getText().toString().equals(getString(R.string.select_all))) {
                    // select all
                    applicationsFragment.ChangeSelectionForAll(true);
                    tvSelectAll.setText(R.string.txt_unselect_all);
                } else {
                    // unselect all
                    applicationsFragment.ChangeSelectionForAll(false);
                    tvSelectAll.setText(R.string.select_all);
                }
                break;
        }
    }

    /**
     * Lets other code keep the label in step with the list: true shows txt_unselect_all and false
     * shows select_all, and that label decides what the next tap does.
     */
    public void changeSelectionView(boolean state) {
        if (state) {
            tvSelectAll.setText(getString(R.string.txt_unselect_all));
        } else {
            tvSelectAll.setText(getString(R.string.select_all));
        }
    }

    private void closeSearchView() {
        // Returns at once when the search bar is already hidden, so tab switches can call it every
        // time.
        if (rlSearch.getVisibility() == View.VISIBLE) {
            // Clearing the text fires onTextChanged with "", which sends an empty search to the
            // tab named by selectedTab.
            edtSearch.setText("");
            rlSearch.setVisibility(View.GONE);
            ivSearch.setVisibility(View.VISIBLE);
            if (selectedTab == 0) {
                ivAll.setVisibility(View.GONE);
                tvSelectAll.setVisibility(View.VISIBLE);
            } else {
                TblInstalledApplications tblInstalledApplications = new TblInstalledApplications(this);
                if (tblInstalledApplications.getDataFromSelected().size() == 0) {
                    // not showing delete all
                } else {
                    // showing delete all

                    ivAll.setVisibility(View.VISIBLE);
                }
                tvSelectAll.setVisibility(View.GONE);

            }
        }
    }

    /**
     * Hides only the delete-all icon and leaves the other header views as they are.
     */
    public void hideDeleteButton() {
        ivAll.setVisibility(View.GONE);
    }
}
