/*
 * Shows the tournaments screen with no toolbar title and puts a spinner of tournament types into
 * the toolbar in its place. onCreate finds the tournament fragment declared in the layout and sets
 * it as the spinner's selection listener, then calls the inherited setupAd.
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
import com.pridelio.dota2matchticker.listwidget.fragments.D2TournamentFragment;

public class TournamentActivity  extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tournaments);
        // The title is cleared so the spinner added to the toolbar takes that space.
        mActionBarToolbar.setTitle(null);
        overridePendingTransition(0, 0);
        
        // get the fragment instance and setup the spinner.
        Fragment d2tournamentFragment = getSupportFragmentManager().findFragmentById(R.id.tournaments_fragment);
        
        // The fragment is found by id in the inflated layout, so setContentView must run first. It
        // is cast to D2TournamentFragment when set as the listener, and any other fragment type
        // there would throw a ClassCastException.
        trySetUpActionBarSpinner(d2tournamentFragment);
        
        // Set up admob ads
 		setupAd();
	}

	@Override 
	protected int getSelfNavDrawerItem() {
	    // Navigation drawer item for tournaments
	    return NAVDRAWER_ITEM_TOURNAMENTS;
	}
	
	private void trySetUpActionBarSpinner(Fragment tournamentsFragment) {

        // set up tournament type spinner adapter
        TwoLineSpinnerAdapter spinnerAdapter =
                new TwoLineSpinnerAdapter(
                        /* context */ this,
                        android.R.layout.simple_spinner_item,
                        getResources().getStringArray(R.array.tournament_type),
                        getString(R.string.navdrawer_item_tournaments));

        // create spinner for use in the ActionBar
        View spinnerContainer = LayoutInflater.from(this).inflate(
                R.layout.toolbar_actionbar_spinner, mActionBarToolbar, false);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        mActionBarToolbar.addView(spinnerContainer, lp);
        Spinner spinner = (Spinner)spinnerContainer.findViewById(R.id.actionbar_spinner);
        spinner.setAdapter(spinnerAdapter);
        spinner.setOnItemSelectedListener((D2TournamentFragment)tournamentsFragment);
	}
}
