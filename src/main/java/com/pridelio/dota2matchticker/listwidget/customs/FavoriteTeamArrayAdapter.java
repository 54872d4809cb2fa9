/*
 * Lists the user's favourite teams with name, win rate, rank, streak and logo, and lets each row
 * open a detail screen or a popup menu. Rows come from mData, a list kept apart from the base
 * adapter's own storage, which is why add and getCount are overridden. The popup works on the team
 * map read from PrefUtils, keyed by team id, and writes the whole map back after each change. On
 * removal it also drops the row from mData and refreshes the list. Turning live-game notification
 * on also starts MatchTickerService.
 */
package com.pridelio.dota2matchticker.listwidget.customs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.pridelio.dota2matchticker.listwidget.R;
import com.pridelio.dota2matchticker.listwidget.activities.TeamDetailActivity;
import com.pridelio.dota2matchticker.listwidget.data.UserFavoriteTeam;
import com.pridelio.dota2matchticker.listwidget.services.MatchTickerService;
import com.pridelio.dota2matchticker.listwidget.ui.BezelImageView;
import com.pridelio.dota2matchticker.listwidget.util.AppUtils;
import com.pridelio.dota2matchticker.listwidget.util.PrefUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class FavoriteTeamArrayAdapter extends ArrayAdapter {

    Context mContext;
    /**
     * List behind every row; add writes here instead of into the base ArrayAdapter storage, and
     * getCount and getView read only from it.
     */
    ArrayList<UserFavoriteTeam> mData;
    Activity mActivity;

    public FavoriteTeamArrayAdapter(Context context, int resource, ArrayList<UserFavoriteTeam> data, Activity activity) {
        super(context, resource);
        mContext = context;
        mData = data;
        mActivity = activity;
    }

    @Override
    public void add(Object data) {
        // Anything other than a UserFavoriteTeam fails the cast with a ClassCastException; adding
        // does not notify the list.
        mData.add((UserFavoriteTeam) data);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item_layout_fav_team,
                    parent, false);
        }

        // The position is passed down so the remove action knows which entry of mData to drop.
        displayTeamInfo(convertView, mData.get(position), position);

        return convertView;
    }

    /**
     * Binds every row field and re-creates both click listeners on each call, so a recycled view
     * always acts on the team it now shows.
     */
    private void displayTeamInfo(View v, UserFavoriteTeam team, int position) {

        ((TextView) v.findViewById(R.id.d2central_team_name)).setText(team.teamName.toUpperCase());

        ((TextView) v.findViewById(R.id.d2central_team_winrate)).setText(mContext.getString(R.string.team_all_time_winrate) + ": " + team.teamAllTimeWinRate);

        ((TextView) v.findViewById(R.id.d2central_team_ranking)).setText(mContext.getString(R.string.team_rank) + "# " + team.teamRanking);
        TextView winStreakTV = (TextView) v.findViewById(R.id.d2central_team_streak);
        winStreakTV.setText(team.teamWinStreak);

        // "loss" is tested before "win", so a streak text holding both turns red, and any other
        // text is gray. Every branch sets a color, so a reused view never keeps the previous row's
        // color.
        if (team.teamWinStreak.contains("loss")) {
            winStreakTV.setTextColor(mContext.getResources().getColor(R.color.dark_red));
        } else if (team.teamWinStreak.contains("win")) {
            winStreakTV.setTextColor(mContext.getResources().getColor(R.color.dark_green));
        } else {
            winStreakTV.setTextColor(mContext.getResources().getColor(R.color.light_light_gray));

        }

        BezelImageView imgview = (BezelImageView) v.findViewById(R.id.d2central_team_logo);

        AppUtils.loadImageFromURL(team.teamLogoUrl, imgview);

        /**
         * Collapsed view onClickListener and popup menu button On Click
         */
        final String teamName = team.teamName;
        // Copied into final locals so the anonymous listeners can capture them.
        final String teamId = team.teamId;
        final String teamUrl = team.teamUrl;

        v.findViewById(R.id.d2central_team_container).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The detail screen receives the team's name, id and URL as extras.
                Intent intent = new Intent(mContext, TeamDetailActivity.class);

                intent.putExtra(TeamDetailActivity.EXTRA_TEAM_NAME, teamName);
                intent.putExtra(TeamDetailActivity.EXTRA_TEAM_ID, teamId);
                intent.putExtra(TeamDetailActivity.EXTRA_TEAM_URL, teamUrl);

                mContext.startActivity(intent);
            }
        });

        v.findViewById(R.id.d2central_popup_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu teamPopup = new PopupMenu(mContext, view);
                MenuInflater inflater = teamPopup.getMenuInflater();
                inflater.inflate(R.menu.team, teamPopup.getMenu());

                // The map is read fresh each time the popup opens, so the check marks mirror the
                // stored settings rather than the team object held in mData.
                final HashMap<String, UserFavoriteTeam> teamMap =
                        PrefUtils.getUserFavoriteTeams(mContext);
                final UserFavoriteTeam favTeam = teamMap.get(teamId);

                teamPopup.getMenu().findItem(R.id.notify_live_game_team_menu)
                        .setChecked(favTeam.liveNotfication);
                teamPopup.getMenu().findItem(R.id.notify_result_team_menu)
                        .setChecked(favTeam.resultNotification);

                teamPopup.setOnMenuItemClickListener(
                        new PopupMenu.OnMenuItemClickListener() {
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.remove_team_menu:
                                        // The stored map is updated and saved first. Then the
                                        // entry at the position captured at bind time leaves
                                        // mData, and notifyDataSetChanged redraws the list.
                                        teamMap.remove(teamId);
                                        PrefUtils.setUserFavoriteTeams(mContext,
                                                teamMap);
                                        mData.remove(position);
                                        notifyDataSetChanged();
                                        return true;
                                    case R.id.notify_live_game_team_menu:
                                        // isChecked gives the state before this tap; each branch
                                        // flips the mark and the stored flag, then saves the whole
                                        // map.
                                        if (item.isChecked()) {
                                            item.setChecked(false);
                                            favTeam.liveNotfication = false;
                                            teamMap.put(teamId, favTeam);
                                            PrefUtils.setUserFavoriteTeams(
                                                    mContext, teamMap);
                                            return true;
                                        } else {
                                            item.setChecked(true);
                                            favTeam.liveNotfication = true;
                                            teamMap.put(teamId, favTeam);
                                            PrefUtils.setUserFavoriteTeams(
                                                    mContext, teamMap);
                                            // Only switching live notification on starts the
                                            // service, tagged with this class name as the caller;
                                            // switching it off only saves the flag.
                                            Intent intent = new Intent(mContext, MatchTickerService.class);
                                            intent.putExtra(MatchTickerService.EXTRA_SERVICE_CALLER, "FavoriteTeamArrayAdapter");
                                            mContext.startService(intent);
                                            return true;
                                        }
                                    case R.id.notify_result_team_menu:

                                        // Same toggle for result notification, which starts no
                                        // service in either direction.
                                        if (item.isChecked()) {
                                            item.setChecked(false);
                                            favTeam.resultNotification = false;
                                            teamMap.put(teamId, favTeam);
                                            PrefUtils.setUserFavoriteTeams(
                                                    mContext, teamMap);
                                            return true;
                                        } else {
                                            item.setChecked(true);
                                            favTeam.resultNotification = true;
                                            teamMap.put(teamId, favTeam);
                                            PrefUtils.setUserFavoriteTeams(
                                                    mContext, teamMap);
                                            return true;
                                        }
                                    // Any other item is also reported as handled.
                                    default:
                                        return true;
                                }
                            }
                        });
                teamPopup.show();
            }
        });

    }
}
