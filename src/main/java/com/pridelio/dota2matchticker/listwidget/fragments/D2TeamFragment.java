/*
 * Shows the user's favorite teams, read from preferences as a map and sorted by ranking, in a list
 * that falls back to an empty-state view. Each time the fragment attaches to an activity it starts
 * TeamUpdaterService. The floating button opens a team search dialog whose target is this
 * fragment, and addTeam appends a team to the adapter. The adapter is created in onCreateView, so
 * onClick and addTeam rely on the view having been created first.
 */
package com.pridelio.dota2matchticker.listwidget.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.pridelio.dota2matchticker.listwidget.R;
import com.pridelio.dota2matchticker.listwidget.customs.FavoriteTeamArrayAdapter;
import com.pridelio.dota2matchticker.listwidget.data.UserFavoriteTeam;
import com.pridelio.dota2matchticker.listwidget.services.TeamUpdaterService;
import com.pridelio.dota2matchticker.listwidget.util.PrefUtils;
import com.pridelio.samslib.lib.FDNetworkUtil;
import com.melnykov.fab.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class D2TeamFragment extends Fragment implements View.OnClickListener {

    private FloatingActionButton mFab;
    private ListView mListView;
    private FavoriteTeamArrayAdapter mAdapter;

    public static D2TeamFragment newInstance() {
        return new D2TeamFragment();
    }

    public D2TeamFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_d2teams, container, false);
        // A null map means no favorites are stored. It is replaced by an empty map so the list
        // still builds and the empty view appears.
        HashMap<String, UserFavoriteTeam> teamMap = PrefUtils.getUserFavoriteTeams(getActivity());

        if (teamMap == null) {
            teamMap = new HashMap<String, UserFavoriteTeam>();
        }

        // The map's values have no order of their own, so they are copied into a list and sorted
        // once here. Teams added later through addTeam are not re-sorted.
        ArrayList<UserFavoriteTeam> teams = new ArrayList<UserFavoriteTeam>(teamMap.values());
        Collections.sort(teams, UserFavoriteTeam.RankingComparator);

        mAdapter = new FavoriteTeamArrayAdapter(
                getActivity(),
                android.R.layout.simple_list_item_1,
                teams,
                getActivity());

        mListView = (ListView) rootView.findViewById(R.id.team_list);
        mListView.setEmptyView(rootView.findViewById(R.id.empty_view));
        mListView.setAdapter(mAdapter);

        mFab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        mFab.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        activity.startService(new Intent(activity, TeamUpdaterService.class));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fab) {
            // The cap is ten teams: with a count of 10 or more, the button only shows a toast. The
            // limit is checked before the connection, so a full list reports the limit even when
            // offline.
            if (mAdapter.getCount() >= 10) {
                Toast.makeText(getActivity(), getString(R.string.team_limit_msg), Toast.LENGTH_SHORT).show();
            } else if (!FDNetworkUtil.hasInternetConnection(getActivity())) {
                Toast.makeText(getActivity(), getString(R.string.poor_connection), Toast.LENGTH_SHORT).show();
            } else {
                TeamSearchDialogFragment newFragment = TeamSearchDialogFragment.newInstance();
                // Making this fragment the dialog's target lets the dialog reach it through
                // getTargetFragment. Request code 0 is never read in this class.
                newFragment.setTargetFragment(this, 0);
                newFragment.show(getFragmentManager(), "team_search_frag");
            }
        }
    }

    /**
     * This only changes the displayed list; nothing in this method writes the team to preferences.
     */
    public void addTeam(UserFavoriteTeam team) {
        mAdapter.add(team);
        mAdapter.notifyDataSetChanged();
    }

}
