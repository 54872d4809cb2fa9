package com.pridelio.dota2matchticker.listwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.pridelio.dota2matchticker.listwidget.activities.NewsActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app from its launcher against the stand-in sites and prints what the news screen
 * shows. README: {@code mvn -q test -Dtest=StartAppTest}.
 */
public class StartAppTest extends AppTestBase {

    @Test
    public void launcherShowsTheFirstRedditPage() throws Exception {
        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().visible().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);

        Spinner spinner = (Spinner) activity.findViewById(R.id.actionbar_spinner);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.news_title)).getText().toString());
        }
        System.out.println("Screen: " + activity.getString(R.string.navdrawer_item_news)
                + " / " + spinner.getSelectedItem() + " (" + list.getAdapter().getItemCount() + " posts loaded)");
        for (String title : titles) {
            System.out.println("  " + title);
        }

        assertEquals("Reddit", spinner.getSelectedItem());
        // The closed spinner's lines are light on the toolbar.
        assertTrue(Color.red(((TextView) ((ViewGroup) spinner.getSelectedView()).getChildAt(1)).getCurrentTextColor()) > 0xC0);
        // The stand-in's first page: 25 posts of the default subreddits, newest first.
        assertEquals(25, list.getAdapter().getItemCount());
        assertTrue(activity.findViewById(R.id.news_progress).getVisibility() == View.GONE);
        assertTrue(!titles.isEmpty() && !titles.get(0).isEmpty());
    }
}
