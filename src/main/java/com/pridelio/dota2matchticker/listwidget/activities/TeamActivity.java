/*
 * Shows the teams layout under the inherited toolbar, titled from a string resource, and skips the
 * enter transition animation.
 */
package com.pridelio.dota2matchticker.listwidget.activities;

import android.os.Bundle;

import com.pridelio.dota2matchticker.listwidget.R;

public class TeamActivity extends BaseActivity {
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teams);
        mActionBarToolbar.setTitle(getString(R.string.navdrawer_item_teams));
        // Passing 0 for both animations turns the activity transition off.
        overridePendingTransition(0, 0);
	}
	
	@Override 
    protected int getSelfNavDrawerItem() {
        // Navigation drawer item for teams
        return NAVDRAWER_ITEM_TEAMS;
    }
}
