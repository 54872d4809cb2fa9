package com.pridelio.dota2matchticker.listwidget.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.pridelio.dota2matchticker.listwidget.R;
import com.pridelio.dota2matchticker.listwidget.customs.TeamSearchArrayAdapter;
import com.pridelio.dota2matchticker.listwidget.data.UserFavoriteTeam;
import com.pridelio.dota2matchticker.listwidget.services.MatchTickerService;
import com.pridelio.dota2matchticker.listwidget.util.PrefUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Searches teams by name and saves the picked one as a favourite. Any network work runs in
 * AsyncTasks that update this dialog's views when they finish.
 */
public class TeamSearchDialogFragment extends DialogFragment {

    /**
     * Holds the latest search results. Each search that reaches the site replaces this field, and
     * the adapter sees the new list only through setData in onPostExecute.
     */
    ArrayList<TeamSearchContainer> mData = new ArrayList<>();

    public TeamSearchDialogFragment() {
    }

    public static TeamSearchDialogFragment newInstance() {
        return new TeamSearchDialogFragment();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View root = inflater.inflate(R.layout.dialog_team_search, null);
        final EditText editText = (EditText) root.findViewById(R.id.dialog_team_search_edittext);
        final ListView listView = (ListView) root.findViewById(R.id.dialog_team_search_list);
        final TeamSearchArrayAdapter adapter =
                new TeamSearchArrayAdapter(getActivity(), R.layout.list_item_layout_team_search, mData);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Teams are keyed by id in the favourites map. An id that is already stored shows
                // a toast and downloads nothing.
                if (adapter.getData() != null) {
                    TeamSearchContainer team = adapter.getData().get(position);
                    HashMap<String, UserFavoriteTeam> teamMap = PrefUtils.getUserFavoriteTeams(getActivity());
                    if (teamMap != null && teamMap.get(team.id) != null) {
                        Toast.makeText(getActivity(), getString(R.string.duplicated_team), Toast.LENGTH_SHORT).show();
                    } else {
                        TeamURLDownloaderTask downloaderTask = new TeamURLDownloaderTask(root);
                        downloaderTask.execute(team.id);
                    }
                }
            }
        });

        ImageView searchBtn = (ImageView) root.findViewById(R.id.dialog_team_search_btn);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty query starts no search.
                if (!editText.getText().toString().isEmpty()) {
                    TeamDownloaderTask downloaderTask = new TeamDownloaderTask(adapter, root);
                    downloaderTask.execute(editText.getText().toString());
                }
            }
        });

        builder.setView(root);
        return builder.create();

    }

    /**
     * Runs a name search and reports one of the three status codes below.
     */
    private class TeamDownloaderTask extends AsyncTask<String, Void, Integer> {

        private static final int SUCCESS = 0;
        private static final int SUCCESS_EMPTY = 1;
        private static final int CONNECTION_ERROR = 2;
        private TeamSearchArrayAdapter adapter;
        private View rootView;
        private Activity activity;

        public TeamDownloaderTask(TeamSearchArrayAdapter adapter, View rootView) {
            this.adapter = adapter;
            this.rootView = rootView;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Locks the screen to its current orientation while the search runs. onPostExecute
            // releases the lock on the same activity, also after the dialog is gone.
            activity = getActivity();
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
            // The search button stays hidden until onPostExecute, so a second search cannot start
            // from it meanwhile.
            rootView.findViewById(R.id.dialog_team_search_btn).setVisibility(View.GONE);
            rootView.findViewById(R.id.dialog_team_search_progress).setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(String... params) {
            String searchString = params[0];
            String url = "http://www.gosugamers.net/dota2/rankings?tname=" + Uri.encode(searchString);
            ArrayList<TeamSearchContainer> data = new ArrayList<>();
            try {
                Document document = Jsoup.connect(url).get();
                Elements elements = document.select(".ranking-link");

                for (Element element : elements) {
                    TeamSearchContainer team = TeamSearchContainer.getInstance();
                    team.name = element.select("h4").text();
                    // The class attribute is "flag " followed by the flag value, e.g. "flag se"
                    // gives "se". A row without a flag gives "".
                    team.flag = element.select(".flag").attr("class").replace("flag ", "");
                    team.country = element.select("[title]").attr("title");
                    team.rank = element.select(".ranking").text();
                    team.id = element.attr("data-id");
                    data.add(team);
                }

            } catch (IOException e) {
                return CONNECTION_ERROR;
            }
            // This assignment runs on the background thread, and the adapter list changes only
            // when onPostExecute passes it on.
            mData = data;
            // A page that loads but has no ".ranking-link" entries counts as SUCCESS_EMPTY, not an
            // error.
            return data.size() == 0 ? SUCCESS_EMPTY : SUCCESS;
        }

        @Override
        protected void onPostExecute(Integer status) {
            // After a connection error the adapter keeps the previous results.
            if (status != CONNECTION_ERROR) {
                adapter.setData(mData);
            }
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            adapter.notifyDataSetChanged();
            if (status == SUCCESS_EMPTY && isAdded()) {
                Toast.makeText(getActivity(), getString(R.string.no_result_found), Toast.LENGTH_SHORT).show();
            }
            // The views are reset only while the fragment is still added.
            if (isAdded()) {
                rootView.findViewById(R.id.dialog_team_search_btn).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.dialog_team_search_progress).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Resolves a team id to its team page, scrapes the details and stores them as a favourite.
     */
    private class TeamURLDownloaderTask extends AsyncTask<String, Void, String> {

        String teamId = "";
        String teamUrl = "";
        String teamName = "";
        String teamCountry = "";
        String teamFlag = "";
        String teamLogoUrl = "";
        String teamRanking = "";
        String teamAllTimeWinRate = "";
        String teamWinStreak = "";
        private View rootView;

        public TeamURLDownloaderTask(View rootView) {
            this.rootView = rootView;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            rootView.findViewById(R.id.dialog_team_search_btn).setVisibility(View.GONE);
            rootView.findViewById(R.id.dialog_team_search_progress).setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            teamId = params[0];
            String url = "http://www.gosugamers.net/rankings/show/team/" + params[0];
            String unknown = getString(R.string.unknown);
            String none = getString(R.string.none);
            try {
                Document document = Jsoup.connect(url).get();
                // This takes two requests: the ranking page only links to the team page, and the
                // details are read from that second page.
                teamUrl = "http://www.gosugamers.net/" + document.select("h3 a").attr("href");
                document = Jsoup.connect(teamUrl).get();
                // Strips the fixed heading suffix so only the team name remains.
                teamName = document.select(".teamNameHolder h1").text().replace("- Team Overview", "").trim();

                String logoStyle = document.select(".teamImage").attr("style");
                String temp = parseBackgroundImageUrl(logoStyle);
                teamLogoUrl = temp;

                temp = document.select(".ranking:contains(World) .number").text();
                teamRanking = temp.isEmpty() ? unknown : temp;

                String country = document.select(".teamCountry").text();
                teamCountry = country.isEmpty() ? unknown : country;

                temp = document.select(".teamCountry .flag").attr("class");
                temp = temp.replace("flag ", "");
                // The flag falls back to "unknown" based on the country text, not on the flag
                // class.
                teamFlag = country.isEmpty() ? unknown : temp;

                // Stats cells are read by position: index 2 is the all-time win rate and index 6
                // is the win streak. A shorter table falls back to "0%" and "none".
                Elements statCells = document.select(".stats-table td");
                if (statCells.size() < 3) {
                    teamAllTimeWinRate = "0%";
                } else {
                    temp = statCells.get(2).text();
                    teamAllTimeWinRate = temp.isEmpty() ? "0%" : temp;
                }

                if (statCells.size() < 7) {
                    teamWinStreak = none;
                } else {
                    temp = statCells.get(6).text();
                    teamWinStreak = temp.isEmpty() ? none : temp;
                }

            } catch (IOException e) {
                // An empty result tells onPostExecute to save nothing.
                return "";
            }
            // On success the result is never empty, because teamUrl always carries the site
            // prefix.
            return teamUrl;
        }

        @Override
        protected void onPostExecute(String result) {
            // Skips saving if the fragment is no longer attached to an activity.
            if (!result.isEmpty() && getActivity() != null) {
                // Save this team onto SharedPreferences
                HashMap<String, UserFavoriteTeam> teamMap = PrefUtils.getUserFavoriteTeams(getActivity());
                UserFavoriteTeam team = new UserFavoriteTeam();
                // New favourites start with live and result notifications turned on.
                team.liveNotfication = true;
                team.resultNotification = true;
                team.teamName = teamName;
                team.teamFlag = teamFlag;
                team.teamCountry = teamCountry;
                team.teamId = teamId;
                team.teamUrl = teamUrl;
                team.teamLogoUrl = teamLogoUrl;
                team.teamRanking = teamRanking;
                team.teamAllTimeWinRate = teamAllTimeWinRate;
                team.teamWinStreak = teamWinStreak;
                // put replaces any entry already stored under the same id.
                teamMap.put(teamId, team);
                PrefUtils.setUserFavoriteTeams(getActivity(), teamMap);

                // Trigger data refresh on service
                Intent serviceIntent = new Intent(getActivity(), MatchTickerService.class);
                // Asks the service to refresh its data without posting a notification.
                serviceIntent.setAction(MatchTickerService.ACTION_NO_NOTIFICATION);
                serviceIntent.putExtra(MatchTickerService.EXTRA_SERVICE_CALLER, "D2TeamFrag");
                getActivity().startService(serviceIntent);

                // populate to D2TeamFragment list
                if (getTargetFragment() != null && getTargetFragment() instanceof D2TeamFragment) {
                    ((D2TeamFragment) getTargetFragment()).addTeam(team);

                    // dismiss current dialog
                    getDialog().dismiss();
                } else {

                    // dismiss current dialog
                    getDialog().dismiss();

                    // force a refresh of the hosting activity
                    getActivity().recreate();
                }
            } else if (getActivity() != null) {
                // A failed download leaves the dialog ready for another search or pick.
                rootView.findViewById(R.id.dialog_team_search_btn).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.dialog_team_search_progress).setVisibility(View.GONE);
            }
        }
    }

    private String parseBackgroundImageUrl(String attrVal) {
        String url;
        if (attrVal.isEmpty() || !attrVal.contains("url('")) {
            url = "";
        } else {
            int startIndex = attrVal.indexOf("url('") + "url('".length();
            int endIndex = attrVal.indexOf("'", startIndex);
            url = "http://www.gosugamers.net" + attrVal.substring(startIndex, endIndex);
        }
        return url;
    }

    /**
     * Plain holder for one search result row.
     */
    public static class TeamSearchContainer {
        public String name;
        public String flag;
        public String country;
        public String rank;
        public String id;

        public static TeamSearchContainer getInstance() {
            return new TeamSearchContainer();
        }
    }
}
