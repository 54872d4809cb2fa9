/*
 * Builds the news screen on top of BaseActivity.setContentView, which supplies the toolbar and the
 * drawer. The toolbar title is then cleared, and a spinner of news sources is added to the toolbar
 * instead. The spinner's selection listener is the news fragment declared in the layout, so that
 * fragment handles each pick rather than this activity. A banner ad is loaded last.
 */
package com.pridelio.dota2matchticker.listwidget.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Spinner;

import com.pridelio.dota2matchticker.listwidget.R;
import com.pridelio.dota2matchticker.listwidget.customs.TwoLineSpinnerAdapter;
import com.pridelio.dota2matchticker.listwidget.fragments.D2NewsFragment;

/**
 * The news screen and the app's entry point. The toolbar spinner picks the news source
 * (Reddit, Dota 2 blog, GosuGamers) that D2NewsFragment shows.
 */
public class NewsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        // Cleared so the spinner added below, not the activity label, fills the toolbar.
        mActionBarToolbar.setTitle(null);
        // Zero resources turn off the window animation as this screen opens, including from the
        // drawer.
        overridePendingTransition(0, 0);

        // The fragment comes from the layout inflated above, so this must follow setContentView.
        Fragment d2newsFragment = getSupportFragmentManager().findFragmentById(R.id.news_fragment);
        trySetUpActionBarSpinner(d2newsFragment);

        // Set up admob ads
        setupAd();
    }

    @Override
    protected int getSelfNavDrawerItem() {
        // Navigation drawer item for news
        return NAVDRAWER_ITEM_NEWS;
    }

    private void trySetUpActionBarSpinner(Fragment newsFragment) {
        // Positions 0, 1, 2 are the fragment's loader ids.
        TwoLineSpinnerAdapter spinnerAdapter =
                new TwoLineSpinnerAdapter(
                        /* context */ this,
                        android.R.layout.simple_spinner_item,
                        getResources().getStringArray(R.array.news_type),
                        getString(R.string.navdrawer_item_news));

        View spinnerContainer = LayoutInflater.from(this).inflate(
                R.layout.toolbar_actionbar_spinner, mActionBarToolbar, false);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        mActionBarToolbar.addView(spinnerContainer, lp);
        Spinner spinner = (Spinner) spinnerContainer.findViewById(R.id.actionbar_spinner);
        spinner.setAdapter(spinnerAdapter);
        // The cast requires the layout's news fragment to be a D2NewsFragment.
        spinner.setOnItemSelectedListener((D2NewsFragment) newsFragment);
    }
}
