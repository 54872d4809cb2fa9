/*
 * Shows the state of four Steam services in a dialog, each as coloured text. On first creation
 * SteamStatusDownloader fetches status JSON in the background, stores the parsed object in
 * steamStatus and then calls display on the main thread. On recreation the copy that
 * onSaveInstanceState wrote as JSON is parsed back and shown without a new request. display either
 * fills the four rows through setTextViewState or, on an error or missing data, hides them and
 * shows a service-unavailable header.
 */
package com.pridelio.dota2matchticker.listwidget.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.pridelio.dota2matchticker.listwidget.R;
import com.pridelio.dota2matchticker.listwidget.data.JsonSteamStatusData;
import com.pridelio.samslib.lib.FDNetworkUtil;
import com.pridelio.samslib.lib.logwrapper.FDLog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.net.MalformedURLException;

public class SteamStatusDialogFragment extends DialogFragment {

    private static final String STEAM_STATUS_INFO =
            "SteamStatusDialogFragment.STEAM_STATUS_INFO";

    /**
     * Written by the download thread and read by display and onSaveInstanceState; null until a
     * download succeeds.
     */
    JsonSteamStatusData steamStatus;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View alertView = getActivity().getLayoutInflater().inflate(R.layout.dialog_steam_status, null);

        final AlertDialog alertDialog;
        // Restores without a network call. If the state was saved before the download finished,
        // toJson wrote "null", fromJson returns null and display shows the unavailable header.
        if (savedInstanceState != null) {
            Gson gson = new Gson();
            steamStatus = gson.fromJson(
                    savedInstanceState.getString(STEAM_STATUS_INFO), JsonSteamStatusData.class);

            display(alertView, null, steamStatus);
            builder.setView(alertView);
            alertDialog = builder.create();
        }
        else {
            builder.setView(alertView);
            alertDialog = builder.create();
            // The task keeps this view and fills it in when it completes.
            new SteamStatusDownloader(alertView).execute();
        }

        return alertDialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Written on every save, including a null status, so the restore branch always finds the
        // key.
        outState.putString(STEAM_STATUS_INFO,
                new GsonBuilder().create().toJson(steamStatus, JsonSteamStatusData.class));
    }

    /**
     * Callers pass a null exception on restore, so a failed restore logs "Unknown".
     */
    private void display(View v, Exception e, JsonSteamStatusData steamStatus) {
        JsonSteamStatusData.SteamServices services = steamStatus != null ? steamStatus.services : null;

        // The download can finish after the dialog is gone; getString needs an attached fragment.
        if (isAdded()) {
            if (e != null || services == null) {
                v.findViewById(R.id.steam_status_progress).setVisibility(View.GONE);
                v.findViewById(R.id.steam_status_container).setVisibility(View.GONE);

                TextView header = (TextView) v.findViewById(R.id.steam_status_dialog_header);
                header.setText(getString(R.string.service_not_available));

                // MalformedURLException is a subclass of IOException, so it must be tested first
                // to be logged separately.
                if (e instanceof MalformedURLException) {
                    FDLog.d("SteamStatusDownloader", "MalformedURLException");
                }
                else if (e instanceof IOException) {
                    FDLog.d("SteamStatusDownloader", "IOException");
                }
                else {
                    FDLog.d("SteamStatusDownloader", "Unknown");
                }
            }
            else {
                setTextViewState((TextView) v.findViewById(R.id.steam_store_status),
                        services.store.status, services.store.title);
                setTextViewState((TextView) v.findViewById(R.id.steam_community_status),
                        services.community.status, services.community.title);
                setTextViewState((TextView) v.findViewById(R.id.steam_web_status),
                        services.webapi.status, services.webapi.title);
                setTextViewState((TextView) v.findViewById(R.id.dota_server_status),
                        services.dota2.status, services.dota2.title);
                v.findViewById(R.id.steam_status_progress).setVisibility(View.GONE);
                v.findViewById(R.id.steam_status_container).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Maps a status to a colour: "good" is green, "minor" yellow, "major" red, with the message as
     * text. A null status shows the literal "Unknown" in gray. Any other value, such as "partial"
     * with an empty message, shows the unknown resource in gray.
     */
    private void setTextViewState(TextView v, String status, String message) {
        if (status == null) {
            v.setText("Unknown");
            v.setTextColor(getResources().getColor(R.color.light_dark_gray));
        }
        else if (status.equals("good")) {
            v.setText(message);
            v.setTextColor(getResources().getColor(R.color.dark_green));
        }
        else if (status.equals("minor")) {
            v.setText(message);
            v.setTextColor(getResources().getColor(R.color.dark_yellow));
        }
        else if (status.equals("major")) {
            v.setText(message);
            v.setTextColor(getResources().getColor(R.color.dark_red));
        }
        else {
            if (message.isEmpty()) {
                v.setText(getString(R.string.unknown));
            }
            else {
                v.setText(message);
            }
            v.setTextColor(getResources().getColor(R.color.light_dark_gray));
        }
    }

    /**
     * Runs one request; the result goes into the fragment field, and the outcome is shown through
     * display.
     */
    private class SteamStatusDownloader extends AsyncTask<Void, Void, Void> {

        View rootView;
        private Exception e = null;

        public SteamStatusDownloader(View rootView) {
            this.rootView = rootView;
        }

        @Override
        protected void onPreExecute() {
            // Spinner visible and rows hidden until display decides which to show.
            rootView.findViewById(R.id.steam_status_progress).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.steam_status_container).setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Void... res) {
            try {
                // A malformed body raises JsonParseException, which is caught like a network error
                // so the unavailable view is shown.
                String jsonData = FDNetworkUtil.loadFromNetwork("https://steamdb.info/api/SteamRailgun/");

                Gson gson = new Gson();
                steamStatus = gson.fromJson(jsonData, JsonSteamStatusData.class);
            }
            catch (MalformedURLException err) {
                e = err;
            }
            catch (IOException err) {
                e = err;
            }
            catch (JsonParseException err) {
                e = err;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // On failure steamStatus is unchanged, so after a first-time failure display receives
            // both the exception and a null status.
            display(rootView, e, steamStatus);
        }
    }
}
