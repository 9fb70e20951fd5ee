/*
 * Checks the ongoing and results tabs of every game's tournament screen. The ongoing list's watch
 * button starts a view intent to that match's link. The results button opens a dialog listing
 * per-player records, with the top rank at the adapter's end. A tab that has been switched away
 * from ignores later database removals, and a missing link or an app-less link shows a toast and
 * starts nothing. Game supplies each game's node suffix, title digit and match ids, so one loop
 * body serves all games.
 */
package com.fenvarex.freefiretournament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 8 and 9: each game's ongoing matches with their watch links, and its results with the result page. */
public class OngoingAndResultsTest extends GameTestCase {

    /**
     * Reads the text of a TextView found under the given parent, such as a list row or dialog
     * content.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void ongoingMatchesOpenTheirWatchLinkInEachGame() {
        signIn(DEMO);
        // Link slug per game, indexed by Game ordinal, so its order must match Game.values().
        String[] links = {"pubg", "freefire", "cod"};
        for (Game game : Game.values()) {
            AppCompatActivity screen = openGame(game);
            click(screen.findViewById(R.id.navigation_ongoing));
            // Idling lets the tab's fragment load its list before it is read.
            idle(300);
            RecyclerView list = screen.findViewById(R.id.recyclerView_ongoingFragment);
            assertEquals(View.VISIBLE, list.getVisibility());
            assertEquals(3, count(list));
            View first = item(list, 0);
            // The greedy pattern strips everything up to the last '#' followed by game.digit, so
            // the title must end with that digit and then 51.
            assertEquals("51", text(first, R.id.matchTitleTv_ongoingMatchItemCard).replaceAll(".*#" + game.digit, ""));
            assertEquals("10", text(first, R.id.entryFeeTv_ongoingMatchItemCard));
            click(first.findViewById(R.id.matchWatchBtn_ongoingMatchItemCard));
            Intent watch = shadowOf(screen).getNextStartedActivity();
            assertNotNull(watch);
            assertEquals(Intent.ACTION_VIEW, watch.getAction());
            // The expected link joins the slug with game.match("51"), the game's own id for the
            // match numbered 51.
            assertEquals("https://videos.example/live/" + links[game.ordinal()] + "-" + game.match("51"), watch.getDataString());
        }
    }

    @Test
    public void resultPageListsEachPlayerRecordInEachGame() {
        signIn(DEMO);
        for (Game game : Game.values()) {
            AppCompatActivity screen = openGame(game);
            click(screen.findViewById(R.id.navigation_results));
            idle(300);
            RecyclerView list = screen.findViewById(R.id.recyclerView_resultFragment);
            assertEquals(View.VISIBLE, list.getVisibility());
            assertEquals(3, count(list));
            View first = item(list, 0);
            // Results titles end with the solo match id built by game.match from 81.
            assertTrue(text(first, R.id.matchTitleTv_matchResultItemCard).endsWith("Solo Match #" + game.match("81")));
            click(first.findViewById(R.id.ResultBtn_matchResultItemCard));
            idle(300);
            // The records list lives in the dialog the result button opens, not in the activity.
            RecyclerView records = shownDialog().findViewById(R.id.recyclerView_matchResults);
            assertEquals(View.VISIBLE, records.getVisibility());
            assertEquals(3, count(records));
            // ordered by winnings, shown from the highest: the adapter's last item is #1
            View top = item(records, 2);
            assertEquals("#1", text(top, R.id.resultNumberTv_matchResultItemLayout));
            assertEquals("ShadowKing", text(top, R.id.playerNameTv_matchResultItemLayout));
            assertEquals("9", text(top, R.id.playerKillsTv_matchResultItemLayout));
            assertEquals("245", text(top, R.id.playerWinningsTv_matchResultItemLayout));
            // Adapter position 0 holds the lowest of the three records, ranked #3.
            View last = item(records, 0);
            assertEquals("#3", text(last, R.id.resultNumberTv_matchResultItemLayout));
            assertEquals("SilentSniper", text(last, R.id.playerNameTv_matchResultItemLayout));
        }
    }

    @Test
    public void tabLeftNoLongerFollowsTheDatabaseInEachGame() {
        signIn(DEMO);
        // Row 0 is the ongoing tab and row 1 results; each row holds the menu item, list and
        // empty-state ids, matched to nodes by the same index.
        int[][] tabs = {{R.id.navigation_ongoing, R.id.recyclerView_ongoingFragment, R.id.notFoundLayout_ongoingFragment},
                {R.id.navigation_results, R.id.recyclerView_resultFragment, R.id.notFoundLayout_resultFragment}};
        String[] nodes = {"OnGoingMatches", "MatchResults"};
        for (Game game : Game.values()) {
            AppCompatActivity screen = openGame(game);
            for (int tab = 0; tab < 2; tab++) {
                click(screen.findViewById(tabs[tab][0]));
                idle(300);
                RecyclerView list = screen.findViewById(tabs[tab][1]);
                View empty = screen.findViewById(tabs[tab][2]);
                // Switching to upcoming destroys the visited tab's view before its node is
                // cleared.
                click(screen.findViewById(R.id.navigation_upcoming));
                idle(300);
                // The count is taken after leaving the tab, so the comparison below isolates the
                // effect of the removal.
                int shown = count(list);
                // the admin clears the tab just left: its destroyed view and list hear nothing of it
                put(nodes[tab] + game.node, null);
                assertEquals(game + " " + tab, shown, count(list));
                // The empty layout staying GONE shows no listener switched the old view to its
                // not-found state.
                assertEquals(game + " " + tab, View.GONE, empty.getVisibility());
            }
        }
    }

    @Test
    public void watchWithoutLinkOrAppKeepsTheListInEachGame() {
        signIn(DEMO);
        // With activity checking on, starting an intent that no installed activity resolves fails,
        // which yields the second toast.
        shadowOf((Application) app).checkActivities(true);
        for (Game game : Game.values()) {
            // Only match 51's link is removed, so item 0 has no link while item 1 keeps one that
            // nothing can open.
            put("OnGoingMatches" + game.node + "/" + game.match("51") + "/watchLink", null);
            AppCompatActivity screen = openGame(game);
            click(screen.findViewById(R.id.navigation_ongoing));
            idle(300);
            RecyclerView list = screen.findViewById(R.id.recyclerView_ongoingFragment);
            click(item(list, 0).findViewById(R.id.matchWatchBtn_ongoingMatchItemCard));
            assertEquals("Watch link not available yet", ShadowToast.getTextOfLatestToast());
            // no app on the device opens the link
            click(item(list, 1).findViewById(R.id.matchWatchBtn_ongoingMatchItemCard));
            assertEquals("No app found to open the watch link", ShadowToast.getTextOfLatestToast());
            // Neither tap leaves a started activity behind.
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
    }
}
