package com.pridelio.dota2matchticker.listwidget.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.google.gson.Gson;
import com.pridelio.dota2matchticker.listwidget.R;
import com.pridelio.dota2matchticker.listwidget.data.JsonRedditData;
import com.pridelio.dota2matchticker.listwidget.fragments.D2NewsHtmlImageFragment;
import com.pridelio.dota2matchticker.listwidget.fragments.D2NewsHtmlTextFragment;
import com.pridelio.samslib.lib.logwrapper.FDLog;

/**
 * Shows one Reddit post: its self text, or the picture(s) it links to. Any other link is handed
 * to an outside app and this screen closes.
 */
public class NewsDetailActivity extends BaseActivity {
    public static final String POST_DATA_EXTRA = "NewsDetailActivity.POST_DATA_EXTRA";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        JsonRedditData.PostData data = new Gson().fromJson(
                getIntent().getStringExtra(POST_DATA_EXTRA), JsonRedditData.PostData.class);
        if (data == null) {
            finish();
            return;
        }

        Fragment fragment;
        if (data.selftext != null && !data.selftext.isEmpty()) {
            fragment = D2NewsHtmlTextFragment.newInstance(data.selftext, data.permalink);
        } else if (isImageLink(data.url)) {
            fragment = D2NewsHtmlImageFragment.newInstance(data.url, data.permalink);
        } else {
            FDLog.d("NewsDetailActivity", "Opening outside: " + data.url);
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.url)));
            } catch (ActivityNotFoundException e) {
                FDLog.d("NewsDetailActivity", "No app for " + data.url);
            }
            finish();
            return;
        }

        setContentView(R.layout.activity_news_detail);
        mActionBarToolbar.setTitle(data.title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // On recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.news_detail_container, fragment)
                    .commit();
        }
    }

    /**
     * An image file, a gif page (.gifv, gfycat) or an imgur link that is not a gallery: the
     * links RedditNewsArrayAdapter labels as pictures, plus the gif pages.
     */
    private static boolean isImageLink(String url) {
        if (url == null) {
            return false;
        }
        return url.matches("([^\\s]+(\\.(?i)(jpg|png|gif|bmp|jpeg))$)")
                || url.contains(".gifv")
                || url.contains("gfycat.com")
                || (url.contains("imgur") && !url.contains("/gallery/"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
