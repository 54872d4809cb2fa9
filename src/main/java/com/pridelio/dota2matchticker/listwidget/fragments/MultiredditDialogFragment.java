/*
 * Lets the user edit the subscribed-subreddit list kept in shared preferences, with subreddit
 * names fetched from reddit offered as autocomplete suggestions. onCreate keeps the stored JSON
 * string and a parsed working list, and adds one enabled "Dota2" entry when the list is empty.
 * onCreateDialog wires a toggle/edit mode switch, a search button and two ways of adding entries
 * into that list, then starts a suggestion fetch. SubredditSearchTask downloads JSON off the main
 * thread and replaces the autocomplete adapter when it finishes. onDetach compares the list with
 * the stored string and, only when they differ, saves it and refreshes the target news fragment;
 * onCreate must run before onCreateDialog because the list adapter wraps mSubredditList.
 */
package com.pridelio.dota2matchticker.listwidget.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pridelio.dota2matchticker.listwidget.R;
import com.pridelio.dota2matchticker.listwidget.customs.SubredditArrayAdapter;
import com.pridelio.dota2matchticker.listwidget.data.JsonRedditSearchData;
import com.pridelio.dota2matchticker.listwidget.data.SubscribedSubreddit;
import com.pridelio.dota2matchticker.listwidget.util.PrefUtils;
import com.pridelio.samslib.lib.FDNetworkUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

public class MultiredditDialogFragment extends DialogFragment {

    private LinearLayout     redditEditContainer;
    private LinearLayout     redditHeader;
    private AutoCompleteTextView redditTextView;
    private ProgressBar      redditSearchProgress;
    private ImageView        redditSearchButton;

    /**
     * Null until the first successful search, then replaced by each later one; the item-click
     * listener checks it before adding.
     */
    private ArrayList<String> mSuggestionList;
    /**
     * Working copy shared by the adapter, both add paths and onDetach; entries are only appended
     * here, then handed to the adapter again with setData.
     */
    private ArrayList<SubscribedSubreddit> mSubredditList;
    private SubredditArrayAdapter  mAdapter;
    /**
     * Raw preference JSON as it was when the dialog opened, "[]" when unset; used only to detect a
     * change in onDetach.
     */
    private String                 mMultiRedditPref;

    /**
     * onDetach saves only when a D2NewsFragment is set as the target fragment of the returned
     * instance.
     */
    public static MultiredditDialogFragment newInstance() {
        MultiredditDialogFragment dialogFragment = new MultiredditDialogFragment();
        dialogFragment.setStyle(R.style.Theme_ZennoVex_AlertDialog, R.style.Theme_ZennoVex_AlertDialog);
        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the seeding below, so a seeded default counts as a change: an empty store
        // "[]" differs from the one-entry JSON, and the default is saved on close.
        mMultiRedditPref = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getString(PrefUtils.PREF_USER_SUBSCRIBED_SUBREDDITS, "[]");
        mSubredditList = PrefUtils.getUserSubscribedSubreddits(getActivity());

        if(mSubredditList.isEmpty()) {
            SubscribedSubreddit d2 = new SubscribedSubreddit();
            d2.name = "Dota2";
            d2.toggler = SubscribedSubreddit.ON;

            mSubredditList.add(d2);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_multireddit, null);

        redditTextView = (AutoCompleteTextView) v.findViewById(R.id.multireddit_textview);
        ListView redditListView = (ListView) v.findViewById(R.id.multireddit_list);
        redditSearchProgress = (ProgressBar) v.findViewById(R.id.multireddit_progress);
        redditSearchButton = (ImageView) v.findViewById(R.id.multireddit_search);
        redditEditContainer = (LinearLayout) v.findViewById(R.id.multireddit_edit_container);
        redditHeader = (LinearLayout) v.findViewById(R.id.multireddit_header);
        ImageView redditEditModeButton = (ImageView) v.findViewById(R.id.multireddit_edit);
        ImageView redditToggleModeButton = (ImageView) v.findViewById(R.id.multireddit_back);

        // mAdapter is assigned further down in this method, before any click can run; the null
        // check only covers a click before that point.
        redditEditModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter != null) {
                    mAdapter.setDisplayType(SubredditArrayAdapter.EDIT_TYPE);
                    mAdapter.notifyDataSetChanged();
                }
                redditEditContainer.setVisibility(View.VISIBLE);
                redditHeader.setVisibility(View.GONE);
            }
        });

        // Reverses the edit button: toggle display, header shown, edit row hidden.
        redditToggleModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter != null) {
                    mAdapter.setDisplayType(SubredditArrayAdapter.TOGGLE_TYPE);
                    mAdapter.notifyDataSetChanged();
                }
                redditEditContainer.setVisibility(View.GONE);
                redditHeader.setVisibility(View.VISIBLE);
            }
        });

        redditSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs at least two characters. Spaces are turned into '+', and every other
                // reserved character in the query is encoded.
                if(redditTextView.getText().length() >= 2) {
                    // Example: typing "dota 2/x" queries q=dota+2%2Fx.
                    new SubredditSearchTask().execute(
                            "http://www.reddit.com/subreddits/search.json?q="
                                    + Uri.encode(redditTextView.getText().toString(), " ").replace(' ', '+'));
                }
            }
        });

        redditTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A picked suggestion is added without the space check of the keyboard path
                // below, but a duplicate is refused the same way.
                if(mSuggestionList != null && mSuggestionList.size() > 0) {
                    SubscribedSubreddit newRedditSub = new SubscribedSubreddit();
                    // The picked text is the suggestion string itself, so names from search
                    // results are stored as returned.
                    newRedditSub.name = parent.getItemAtPosition(position).toString();
                    newRedditSub.toggler = SubscribedSubreddit.ON;
                    for(SubscribedSubreddit eachSubreddit : mSubredditList) {
                        if(eachSubreddit.name.equalsIgnoreCase(newRedditSub.name)) {
                            Toast.makeText(getActivity(), getString(R.string.duplicate_subreddit), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    mSubredditList.add(newRedditSub);
                    // The adapter gets the same list back and the field is cleared so the next
                    // name can be typed.
                    mAdapter.setData(mSubredditList);
                    redditTextView.setText("");
                }
            }
        });

        redditTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only IME_NULL (Enter with no explicit IME action) adds an entry, on Enter's key
                // down; its key up is consumed. Other actions return false so default handling
                // continues.
                if (actionId == EditorInfo.IME_NULL) {
                    if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) return true;
                    SubscribedSubreddit newRedditSub = new SubscribedSubreddit();
                    // Trimming turns "  dota  " into "dota"; the field is cleared before
                    // validation, so rejected input is discarded as well.
                    newRedditSub.name = v.getText().toString().trim();
                    newRedditSub.toggler = SubscribedSubreddit.ON;
                    redditTextView.setText("");

                    // A name with an inner space such as "dota 2" is refused, as is a blank one.
                    if(newRedditSub.name.isEmpty() || newRedditSub.name.contains(" ")) {
                        Toast.makeText(getActivity(), getString(R.string.invalid_subreddit), Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    else {
                        // Case-insensitive, so "dota2" is refused when "Dota2" is already listed.
                        for(SubscribedSubreddit eachSubreddit : mSubredditList) {
                            if(eachSubreddit.name.equalsIgnoreCase(newRedditSub.name)) {
                                Toast.makeText(getActivity(), getString(R.string.duplicate_subreddit), Toast.LENGTH_SHORT).show();
                                return true;
                            }
                        }
                        mSubredditList.add(newRedditSub);
                        mAdapter.setData(mSubredditList);
                    }
                    return true;
                }
                return false;
            }
        });

        // The adapter wraps the list loaded in onCreate, so it must exist before this call.
        mAdapter = new SubredditArrayAdapter(getActivity(),
                android.R.layout.simple_list_item_activated_1, mSubredditList);
        redditListView.setAdapter(mAdapter);

        // Fills the suggestions with the general subreddit listing before any search; progress is
        // shown only if the edit row is already visible.
        new SubredditSearchTask().execute("http://www.reddit.com/subreddits/.json");

        builder.setView(v);
        return builder.create();
    }

    @Override
    public void onDetach() {
        // Serializing the list and comparing strings catches adds and toggle changes; with no
        // difference nothing is saved and no reload happens.
        if( !mMultiRedditPref.equals(new Gson().toJson(mSubredditList)) &&
                getTargetFragment() != null &&
                getTargetFragment() instanceof D2NewsFragment) {
            // Saved before the refresh so the reloaded news data reads the new list.
            PrefUtils.setUserSubscribedSubreddits(getActivity(), mSubredditList);
            ((D2NewsFragment) getTargetFragment()).refreshLoader();
        }
        super.onDetach();
    }

    /**
     * One instance per request: the URL is the only argument, and the result is parsed as
     * JsonRedditSearchData on the main thread.
     */
    private class SubredditSearchTask extends AsyncTask<String, Void, String> {

        /**
         * Set on the background thread when the download fails and read in onPostExecute to choose
         * the failure branch.
         */
        private Exception e = null;

        @Override
        protected void onPreExecute() {
            // Spinner and button swap only in edit mode; the keyboard is hidden on every request
            // so the drop-down is not covered.
            if (redditEditContainer.getVisibility() == View.VISIBLE) {
                redditSearchProgress.setVisibility(View.VISIBLE);
                redditSearchButton.setVisibility(View.GONE);
            }
            InputMethodManager imm = (InputMethodManager)getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(redditTextView.getWindowToken(), 0);
        }

        @Override
        protected String doInBackground(String... api) {
            // Stays empty on failure, but then e is set and the parse is skipped.
            String jsonData = "";
            try {
                jsonData = FDNetworkUtil.loadFromNetwork(api[0]);
            } catch(IOException err) {
                e = err;
            }
            return jsonData;
        }

        @Override
        protected void onPostExecute(String jsonData) {
            // isAdded guards against a response arriving after the dialog was dismissed, when
            // getActivity would return null.
            if(e == null && isAdded()) {
                Gson gson = new Gson();
                JsonRedditSearchData searchData = gson.fromJson(jsonData, JsonRedditSearchData.class);
                // Each success replaces both the list and the autocomplete adapter rather than
                // merging results.
                mSuggestionList = searchData.getData();

                ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                        android.R.layout.simple_list_item_1, mSuggestionList);
                redditTextView.setAdapter(adapter);

                // The drop-down opens only in edit mode, where the text field is visible.
                if (redditEditContainer.getVisibility() == View.VISIBLE) {
                    redditSearchProgress.setVisibility(View.GONE);
                    redditSearchButton.setVisibility(View.VISIBLE);
                    redditTextView.showDropDown();
                }
            } else if (isAdded() && redditEditContainer.getVisibility() == View.VISIBLE) {
                // After a failed request the search button comes back, so the user can search again.
                redditSearchProgress.setVisibility(View.GONE);
                redditSearchButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
