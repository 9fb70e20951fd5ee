/*
 * Runs the app once for each of the two networks, AdMob and StartApp, with only that one switched
 * on in AdsControl. The first test walks every game's tournament screen and checks that only the
 * enabled network's banner container is visible on the Ongoing and Results tabs. The second joins
 * a free solo match in every game with a fresh zero-balance account, then checks that the join is
 * stored and no progress dialog is left up.
 */
package com.fenvarex.freefiretournament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 20: AdMob or StartApp switched on in AdsControl. There is no ad network here, so the banners stay empty,
 * the interstitial before a tournament and the rewarded video before a free match never show, and each job goes on.
 */
public class AdsTest extends GameTestCase {

    private static final String[] NETWORKS = {"admob", "startapp"};

    /** Only that network on in AdsControl; the start screen reads it into adsPref, then opens Home for the saved account. */
    private HomeActivity homeFromLauncher(String network) {
        // Starts each network from the seeded database, so the flag set by an earlier iteration is
        // gone.
        FirebaseDatabase.reset();
        put("AdsControl/" + network + "/" + network + "Enabled", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Long enough for the splash delay to pass, after which the splash screen starts Home.
        idle(5000);
        return next(splash, HomeActivity.class);
    }

    private static void assertBanner(String network, View admob, View startapp) {
        // The failure message is the network name, which tells which run failed. The disabled
        // network's container must be GONE.
        assertEquals(network, network.equals("admob") ? View.VISIBLE : View.GONE, admob.getVisibility());
        assertEquals(network, network.equals("startapp") ? View.VISIBLE : View.GONE, startapp.getVisibility());
    }

    @Test
    public void noInterstitialBeforeTournamentAndBannersStayEmpty() {
        for (String network : NETWORKS) {
            // Saved again on each iteration because the join test signs in other accounts, and the
            // launcher opens Home for whichever number is saved.
            signIn(DEMO);
            HomeActivity home = homeFromLauncher(network);
            assertBanner(network, home.findViewById(R.id.admobBannerAdView), home.findViewById(R.id.startappBannerAd));
            for (Game game : Game.values()) {
                // PUBG uses the Home opened by the launcher. Later games need a new Home because
                // the previous game screen was opened from the old one.
                if (game != Game.PUBG) {
                    home = openHome();
                }
                home.findViewById(game.card).performClick();
                idle(100);
                AppCompatActivity screen = next(home, game.screen);
                click(screen.findViewById(R.id.navigation_ongoing));
                idle(300);
                assertBanner(network, screen.findViewById(R.id.admobBannerAdView), screen.findViewById(R.id.startappBannerAd));
                click(screen.findViewById(R.id.navigation_results));
                idle(300);
                assertBanner(network, screen.findViewById(R.id.admobBannerAdView), screen.findViewById(R.id.startappBannerAd));
            }
        }
    }

    @Test
    public void noRewardedVideoBeforeFreeMatchAndJoiningGoesOn() {
        for (String network : NETWORKS) {
            signIn(DEMO);
            homeFromLauncher(network);
            for (Game game : Game.values()) {
                // Unique per game and network, so each join is a first join. The number ends with
                // the game digit and the length of the network name; for example, FreeFire with
                // admob gives +919900000125.
                String number = "+9199000001" + game.digit + network.length();
                signInNewAccount(number, 0, "null");
                AppCompatActivity screen = openGame(game);
                View free = item(screen, R.id.recyclerView_soloUpcomingFragment, 1);
                click(joinButton(free));
                idle(100);
                Dialog confirm = shownDialog();
                click(confirm.findViewById(R.id.yesBtn_confirmJoiningDialog));
                Dialog submit = shownDialog();
                ((EditText) submit.findViewById(R.id.gameIDNameTb_submitGameIDDialog)).setText("Free" + network);
                click(submit.findViewById(R.id.submitIDBtn_submitGameIDDialog));
                idle(400);
                // For FreeFire, match("02") is 202, so the path is
                // UpComingMatches_FreeFire/SoloMatches/202/MatchJoiningsList/<number>/gameId.
                assertEquals("Free" + network, stored("UpComingMatches" + game.node + "/SoloMatches/" + game.match("02") + "/MatchJoiningsList/" + number + "/gameId"));
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    // Progress dialogs are told apart from other dialogs by their
                    // messageTv_progressDialog view.
                    boolean progress = dialog.findViewById(R.id.messageTv_progressDialog) != null;
                    assertFalse("progress dialog left showing: " + network + " " + game, progress && dialog.isShowing());
                }
            }
        }
    }
}
