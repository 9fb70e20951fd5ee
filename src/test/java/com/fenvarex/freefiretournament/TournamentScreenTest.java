/*
 * Opens each game's tournament screen and checks which fragment sits in the main frame as the
 * bottom navigation is used. It also checks how back presses leave the screen and what a blocked
 * account sees. Every test loops over all Game values through openGame, so one test covers each
 * game. Tabs are switched through tab, which clicks and then idles, so that fragment transactions
 * have committed before the frame is read.
 */
package com.fenvarex.freefiretournament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.fenvarex.freefiretournament.Fragments.ProfileFragment;
import com.fenvarex.freefiretournament.Fragments.ReferFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 6: each game's tournament screen, its bottom navigation, and the blocked-user check. */
public class TournamentScreenTest extends GameTestCase {

    /**
     * Returns the fragment currently in the main frame, or null when none has been added there.
     */
    private static Fragment shown(AppCompatActivity screen) {
        return screen.getSupportFragmentManager().findFragmentById(R.id.mainFrameLayout);
    }

    private static String text(AppCompatActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void tab(AppCompatActivity screen, int item) {
        click(screen.findViewById(item));
        // 300 ms of idling lets the tab's fragment transaction commit before the next lookup.
        idle(300);
    }

    @Test
    public void bottomNavigationOpensEachTabInEachGame() {
        signIn(DEMO);
        // Both arrays are indexed by Game.ordinal(), so they must list the games in Game's
        // declaration order.
        String[] suffix = {"pubg", "freefire", "cod"};
        String[] titles = {"PUBG Mobile", "Free Fire", "Call of Duty"};
        for (Game game : Game.values()) {
            AppCompatActivity screen = openGame(game);
            String name = suffix[game.ordinal()];
            // Upcoming is the first tab shown, and its fragment class name ends with the game's
            // suffix.
            assertEquals("UpcomingFragment_" + name, shown(screen).getClass().getSimpleName());
            String title = titles[game.ordinal()];
            assertEquals(title, text(screen, R.id.upComingMatchesTitle));
            // Opening a game records its suffix under TournamentSelection in selectionPref.
            assertEquals(name, app.getSharedPreferences("selectionPref", Context.MODE_PRIVATE).getString("TournamentSelection", null));
            tab(screen, R.id.navigation_ongoing);
            assertEquals("OngoingFragment_" + name, shown(screen).getClass().getSimpleName());
            assertEquals(title, text(screen, R.id.onGoingMatchesTitle));
            tab(screen, R.id.navigation_results);
            assertEquals("ResultsFragment_" + name, shown(screen).getClass().getSimpleName());
            assertEquals(title, text(screen, R.id.matchesResultTitle));
            tab(screen, R.id.navigation_refer);
            assertTrue(shown(screen) instanceof ReferFragment);
            tab(screen, R.id.navigation_profile);
            assertTrue(shown(screen) instanceof ProfileFragment);
            // The kill total shown is the one stored for the signed-in demo account.
            assertEquals("12", text(screen, R.id.totalKillsTxt_profileLayout));
            // back once: the Upcoming tab again; back again soon after: Home
            screen.onBackPressed();
            idle(300);
            assertEquals("UpcomingFragment_" + name, shown(screen).getClass().getSimpleName());
            assertFalse(screen.isFinishing());
            // This second press comes soon after the first, so it leaves for Home instead of only
            // switching tabs.
            screen.onBackPressed();
            idle(300);
            next(screen, HomeActivity.class);
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void blockedUserIsLoggedOutInEachGame() {
        for (Game game : Game.values()) {
            signIn("+910000000001");
            // The count is taken before opening, so the check below demands exactly one new
            // dialog, not merely that some dialog exists.
            int dialogs = ShadowDialog.getShownDialogs().size();
            AppCompatActivity screen = openGame(game);
            assertEquals("one block dialog", dialogs + 1, ShadowDialog.getShownDialogs().size());
            Dialog blocked = shownDialog();
            assertEquals("Blocked for using hacks in matches.", ((TextView) blocked.findViewById(R.id.blockReasonTv_userBlockedDialogLayout)).getText().toString());
            // Confirming the block dialog clears the saved number to an empty string and moves to
            // Login.
            click(blocked.findViewById(R.id.okBtn_userBlockedDialogLayout));
            assertEquals("", app.getSharedPreferences("accountPref", Context.MODE_PRIVATE).getString("mobileNumber", null));
            next(screen, LoginActivity.class);
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void matchTypeListsStayInsideTheUpcomingTab() {
        signIn(DEMO);
        for (Game game : Game.values()) {
            AppCompatActivity screen = openGame(game);
            // Recorded after opening, so the comparison uses the screen's own starting back stack.
            int entries = screen.getSupportFragmentManager().getBackStackEntryCount();
            click(screen.findViewById(R.id.duoBtnChip_upcomingFragment));
            click(screen.findViewById(R.id.squadBtnChip_upcomingFragment));
            assertEquals("chips add no back entries", entries, screen.getSupportFragmentManager().getBackStackEntryCount());
            tab(screen, R.id.navigation_ongoing);
            // After leaving Upcoming, the activity's fragment manager holds a single fragment. The
            // Duo and Squad lists the chips opened were therefore not left behind at that level.
            assertEquals("no list left behind", 1, screen.getSupportFragmentManager().getFragments().size());
        }
    }
}
