/*
 * Drives the news screen's Reddit list in Robolectric and checks what a row's button does for each
 * post kind, how opened posts are remembered, the button labels and author line, and the
 * long-press and popup actions. The fields news and list are set by launch, which each test calls
 * before using row, text or open. open follows the started intent into a built NewsDetailActivity.
 * web waits for that screen's web view to receive content, and installBrowser registers an
 * activity for http and https VIEW intents.
 */
package com.pridelio.dota2matchticker.listwidget.customs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.pridelio.dota2matchticker.listwidget.AppTestBase;
import com.pridelio.dota2matchticker.listwidget.R;
import com.pridelio.dota2matchticker.listwidget.activities.NewsActivity;
import com.pridelio.dota2matchticker.listwidget.activities.NewsDetailActivity;
import com.pridelio.dota2matchticker.listwidget.data.SubscribedSubreddit;
import com.pridelio.dota2matchticker.listwidget.fragments.D2NewsHtmlImageFragment;
import com.pridelio.dota2matchticker.listwidget.fragments.D2NewsHtmlTextFragment;
import com.pridelio.dota2matchticker.listwidget.util.PrefUtils;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowWebView;

/** J3: a Reddit row's button opens the post (text, pictures, or outside), marks it visited; long press and popup. */
public class OpenPostTest extends AppTestBase {

    /**
     * Expected title colour of a visited row; an unopened row is checked against a different
     * colour.
     */
    private static final int READ = 0xff9e9e9e;

    private NewsActivity news;
    private RecyclerView list;

    /**
     * Waits for at least one row so holders can be found; calling it again builds a new activity,
     * whose rows are bound from the saved visited list.
     */
    private void launch() throws Exception {
        news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        list = (RecyclerView) news.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
    }

    /**
     * A RecyclerView binds holders only for laid-out positions, so it scrolls and idles the main
     * looper first; otherwise findViewHolderForAdapterPosition can return null.
     */
    private View row(int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    /** Clicks the row's button and runs the detail screen it starts. */
    private NewsDetailActivity open(int position) {
        row(position).findViewById(R.id.custom_btn).performClick();
        Intent started = shadowOf(news).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), started.getComponent().getClassName());
        // Built with the started intent, so the detail screen receives the same extras the row
        // sent.
        return Robolectric.buildActivity(NewsDetailActivity.class, started).setup().get();
    }

    /** What the detail screen's web view shows once it has loaded. */
    private static ShadowWebView web(NewsDetailActivity detail) throws Exception {
        // The fragment the detail screen chose decides how content arrives: generated HTML through
        // loadDataWithBaseURL, or a page through loadUrl; waitFor returns once either is recorded.
        Fragment shown = detail.getSupportFragmentManager().findFragmentById(R.id.news_detail_container);
        final ShadowWebView web = shadowOf((WebView) shown.getView().findViewById(R.id.d2news_web));
        waitFor(() -> web.getLastLoadDataWithBaseURL() != null || web.getLastLoadedUrl() != null);
        return web;
    }

    private void installBrowser() throws Exception {
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browse");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        // Both schemes are accepted so that comment and link intents resolve whichever scheme they
        // use.
        filter.addDataScheme("https");
        shadowOf(news.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(news.getPackageManager()).addIntentFilterForActivity(browser, filter);
    }

    @Test
    public void selfPostOpensItsMarkdownAsHtmlAndTheRowTurnsRead() throws Exception {
        launch();
        NewsDetailActivity detail = open(0);
        assertEquals("Discussion: what do you think about the new patch?", detail.getSupportActionBar().getTitle());
        assertTrue(detail.getSupportFragmentManager().findFragmentById(R.id.news_detail_container) instanceof D2NewsHtmlTextFragment);
        String html = web(detail).getLastLoadDataWithBaseURL().data;
        // Markdown from the post body comes out as HTML: bold text as strong and list entries as
        // li.
        assertTrue(html.contains("<strong>the new patch</strong>"));
        assertTrue(html.contains("<li>What works</li>"));
        assertEquals(READ, ((TextView) row(0).findViewById(R.id.news_title)).getCurrentTextColor());
        // The visited list is stored as a JSON array of identifiers, here holding only the opened
        // post.
        assertEquals("[\"t3_2dqf4\"]", PreferenceManager.getDefaultSharedPreferences(news)
                .getString(PrefUtils.PREF_USER_VISITED_LINKS, null));
    }

    /** An album shows its pictures, a clip page loads as is, another link goes outside; every opened row stays visited. */
    @Test
    public void linksOpenByKindAndEachOpenedRowStaysVisited() throws Exception {
        launch();
        // Position 5 loads its page by URL inside the image fragment rather than as generated
        // HTML.
        NewsDetailActivity clip = open(5);
        assertTrue(clip.getSupportFragmentManager().findFragmentById(R.id.news_detail_container) instanceof D2NewsHtmlImageFragment);
        assertTrue(web(clip).getLastLoadedUrl().startsWith("https://gfycat.com/"));

        NewsDetailActivity video = open(3);
        // For position 3 the detail screen finishes itself, and the outside intent is recorded on
        // that detail activity, not on the news screen.
        assertTrue(video.isFinishing());
        Intent outside = shadowOf(video).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertTrue(outside.getDataString().startsWith("https://www.youtube.com/watch?v="));

        // Position 2 is rendered as generated HTML with one img src per picture.
        String album = web(open(2)).getLastLoadDataWithBaseURL().data;
        assertTrue(album.contains("src=\"http://i.imgur.com/aB12cD.png\""));
        assertTrue(album.contains("src=\"http://i.imgur.com/iJ56kL.png\""));

        ArrayList<String> visited = PrefUtils.getUserVisitedLinks(news);
        // Three posts were opened, so three identifiers were saved.
        assertEquals(3, visited.size());
        // Rebound from the saved list, each opened row shows as read.
        launch();
        for (int position : new int[]{2, 3, 5}) {
            assertEquals(READ, ((TextView) row(position).findViewById(R.id.news_title)).getCurrentTextColor());
        }
        // Row 4 was never opened, so it keeps the unread colour.
        assertEquals(0xff212121, ((TextView) row(4).findViewById(R.id.news_title)).getCurrentTextColor());
    }

    /** The button's label by kind (self text, video, image file, imgur page, other domain) and the counts' singular. */
    @Test
    public void buttonLabelAndCountsFollowThePost() throws Exception {
        ArrayList<SubscribedSubreddit> both = new ArrayList<>();
        for (String name : new String[]{"Dota2", "learndota2"}) {
            SubscribedSubreddit sub = new SubscribedSubreddit();
            sub.name = name;
            both.add(sub);
        }
        // With two sources saved, the list mixes both, which puts positions 5 and 7 on different
        // subreddits.
        PrefUtils.setUserSubscribedSubreddits(RuntimeEnvironment.getApplication(), both);
        launch();
        // Indexed by row position: self text reads "Read more", image files and imgur pages read
        // "See image", video reads "Watch video", and other domains read "Visit" with the domain.
        String[] labels = {"Read more", "See image", "See image", "See image", "Watch video",
                "Visit blog.dota2.com", "Visit gfycat.com"};
        for (int position = 0; position < labels.length; position++) {
            assertEquals(labels[position], text(position, R.id.custom_btn_text));
        }
        // A count of 1 takes the singular ("1 comment", "1 point"), while 2195 points and 91
        // comments stay plural.
        assertEquals(" / Dota2 / 2195 points / 1 comment / roshpit", text(5, R.id.news_author));
        assertEquals(" / learndota2 / 1 point / 91 comments / creepstack", text(7, R.id.news_author));
    }

    /** A long press opens the comments through a chooser, the popup the comments or the link: only when an app takes them. */
    @Test
    public void longPressAndPopupOpenCommentsOrLinkWhenAnAppTakesThem() throws Exception {
        launch();
        View button = row(1).findViewById(R.id.custom_btn);
        button.performLongClick();
        row(1).findViewById(R.id.news_popup_btn).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.view_comments_menu, 0);
        // Before any handler is installed, neither the long press nor the comments item starts
        // anything, so one null check covers both.
        assertNull(shadowOf(news).getNextStartedActivity());

        installBrowser();
        String comments = "http://www.reddit.com/r/Dota2/comments/2dqg5/fan_art_of_frost_cup_groups/";
        button.performLongClick();
        // The long press wraps a VIEW intent for the comments page in a chooser, and the inner
        // intent sits in EXTRA_INTENT.
        Intent chooser = shadowOf(news).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(comments, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

        // items[i] pairs with opened[i]: the comments item opens the comments page, and the
        // external-app item opens the post's own link.
        int[] items = {R.id.view_comments_menu, R.id.external_app_menu};
        String[] opened = {comments, "http://i.imgur.com/2dqg5Ab.jpg"};
        for (int i = 0; i < items.length; i++) {
            // A popup is shown afresh on each pass, so each item is performed on a newly opened
            // menu.
            row(1).findViewById(R.id.news_popup_btn).performClick();
            PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
            popup.getMenu().performIdentifierAction(items[i], 0);
            Intent view = shadowOf(news).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(opened[i], view.getDataString());
        }
    }
}
