package com.pridelio.dota2matchticker.listwidget.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pridelio.dota2matchticker.listwidget.AppTestBase;
import com.pridelio.dota2matchticker.listwidget.R;
import com.pridelio.dota2matchticker.listwidget.activities.NewsActivity;
import com.pridelio.dota2matchticker.listwidget.data.SubscribedSubreddit;
import com.pridelio.dota2matchticker.listwidget.util.PrefUtils;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J1: the news screen's three lists, Reddit paging, the refresh action, and the Reddit query rules. */
public class NewsListsTest extends AppTestBase {

    private NewsActivity news;
    private RecyclerView list;

    private void launch() throws Exception {
        news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        list = (RecyclerView) news.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
    }

    private String text(int position, int id) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The refresh action, then the rows of the reload (none when the load fails). */
    private int refresh() throws Exception {
        shadowOf(news).clickMenuItem(R.id.action_news_refresh);
        assertEquals(0, list.getAdapter().getItemCount());
        final View progress = news.findViewById(R.id.news_progress);
        waitFor(() -> progress.getVisibility() == View.GONE);
        return list.getAdapter().getItemCount();
    }

    /** Saves the Reddit sources as the filter dialog does: name, toggler, name, toggler... */
    private void saveSources(Object... nameToggler) {
        ArrayList<SubscribedSubreddit> subs = new ArrayList<>();
        for (int i = 0; i < nameToggler.length; i += 2) {
            SubscribedSubreddit sub = new SubscribedSubreddit();
            sub.name = (String) nameToggler[i];
            sub.toggler = (Integer) nameToggler[i + 1];
            subs.add(sub);
        }
        PrefUtils.setUserSubscribedSubreddits(news, subs);
    }

    @Test
    public void spinnerShowsEachCategoryRedditPagesAndRefreshReloads() throws Exception {
        launch();
        assertEquals(25, list.getAdapter().getItemCount());
        assertEquals("Discussion: what do you think about the new patch?", text(0, R.id.news_title));
        assertEquals(" / Dota2 / 2500 points / 0 comments / runewatcher", text(0, R.id.news_author));
        assertEquals("Read more", text(0, R.id.custom_btn_text));

        // Scrolling towards the end appends the next page (after= the last post).
        for (int step = 0; step < 200 && list.getAdapter().getItemCount() == 25; step++) {
            list.scrollBy(0, 60);
            shadowOf(Looper.getMainLooper()).idle();
        }
        waitFor(() -> list.getAdapter().getItemCount() == 27);
        assertEquals("Clip: the bounty runes", text(26, R.id.news_title));

        Spinner spinner = (Spinner) news.findViewById(R.id.actionbar_spinner);
        spinner.setSelection(1);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("The Spring Update", text(0, R.id.news_title));
        assertTrue(text(0, R.id.news_description).startsWith("The spring update brings a new map"));
        assertEquals(" - Blog Team", text(0, R.id.news_author));
        assertEquals("2 hours ago", text(0, R.id.news_time));
        final ImageView image = (ImageView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.news_image);
        assertEquals(View.VISIBLE, image.getVisibility());
        waitFor(() -> image.getDrawable() != null);

        spinner.setSelection(2);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Jade Dragons take the opener against Northern Lights", text(0, R.id.news_title));
        assertEquals("A three game series decided the first spot of group A at the Frost Cup.", text(0, R.id.news_description));
        assertEquals(" - GosuGamers Staff", text(0, R.id.news_author));
        assertEquals(3, refresh());
    }

    /** The Reddit query: "on" sources joined, the first "only" one alone, Dota2 when none is on; a failed load shows no rows. */
    @Test
    public void redditQueryFollowsTheSourcesToggles() throws Exception {
        launch();
        assertTrue(text(3, R.id.news_author).startsWith(" / Dota2 /"));

        saveSources("Dota2", SubscribedSubreddit.ON, "learndota2", SubscribedSubreddit.ON);
        assertEquals(25, refresh());
        assertTrue(text(3, R.id.news_author).startsWith(" / learndota2 /"));
        assertTrue(text(4, R.id.news_author).startsWith(" / Dota2 /"));
        // One scroll event far past the paging point appends the next page; the shown list keeps
        // its rows until the main thread gets it.
        list.scrollBy(0, 100000);
        Thread.sleep(1000);
        assertEquals(25, list.getAdapter().getItemCount());
        waitFor(() -> list.getAdapter().getItemCount() == 36);

        saveSources("learndota2", SubscribedSubreddit.ON, "Dota2", SubscribedSubreddit.ONLY, "compDota2", SubscribedSubreddit.ON);
        assertEquals(25, refresh());
        assertTrue(text(3, R.id.news_author).startsWith(" / Dota2 /"));

        saveSources("Dota2", SubscribedSubreddit.OFF, "learndota2", SubscribedSubreddit.ON);
        assertEquals(9, refresh());

        saveSources("Dota2", SubscribedSubreddit.OFF, "learndota2", SubscribedSubreddit.OFF);
        assertEquals(25, refresh());
        assertTrue(text(3, R.id.news_author).startsWith(" / Dota2 /"));

        // A name the site has no listing for: the load fails and the list stays empty.
        saveSources("r/learndota2", SubscribedSubreddit.ON);
        assertEquals(0, refresh());
    }

    /** Lists that failed to load while the network was down are fetched again when shown next. */
    @Test
    public void failedLoadsAreFetchedAgainWhenShownNext() throws Exception {
        launch();
        Spinner spinner = (Spinner) news.findViewById(R.id.actionbar_spinner);
        final View progress = news.findViewById(R.id.news_progress);
        System.setProperty("http.proxyHost", "nowhere.invalid");
        try {
            assertEquals(0, refresh());
            for (int category = 1; category <= 2; category++) {
                spinner.setSelection(category);
                shadowOf(Looper.getMainLooper()).idle();
                waitFor(() -> progress.getVisibility() == View.GONE);
                assertEquals(0, list.getAdapter().getItemCount());
            }
        } finally {
            System.clearProperty("http.proxyHost");
        }
        for (int category : new int[] {1, 2, 0}) {
            spinner.setSelection(category);
            waitFor(() -> list.getAdapter().getItemCount() == (category == 0 ? 25 : 3));
        }
    }
}
