/*
 * Checks through Robolectric that the per-row popup menu of the favourite-team list edits the
 * saved favourites. Two teams are stored through PrefUtils and the team screen is built from them.
 * Each menu action is then fired through the shadow popup's click listener, and the stored copy is
 * read back. openPopup shows a row's popup, and saved re-reads one team from the favourites
 * returned by PrefUtils. Together they let every assertion check what was persisted after each
 * click.
 */
package com.pridelio.dota2matchticker.listwidget.customs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.pridelio.dota2matchticker.listwidget.AppTestBase;
import com.pridelio.dota2matchticker.listwidget.R;
import com.pridelio.dota2matchticker.listwidget.activities.TeamActivity;
import com.pridelio.dota2matchticker.listwidget.data.UserFavoriteTeam;
import com.pridelio.dota2matchticker.listwidget.services.MatchTickerService;
import com.pridelio.dota2matchticker.listwidget.util.PrefUtils;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

public class FavouriteRowPopupJobTest extends AppTestBase {

    /**
     * getView with a null convertView inflates a new row for the position, and clicking its popup
     * button must show a popup, since getLatestPopupMenu returns whichever popup was shown last.
     */
    private static PopupMenu openPopup(ListView list, int row) {
        list.getAdapter().getView(row, null, list).findViewById(R.id.d2central_popup_btn).performClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    /**
     * Returns null when the id is not among the stored favourites, which the removal check relies
     * on.
     */
    private static UserFavoriteTeam saved(String id) {
        return (UserFavoriteTeam) PrefUtils.getUserFavoriteTeams(RuntimeEnvironment.getApplication()).get(id);
    }

    /** J8: a row's popup removes the team, and toggles its live and result notifications, saving each change. */
    @Test
    public void rowPopupRemovesAndTogglesTheTeam() {
        // Both teams start with live notifications on and result notifications unset, with
        // rankings "1" and "2" from i + 1.
        HashMap<String, UserFavoriteTeam> teams = new HashMap<String, UserFavoriteTeam>();
        String[] ids = {"10087", "10411"};
        for (int i = 0; i < ids.length; i++) {
            UserFavoriteTeam team = new UserFavoriteTeam();
            team.teamId = ids[i];
            team.teamName = "Team " + ids[i];
            team.teamRanking = Integer.toString(i + 1);
            team.liveNotfication = true;
            teams.put(team.teamId, team);
        }
        PrefUtils.setUserFavoriteTeams(RuntimeEnvironment.getApplication(), teams);
        TeamActivity activity = Robolectric.buildActivity(TeamActivity.class).setup().get();
        // Drops any service the activity started while being set up, so the later
        // getNextStartedService checks count only starts caused by the menu clicks.
        shadowOf(activity).clearStartedServices();
        ListView list = (ListView) activity.findViewById(R.id.team_list);

        // Row 0 is team 10087 here; after its removal the remaining row shows the other team's
        // name in capitals.
        PopupMenu popup = openPopup(list, 0);
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.remove_team_menu));
        assertEquals(1, list.getCount());
        assertEquals("TEAM 10411", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.d2central_team_name)).getText().toString());
        assertNull(saved("10087"));

        popup = openPopup(list, 0);
        Menu menu = popup.getMenu();
        int[] items = {R.id.notify_live_game_team_menu, R.id.notify_result_team_menu};
        // steps[i] lists the saved value expected after each successive click of items[i]: live
        // goes from true to false and back to true, result from unset to true and back to false.
        boolean[][] steps = {{false, true}, {true, false}};
        for (int i = 0; i < items.length; i++) {
            for (boolean expected : steps[i]) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.findItem(items[i]));
                UserFavoriteTeam team = saved("10411");
                // i == 0 picks the live flag for the first menu item, otherwise the result flag.
                assertEquals(expected, i == 0 ? team.liveNotfication : team.resultNotification);
            }
        }
        // Only turning the live notifications on asks the ticker service to refresh.
        assertEquals(MatchTickerService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        // After the one expected start the queue must be empty, so none of the other three clicks
        // started the service.
        assertNull(shadowOf(activity).getNextStartedService());
        // A newly opened popup shows the stored result flag, which the last step left false.
        assertFalse(openPopup(list, 0).getMenu().findItem(R.id.notify_result_team_menu).isChecked());
    }
}
