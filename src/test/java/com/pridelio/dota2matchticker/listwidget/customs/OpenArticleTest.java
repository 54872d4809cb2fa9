/*
 * Checks, for the news spinner's second and third categories, that the first row's button starts a
 * VIEW intent for the article link only when the package manager has an activity accepting http
 * links. The same browser component is removed and then registered again in each pass, so the "no
 * handler" and "handler present" cases both run per category.
 */
package com.pridelio.dota2matchticker.listwidget.customs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.pridelio.dota2matchticker.listwidget.AppTestBase;
import com.pridelio.dota2matchticker.listwidget.R;
import com.pridelio.dota2matchticker.listwidget.activities.NewsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J4: a blog or GosuGamers row's button hands the article link to an app that can show it. */
public class OpenArticleTest extends AppTestBase {

    @Test
    public void articleButtonOpensTheLinkWhenAnAppTakesIt() throws Exception {
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) news.findViewById(R.id.list);
        Spinner spinner = (Spinner) news.findViewById(R.id.actionbar_spinner);
        String[] links = {"http://blog.dota2.com/2016/03/the-spring-update/",
                "http://www.gosugamers.net/dota2/news/37101-jade-dragons-take-the-opener"};
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browse");
        // Categories 1 and 2 are spinner positions; links[category - 1] is the link expected from
        // each one's first row.
        for (int category = 1; category <= 2; category++) {
            spinner.setSelection(category);
            // Blocks until the selected category's three rows have loaded, so holder 0 exists.
            waitFor(() -> list.getAdapter().getItemCount() == 3);
            View button = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.custom_btn);
            // No app for the link: nothing opens.
            shadowOf(news.getPackageManager()).removeActivity(browser);
            button.performClick();
            assertNull(shadowOf(news).getNextStartedActivity());

            IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
            filter.addDataScheme("http");
            shadowOf(news.getPackageManager()).addActivityIfNotPresent(browser);
            shadowOf(news.getPackageManager()).addIntentFilterForActivity(browser, filter);
            button.performClick();
            Intent opened = shadowOf(news).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(links[category - 1], opened.getDataString());
        }
    }
}
