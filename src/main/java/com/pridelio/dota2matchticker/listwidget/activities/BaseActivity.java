package com.pridelio.dota2matchticker.listwidget.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.pridelio.dota2matchticker.listwidget.R;
import com.pridelio.dota2matchticker.listwidget.fragments.SteamStatusDialogFragment;

/**
 * Base of the app's screens: sets the layout's toolbar as the action bar, fills the navigation
 * drawer when the layout has one, and loads the banner ad on request.
 */
public class BaseActivity extends AppCompatActivity {

    // Navigation drawer rows, in display order.
    protected static final int NAVDRAWER_ITEM_NEWS = 0;
    protected static final int NAVDRAWER_ITEM_TEAMS = 1;
    protected static final int NAVDRAWER_ITEM_TOURNAMENTS = 2;
    protected static final int NAVDRAWER_ITEM_STEAM_STATUS = 3;
    protected static final int NAVDRAWER_ITEM_SETTINGS = 4;
    protected static final int NAVDRAWER_ITEM_INVALID = -1;

    private static final int[] NAVDRAWER_TITLE_RES = new int[]{
            R.string.navdrawer_item_news,
            R.string.navdrawer_item_teams,
            R.string.navdrawer_item_tournaments,
            R.string.navdrawer_item_steam_status,
            R.string.navdrawer_item_settings
    };

    protected Toolbar mActionBarToolbar;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * The toolbar and the drawer are ready once this returns, so subclasses use mActionBarToolbar
     * right after it.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        if (mActionBarToolbar != null) {
            setSupportActionBar(mActionBarToolbar);
            // Marks the title as set, so the window title given in onPostCreate does not replace
            // what the screen puts on mActionBarToolbar.
            getSupportActionBar().setTitle(getTitle());
        }
        setupNavDrawer();
    }

    /**
     * Drawer row of this screen, checked in the drawer. NAVDRAWER_ITEM_INVALID checks none.
     */
    protected int getSelfNavDrawerItem() {
        return NAVDRAWER_ITEM_INVALID;
    }

    private void setupNavDrawer() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (mDrawerLayout == null) {
            return;
        }
        mDrawerList = (ListView) findViewById(R.id.navdrawer_list);

        String[] titles = new String[NAVDRAWER_TITLE_RES.length];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = getString(NAVDRAWER_TITLE_RES[i]);
        }
        mDrawerList.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_activated_1, titles));
        mDrawerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        markSelfNavDrawerItem();
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onNavDrawerItemClicked(position);
            }
        });

        if (mActionBarToolbar != null) {
            // The toggle puts the drawer icon in the toolbar; tapping it opens the drawer.
            mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mActionBarToolbar,
                    R.string.app_name, R.string.app_name);
            mDrawerLayout.addDrawerListener(mDrawerToggle);
        }
    }

    /** Checks only the row of the current screen. */
    private void markSelfNavDrawerItem() {
        int self = getSelfNavDrawerItem();
        if (self >= 0 && self < NAVDRAWER_TITLE_RES.length) {
            mDrawerList.setItemChecked(self, true);
        } else {
            mDrawerList.clearChoices();
            mDrawerList.requestLayout();
        }
    }

    private void onNavDrawerItemClicked(int position) {
        mDrawerLayout.closeDrawer(GravityCompat.START);
        // The tapped row stays checked only if it is this screen.
        markSelfNavDrawerItem();
        if (position == getSelfNavDrawerItem()) {
            return;
        }

        Class<?> target;
        switch (position) {
            case NAVDRAWER_ITEM_NEWS:
                target = NewsActivity.class;
                break;
            case NAVDRAWER_ITEM_TEAMS:
                target = TeamActivity.class;
                break;
            case NAVDRAWER_ITEM_TOURNAMENTS:
                target = TournamentActivity.class;
                break;
            case NAVDRAWER_ITEM_STEAM_STATUS:
                new SteamStatusDialogFragment().show(getSupportFragmentManager(), "steam_status_dialog_frag");
                return;
            case NAVDRAWER_ITEM_SETTINGS:
                target = SettingsActivity.class;
                break;
            default:
                return;
        }
        startActivity(new Intent(this, target));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (mDrawerToggle != null) {
            mDrawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mDrawerToggle != null) {
            mDrawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first.
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Loads a banner into the layout's ad view, if it has one.
     */
    protected void setupAd() {
        AdView adView = (AdView) findViewById(R.id.ad_view);
        if (adView == null) {
            return;
        }
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .addKeyword("Dota")
                .addKeyword("Gaming")
                .addKeyword("Esport")
                .build();
        adView.loadAd(adRequest);
    }
}
