package com.pridelio.dota2matchticker.listwidget.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.pridelio.dota2matchticker.listwidget.R;
import com.pridelio.dota2matchticker.listwidget.data.GGTournament;
import com.pridelio.dota2matchticker.listwidget.util.PrefUtils;

import java.util.HashMap;

/**
 * Edits the notification settings for one tournament. Every checkbox change is written to
 * SharedPreferences straight away.
 */
public class TournamentDialogFragment extends DialogFragment implements CompoundButton.OnCheckedChangeListener {

    private static final String ARG_TOURNAMENT_URL = "TournamentDialogFragment.ARG_TOURNAMENT_URL";
    private static final String ARG_TOURNAMENT_ID = "TournamentDialogFragment.ARG_TOURNAMENT_ID";
    private GGTournament mTournament;
    private HashMap<String, GGTournament> mSubscribedTournaments;

    public TournamentDialogFragment() {
    }

    public static TournamentDialogFragment newInstance(String tournamentId, String tournamentUrl) {
        TournamentDialogFragment fragment = new TournamentDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TOURNAMENT_ID, tournamentId);
        args.putString(ARG_TOURNAMENT_URL, tournamentUrl);
        fragment.setArguments(args);
        fragment.setStyle(R.style.Theme_ZennoVex_AlertDialog, R.style.Theme_ZennoVex_AlertDialog);
        return fragment;
    }

    @Override
    public void onDetach() {
        // Lets the tournament list redraw so it shows any subscription changes made here.
        if (getTargetFragment() != null && getTargetFragment() instanceof D2TournamentFragment) {
            ((D2TournamentFragment) getTargetFragment()).refreshAdapter();
        }
        super.onDetach();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        final View root = getActivity().getLayoutInflater().inflate(R.layout.dialog_tournament_subscription, null);
        View moreInfoBtn = root.findViewById(R.id.tournament_more_info_btn);
        moreInfoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(getArguments().getString(ARG_TOURNAMENT_URL)));
                startActivity(intent);
            }
        });

        CheckBox liveCbox = (CheckBox) root.findViewById(R.id.tourament_live_notfication_checkbox);
        CheckBox scoreCbox = (CheckBox) root.findViewById(R.id.tourament_score_notfication_checkbox);
        CheckBox resultCbox = (CheckBox) root.findViewById(R.id.tourament_result_notfication_checkbox);

        // The listeners are attached before the saved states are applied. Restoring a checked box
        // therefore runs onCheckedChanged, which writes the same values back.
        liveCbox.setOnCheckedChangeListener(this);
        scoreCbox.setOnCheckedChangeListener(this);
        resultCbox.setOnCheckedChangeListener(this);

        mSubscribedTournaments = PrefUtils.getUserFavoriteTournaments(getActivity());
        mTournament = mSubscribedTournaments.get(getArguments().getString(ARG_TOURNAMENT_ID));
        if (mTournament != null) {
            liveCbox.setChecked(mTournament.liveNotification);
            scoreCbox.setChecked(mTournament.matchScoreNotification);
            resultCbox.setChecked(mTournament.resultNotification);
        } else {
            // A tournament that is not subscribed yet gets a fresh object. It is stored only once
            // a checkbox makes it subscribed.
            mTournament = new GGTournament();
            mTournament.tournamentId = getArguments().getString(ARG_TOURNAMENT_ID);
            mTournament.tournamentUrl = getArguments().getString(ARG_TOURNAMENT_URL);
        }

        builder.setView(root);
        return builder.create();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            case R.id.tourament_live_notfication_checkbox:
                mTournament.liveNotification = isChecked;
                break;
            case R.id.tourament_score_notfication_checkbox:
                mTournament.matchScoreNotification = isChecked;
                break;
            case R.id.tourament_result_notfication_checkbox:
                mTournament.resultNotification = isChecked;
                break;
        }

        // CRUD by tournament ID
        if (mTournament.isSubscribed()) {
            // Store or remove depends on isSubscribed, so a tournament with every option off is
            // dropped from the saved map.
            mSubscribedTournaments.put(getArguments().getString(ARG_TOURNAMENT_ID), mTournament);
        } else {
            mSubscribedTournaments.remove(getArguments().getString(ARG_TOURNAMENT_ID));
        }
        PrefUtils.setUserFavoriteTournaments(getActivity(), mSubscribedTournaments);
    }
}
