package com.pridelio.dota2matchticker.listwidget.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.DataSetObserver;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.pridelio.dota2matchticker.listwidget.AppTestBase;
import com.pridelio.dota2matchticker.listwidget.R;
import com.pridelio.dota2matchticker.listwidget.activities.NewsActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** J2: the Reddit filter action's dialog edits the sources; closing it saves them and reloads the news. */
public class RedditSourcesTest extends AppTestBase {

    private NewsActivity news;
    private RecyclerView list;
    private Dialog dialog;
    private AutoCompleteTextView name;
    private ListView rows;

    private void openDialog() throws Exception {
        news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        list = (RecyclerView) news.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        shadowOf(news).clickMenuItem(R.id.action_reddit_filter);
        shadowOf(Looper.getMainLooper()).idle();
        dialog = ((DialogFragment) news.getSupportFragmentManager().findFragmentByTag("multireddit_dialog")).getDialog();
        name = (AutoCompleteTextView) dialog.findViewById(R.id.multireddit_textview);
        rows = (ListView) dialog.findViewById(R.id.multireddit_list);
        // The subreddit list fills the suggestions.
        waitFor(() -> name.getAdapter() != null && name.getAdapter().getCount() == 6);
        dialog.findViewById(R.id.multireddit_edit).performClick();
    }

    /** Types a name and presses Enter as a keyboard does: a key down, then a key up. */
    private void enter(String typed) {
        name.setText(typed);
        name.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        name.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return rows.getChildAt(position);
    }

    private String rowName(int position) {
        return ((TextView) row(position).findViewById(R.id.subreddit_name)).getText().toString();
    }

    private String savedSources() {
        return PreferenceManager.getDefaultSharedPreferences(news).getString("PREF_USER_SUBSCRIBED_SUBREDDITS", null);
    }

    @Test
    public void addPickToggleRemoveThenCloseReloadsWithTheCombinedQuery() throws Exception {
        openDialog();
        enter("learndota2");
        assertEquals(2, rows.getCount());
        // A search of two or more characters offers its results; one is picked.
        name.setText("competitive");
        dialog.findViewById(R.id.multireddit_search).performClick();
        waitFor(() -> name.isPopupShowing() && name.getAdapter().getCount() == 1);
        name.setListSelection(0);
        name.performCompletion();
        assertEquals(3, rows.getCount());
        assertEquals("compDota2", rowName(2));

        // Toggle mode: "only" on one row disables the others' toggles, "on" frees them again.
        dialog.findViewById(R.id.multireddit_back).performClick();
        // Each tap changes the list once; drawing the rows again changes nothing.
        final int[] changes = {0};
        rows.getAdapter().registerDataSetObserver(new DataSetObserver() {
            public void onChanged() {
                changes[0]++;
            }
        });
        row(1).findViewById(R.id.subreddit_toggle_only).performClick();
        assertFalse(row(0).findViewById(R.id.subreddit_toggle_on).isEnabled());
        row(1).findViewById(R.id.subreddit_toggle_on).performClick();
        assertTrue(row(0).findViewById(R.id.subreddit_toggle_on).isEnabled());
        assertEquals(2, changes[0]);

        // Edit mode removes a row.
        dialog.findViewById(R.id.multireddit_edit).performClick();
        row(2).findViewById(R.id.subreddidt_remove).performClick();
        assertEquals(2, rows.getCount());

        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[{\"name\":\"Dota2\",\"toggler\":1},{\"name\":\"learndota2\",\"toggler\":1}]", savedSources());
        waitFor(() -> list.getAdapter().getItemCount() == 25);
        List<ShadowLog.LogItem> queries = ShadowLog.getLogsForTag("RedditNewsLoader");
        assertEquals("query:Dota2+learndota2", queries.get(queries.size() - 1).msg);
        // Dota2+learndota2: the fourth newest post is from learndota2.
        list.scrollToPosition(3);
        shadowOf(Looper.getMainLooper()).idle();
        TextView author = (TextView) list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.news_author);
        assertTrue(author.getText().toString().startsWith(" / learndota2 /"));
    }

    /**
     * The field asks the keyboard for an Enter key; Enter refuses a name with a space, an empty
     * name and a duplicate in any case, each with its one toast, and adds none.
     */
    @Test
    public void enterRefusesSpacesAndDuplicates() throws Exception {
        openDialog();
        EditorInfo keyboard = new EditorInfo();
        name.onCreateInputConnection(keyboard);
        assertTrue((keyboard.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0);
        enter("my sub");
        assertEquals("Invalid subreddit name", ShadowToast.getTextOfLatestToast());
        enter("dota2");
        assertEquals("Subreddit already added", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount());
        enter("LearnDota2");
        enter("learndota2");
        assertEquals("Subreddit already added", ShadowToast.getTextOfLatestToast());
        enter("  ");
        assertEquals("Invalid subreddit name", ShadowToast.getTextOfLatestToast());
        assertEquals(2, rows.getCount());
        assertEquals("LearnDota2", rowName(1));
    }

    /** A search that fails (no network) brings the search button back, and searching again works. */
    @Test
    public void failedSearchCanBeRepeated() throws Exception {
        openDialog();
        name.setText("competitive");
        final View search = dialog.findViewById(R.id.multireddit_search);
        System.setProperty("http.proxyHost", "nowhere.invalid");
        try {
            search.performClick();
            waitFor(() -> search.getVisibility() == View.VISIBLE);
        } finally {
            System.clearProperty("http.proxyHost");
        }
        assertEquals(View.GONE, dialog.findViewById(R.id.multireddit_progress).getVisibility());
        search.performClick();
        waitFor(() -> name.isPopupShowing() && name.getAdapter().getCount() == 1);
    }
}
