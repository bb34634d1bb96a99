/*
 * Hosts two contact lists, all contacts and selected contacts, in a ViewPager with matching tabs
 * and one shared search field. onCreate attaches the search watcher, then builds the two fragments
 * and the pager adapter. Each text change goes through onEditTextChange, which trims the text and
 * passes it to whichever fragment selectedTab names. Changing tabs clears the search box on both
 * sides of the selectedTab update, so both the old and the new list are left unfiltered.
 */
package com.symedor.voiceannouncer.screens;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;

import butterknife.BindView;
import butterknife.OnClick;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.adapters.ContactPagerAdapter;
import com.symedor.voiceannouncer.fragments.MessageContactListFragmentScreen;
import com.symedor.voiceannouncer.fragments.MessageSelectedContactFragmentScreen;
import com.symedor.voiceannouncer.interfaces.Complete;

/**
 * Two tabs, all contacts and selected contacts, share one search box. Search text goes only to the
 * fragment of the tab last recorded in selectedTab.
 */
public class MessageContactsScreens extends BaseScreen implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener
{
    @BindView(R.id.tlApplications)
    TabLayout tlApplications;
    @BindView(R.id.vpAppsSelection)
    ViewPager vpAppsSelection;
    @BindView(R.id.edtSearch)
    AppCompatEditText edtSearch;
    private ContactPagerAdapter contactPagerAdapter;
    /**
     * Routing key for search text: 0 sends it to contactListFragment, 1 to
     * selectedContactFragment, and any other value drops it.
     */
    private int selectedTab = 0;
    private MessageContactsScreens instance;
    MessageContactListFragmentScreen contactListFragment;
    MessageSelectedContactFragmentScreen selectedContactFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The watcher only calls into the fragments when the text changes. That cannot happen
        // before onCreate returns, and by then setViewPagerAdapter has assigned both fragments.
        search();
        setViewPagerAdapter();
    }

    @OnClick(R.id.ivNavigation)
    public void onViewClicked() {
        finish();
    }

    private void setViewPagerAdapter()
    {
        // Positions 0 and 1 here, the order of addFragment below and the case values in
        // onEditTextChange must all agree, or search text reaches the wrong list.
        contactListFragment = pageFragment(vpAppsSelection, 0, new MessageContactListFragmentScreen());
        selectedContactFragment =pageFragment(vpAppsSelection, 1, new MessageSelectedContactFragmentScreen());

        contactPagerAdapter = new ContactPagerAdapter(getSupportFragmentManager());
        contactPagerAdapter.addFragment(contactListFragment, getString(R.string.all_contact));
        contactPagerAdapter.addFragment(selectedContactFragment, getString(R.string.select_contact));

        vpAppsSelection.setAdapter(contactPagerAdapter);

        // Tabs are built from the adapter's page titles in insertion order, all contacts first.
        // This screen's listener is added after that, alongside the one the TabLayout installs for
        // itself.
        tlApplications.setupWithViewPager(vpAppsSelection);
        tlApplications.addOnTabSelectedListener(this);
    }

    private void search()
    {
        edtSearch.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Fires for every edit, including the programmatic setText("") clears, and always
                // passes the whole current text rather than the changed span.
                onEditTextChange(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public MessageContactsScreens newInstance()
    {
        if (instance == null)
        {
            instance = new MessageContactsScreens();
        }
        return instance;
    }

    @Override
    protected Integer getLayoutResId() {
        return R.layout.screen_message_contacts;
    }

    @Override
    protected Complete getCompleteCallback() {
        return null;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab)
    {
        // setText triggers onTextChanged, which is routed by selectedTab. This first clear
        // resets the filter of the tab being left. The clear after the index update resets the
        // filter of the new tab.
        edtSearch.setText("");
        vpAppsSelection.setCurrentItem(tab.getPosition());
        selectedTab = tab.getPosition();
        edtSearch.setText("");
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

    @Override
    public void onPageSelected(int position)
    {
        // Same clear, update, clear sequence as onTabSelected, keyed by the page index instead of
        // the tab position.
        edtSearch.setText("");
        vpAppsSelection.setCurrentItem(position);
        selectedTab = position;
        edtSearch.setText("");
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void onEditTextChange(String typedString)
    {
        // Trimming means "  Ann " filters as "Ann", and text of only spaces reaches the fragment
        // as an empty string.
        switch (selectedTab)
        {
            case 0:
                contactListFragment.onSearchTextChange(typedString.trim());
                break;
            case 1:
                selectedContactFragment.onSearchTextChange(typedString.trim());
                break;
        }
    }
}
