/*
 * Runs a contacts screen with two pager pages: the full contact list at position 0 and the
 * selected contacts at position 1. A tab tap or a page change goes through the same steps: hide
 * the keyboard, close the search bar, store the position in selectedTab, clear the search text,
 * then switch the toolbar between the select-all label and the delete-all icon. Text typed in
 * edtSearch is trimmed and sent to whichever fragment selectedTab names. changeFlag marks the list
 * fragment for a reset the next time position 0 is shown, and hideDeleteButton hides the
 * delete-all icon.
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
import com.symedor.voiceannouncer.datalayers.storage.tables.TblCallContact;
import com.symedor.voiceannouncer.fragments.ContactListFragmentScreen;
import com.symedor.voiceannouncer.fragments.SelectedContactFragmentScreen;
import com.symedor.voiceannouncer.interfaces.Complete;
import com.symedor.voiceannouncer.utils.PopUtils;
import com.symedor.voiceannouncer.utils.StaticUtils;

public class ContactsScreens extends BaseScreen implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener {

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

    private ContactPagerAdapter contactPagerAdapter;
    /**
     * Position of the shown page, 0 for the full list and 1 for selected contacts; it decides
     * which fragment receives search text and which toolbar actions appear. It is 0 until the
     * first selection event.
     */
    int selectedTab;
    ContactListFragmentScreen contactListFragment;
    SelectedContactFragmentScreen selectedFragment;
    /**
     * Set by changeFlag and cleared the first time position 0 is shown afterwards, so each
     * changeFlag call leads to one resetValue call.
     */
    boolean needsReset = false;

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
        // The watcher fires on every text change, including the setText("") calls in this class,
        // so each clear also sends an empty search to a fragment.
        search();
        tvTitle.setText(R.string.txt_contact);
        setViewPagerAdapter();
    }

    private void search() {
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                //do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onEditTextChange(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

                //do nothing
            }
        });
    }

    /**
     * Only 0 and 1 are handled, and any other value is ignored. Input such as "  ann " reaches the
     * fragment as "ann".
     */
    private void onEditTextChange(String searchText) {
        switch (selectedTab) {
            case 0:
                contactListFragment.onSearchTextChange(searchText.trim());
                break;
            case 1:
                selectedFragment.onSearchTextChange(searchText.trim());
                break;
        }
    }

    private void setViewPagerAdapter() {
        // The instances kept in these fields are the ones added to the adapter below, so search,
        // reset, select-all and delete-all calls reach the pages the user sees.
        contactListFragment = pageFragment(vpAppsSelection, 0, new ContactListFragmentScreen());
        selectedFragment = pageFragment(vpAppsSelection, 1, new SelectedContactFragmentScreen());
        contactPagerAdapter = new ContactPagerAdapter(getSupportFragmentManager());
        // Insertion order sets the page positions, list first at 0 and selected second at 1,
        // matching the switch in onEditTextChange.
        contactPagerAdapter.addFragment(contactListFragment, getString(R.string.all_contact));
        contactPagerAdapter.addFragment(selectedFragment, getString(R.string.select_contact));
        vpAppsSelection.setAdapter(contactPagerAdapter);
        tlApplications.setupWithViewPager(vpAppsSelection);
        tlApplications.addOnTabSelectedListener(this);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        StaticUtils.hideKeyboard(this, edtSearch);
        // Runs while selectedTab still holds the previous tab, so the icons it restores may suit
        // that tab; the branch further down then sets them for the new tab.
        closeSearchView();
        vpAppsSelection.setCurrentItem(tab.getPosition());
        selectedTab = tab.getPosition();
        // selectedTab is already updated, so the watcher sends this empty search to the newly
        // shown fragment and clears its filter.
        edtSearch.setText("");

        if (needsReset && tab.getPosition()== 0) {
            needsReset = false;
            contactListFragment.resetValue();
        }

        // Position 0 shows the select-all label and hides delete-all. Any other position hides the
        // label and shows delete-all only when the selected-contacts table has rows; with no rows
        // ivAll keeps its current visibility.
        if (tab.getPosition() == 0) {
            ivAll.setVisibility(View.GONE);
            tvSelectAll.setVisibility(View.VISIBLE);
        } else {
            TblCallContact tblCallContact = new TblCallContact(this);
            if (tblCallContact.getDataFromSelected().size() != 0) {
                ivAll.setVisibility(View.VISIBLE);
            }
            tvSelectAll.setVisibility(View.GONE);
        }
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
     * Mirrors onTabSelected step for step, with the pager position in place of the tab position.
     */
    @Override
    public void onPageSelected(int position) {
        StaticUtils.hideKeyboard(this, edtSearch);
        closeSearchView();
        vpAppsSelection.setCurrentItem(position);
        selectedTab = position;
        edtSearch.setText("");

        if (needsReset&&position==0) {
            needsReset = false;
            contactListFragment.resetValue();
        }

        if (position == 0) {
            ivAll.setVisibility(View.GONE);
            tvSelectAll.setVisibility(View.VISIBLE);
        } else {
            TblCallContact tblCallContact = new TblCallContact(this);
            if (tblCallContact.getDataFromSelected().size() != 0) {
                ivAll.setVisibility(View.VISIBLE);
            }
            tvSelectAll.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @OnClick(R.id.ivNavigation)
    public void onViewClicked() {
        finish();
    }

    @OnClick({R.id.ivAll, R.id.ivSearch, R.id.ivClose, R.id.tvSelectAll})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivAll:
                // Nothing is deleted until the user confirms in the dialog; only then is the icon
                // hidden and selectedFragment told to delete everything.
                PopUtils.showDialogForDelete(this, getString(R.string.txt_delete_all_alert_message_for_Contact), onDeleteClick -> {
                    ivAll.setVisibility(View.GONE);
                    selectedFragment.deleteAll();
                });
                break;

            case R.id.ivClose:
                closeSearchView();
                break;

            case R.id.ivSearch:
                // Opening search hides all three actions; closeSearchView brings back the ones
                // that fit selectedTab.
                rlSearch.setVisibility(View.VISIBLE);
                ivAll.setVisibility(View.GONE);
                ivSearch.setVisibility(View.GONE);
                tvSelectAll.setVisibility(View.GONE);
                break;

            case R.id.tvSelectAll:
                // The toggle state lives in the label text: if it reads select_all, every contact
                // is selected and the label flips to txt_unselect_all; any other text unselects
                // all and sets the label back to select_all.
                if (tvSelectAll.getText().toString().equals(getString(R.string.select_all))) {
                    contactListFragment.ChangeSelectionForAll(true);
                    tvSelectAll.setText(R.string.txt_unselect_all);
                } else {
                    contactListFragment.ChangeSelectionForAll(false);
                    tvSelectAll.setText(R.string.select_all);
                }
                break;
        }
    }

    private void closeSearchView() {
        // Does nothing when the search bar is already hidden, so tab changes with search closed
        // leave the text and icons alone.
        if (rlSearch.getVisibility() == View.VISIBLE) {
            edtSearch.setText("");
            rlSearch.setVisibility(View.GONE);
            ivSearch.setVisibility(View.VISIBLE);

            if (selectedTab == 0) {
                ivAll.setVisibility(View.GONE);
                tvSelectAll.setVisibility(View.VISIBLE);
            } else {
                TblCallContact tblCallContact = new TblCallContact(this);
                if (tblCallContact.getDataFromSelected().size() != 0) {
                    ivAll.setVisibility(View.VISIBLE);
                }
                tvSelectAll.setVisibility(View.GONE);
            }
        }
    }

    public void changeFlag() {
        needsReset = true;
    }

    public void hideDeleteButton() {
        ivAll.setVisibility(View.GONE);
    }
}
