package com.pridelio.dota2matchticker.listwidget.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pridelio.dota2matchticker.listwidget.R;
import com.pridelio.dota2matchticker.listwidget.customs.VodArrayAdapter;
import com.pridelio.dota2matchticker.listwidget.data.Vod;

import java.io.IOException;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Lists a match's VODs, scraped from its match page, and opens the chosen one in an external
 * viewer.
 */
public class VodsDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener {

    private static final String MATCH_URL_ARG = "VodsDialogFragment.MATCH_URL_ARG";
    private VodArrayAdapter mAdapter;
    private String matchUrl;
    private ArrayList<Vod> data = new ArrayList<>();
    private ListView list;
    private TextView mHeader;
    private ProgressBar mAdProgress;
    private ImageView icon;
    private VodsDownloaderTask task;

    public VodsDialogFragment() {
        // Required empty public constructor
    }

    public static VodsDialogFragment newInstance(String matchUrl) {
        VodsDialogFragment fragment = new VodsDialogFragment();
        Bundle args = new Bundle();
        args.putString(MATCH_URL_ARG, matchUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            matchUrl = getArguments().getString(MATCH_URL_ARG);
        } else {
            matchUrl = "";
        }
        // A retained instance keeps data across configuration changes, so a recreated dialog
        // reuses the downloaded list instead of fetching it again.
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View root = getActivity().getLayoutInflater().inflate(R.layout.dialog_twitch, null);
        mAdProgress = (ProgressBar) root.findViewById(R.id.ad_loader_progress);
        mHeader = (TextView) root.findViewById(R.id.stream_header_text);
        icon = (ImageView) root.findViewById(R.id.stream_icon);
        icon.setImageResource(R.drawable.ic_youtube);
        list = (ListView) root.findViewById(R.id.stream_list);
        list.setOnItemClickListener(this);
        mAdapter = new VodArrayAdapter(getActivity(), R.layout.list_item_layout_stream, data);
        list.setAdapter(mAdapter);

        // The download runs whenever the list is empty, including after an earlier attempt that
        // found nothing, unless one still runs from before a configuration change.
        if (data.size() == 0) {
            mHeader.setText(getString(R.string.finding_vods));
            mAdProgress.setVisibility(View.VISIBLE);
            if (task == null) {
                task = new VodsDownloaderTask();
                task.execute(matchUrl);
            }
        } else {
            mAdProgress.setVisibility(View.GONE);
        }

        builder.setView(root);
        return builder.create();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // An empty url means no iframe was found for that VOD.
        String vodUrl = data.get(position).url;
        if (vodUrl.isEmpty()) {
            Toast.makeText(getActivity(), getString(R.string.unknown_video_format), Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(vodUrl));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity(), getString(R.string.unknown_video_format), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class VodsDownloaderTask extends AsyncTask<String, Void, Integer> {

        // Filled on the background thread; onPostExecute hands it to data and a new adapter.
        private ArrayList<Vod> vods = new ArrayList<>();

        @Override
        protected Integer doInBackground(String... params) {
            try {
                Elements vodEls =
                        Jsoup.connect(params[0]).get().select(".match-game-tab-content");
                for (Element vodEl : vodEls) {
                    // Game tabs without a ".video" element are skipped.
                    if (vodEl.select(".video").size() > 0) {
                        String title = vodEl.select(".video").first().select("a").attr("data-dialog-title");
                        String vodPageUrl =
                                "http://www.gosugamers.net" +
                                        vodEl.select(".video").first().select("a").attr("href");
                        // Each VOD needs a second request, and the iframe src on that page becomes
                        // the link that is opened.
                        String url =
                                Jsoup.connect(vodPageUrl).get().select("iframe").attr("src");
                        vods.add(new Vod(title, url));
                    }
                }
            } catch (IOException e) {
                // keep whatever was collected before the failure
            }
            // The return value is unused; onPostExecute judges the outcome by the size of data.
            return null;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            task = null;
            data = vods;
            if (getActivity() != null && data.size() > 0) {
                // A new adapter is required because data now points to a list the old adapter does
                // not hold.
                mAdapter = new VodArrayAdapter(getActivity(), R.layout.list_item_layout_stream, data);
                list.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
                mHeader.setText(getString(R.string.vod_select));
                getDialog().findViewById(R.id.ad_loader_progress).setVisibility(View.GONE);

            } else if (getActivity() != null && data.size() == 0) {
                mHeader.setText(getString(R.string.vod_not_available));
                getDialog().findViewById(R.id.ad_loader_progress).setVisibility(View.GONE);
            }
        }
    }
}
