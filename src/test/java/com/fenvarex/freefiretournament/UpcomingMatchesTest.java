/*
 * Exercises the upcoming-match lists of every game through the UI and checks the database values
 * each action leaves behind. Type indexes 0, 1 and 2 stand for Solo, Duo and Squad. Each index
 * picks, in step, a chip, a list, a database node, a match-number suffix and an entry fee from the
 * parallel arrays. A join always passes through the join button, the confirm dialog's Yes, then
 * the game-ID dialog's submit, in that order. Results are read back with stored after idling, and
 * later tests change data while lists or dialogs are open to check how cards, balances and counts
 * follow the database.
 */
package com.fenvarex.freefiretournament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** Job 7: upcoming matches of each game, Solo/Duo/Squad: prize pool, card preview, joining, insufficient balance. */
public class UpcomingMatchesTest extends GameTestCase {

    /**
     * The five arrays are parallel and indexed by type (0 Solo, 1 Duo, 2 Squad). Reordering one
     * means reordering all of them.
     */
    private static final int[] CHIPS = {R.id.soloBtnChip_upcomingFragment, R.id.duoBtnChip_upcomingFragment, R.id.squadBtnChip_upcomingFragment};
    private static final int[] LISTS = {R.id.recyclerView_soloUpcomingFragment, R.id.recyclerView_duoUpcomingFragment, R.id.recyclerView_squadUpcomingFragment};
    private static final String[] NODES = {"SoloMatches", "DuoMatches", "SquadMatches"};
    /**
     * Suffix passed to game.match to form each type's first match number. The second Solo match
     * uses 02, which some tests swap in by string replacement.
     */
    private static final String[] NUMBERS = {"01", "11", "21"};
    /**
     * Entry fees of each type's first seeded match, in coins.
     */
    private static final int[] FEES = {10, 20, 30};

    /**
     * Database path of a type's first match. For Solo it is UpComingMatches plus game.node, then
     * /SoloMatches/, then game.match("01").
     */
    private static String match(Game game, int type) {
        return "UpComingMatches" + game.node + "/" + NODES[type] + "/" + game.match(NUMBERS[type]);
    }

    /**
     * Clicks the type's chip and idles so the list binds, then returns the view of its first card.
     */
    private View openType(AppCompatActivity screen, int type) {
        click(screen.findViewById(CHIPS[type]));
        idle(300);
        return item(screen, LISTS[type], 0);
    }

    /** Join, Yes, then the game ID typed and submitted. */
    private static Dialog join(View item, String gameId) {
        // Submits the typed ID and idles 400 ms so the join's database writes and the success
        // dialog have completed before callers check them.
        Dialog submit = typeGameId(item, gameId);
        click(submit.findViewById(R.id.submitIDBtn_submitGameIDDialog));
        idle(400);
        return submit;
    }

    /** Join, Yes, then the game ID typed, not yet submitted. */
    private static Dialog typeGameId(View item, String gameId) {
        // Each click opens the next dialog, so the dialog shown after Yes is the game-ID dialog;
        // these steps cannot be reordered.
        click(joinButton(item));
        click(shownDialog().findViewById(R.id.yesBtn_confirmJoiningDialog));
        Dialog submit = shownDialog();
        ((EditText) submit.findViewById(R.id.gameIDNameTb_submitGameIDDialog)).setText(gameId);
        return submit;
    }

    private static RecyclerView preview(View item, int listId) {
        // Tapping the card's header image opens the preview dialog, whose list is then returned.
        click(item.findViewById(R.id.headerImage_upcomingMatchItemCard));
        idle(200);
        return shownDialog().findViewById(listId);
    }

    @Test
    public void joinsPaidSoloDuoAndSquadMatchOfEachGame() {
        signIn(DEMO);
        // The demo account starts at 500 coins and each join takes that type's fee. After the
        // first game the balance is 500 - 10 - 20 - 30 = 440, and it keeps falling across games.
        long balance = 500;
        for (Game game : Game.values()) {
            AppCompatActivity screen = openGame(game);
            for (int type = 0; type < 3; type++) {
                String gameId = "Ace" + game + type;
                join(openType(screen, type), gameId);
                assertEquals("Match Joined Successfully", ((TextView) shownDialog().findViewById(R.id.messageTv_successDialog)).getText().toString());
                balance -= FEES[type];
                assertEquals(game + " " + type, balance, stored("Accounts/" + DEMO + "/accountBalance"));
                // The joined count becomes 1, so nobody had joined the seeded first match of each
                // type.
                assertEquals(1L, stored(match(game, type) + "/matchJoinedPlayer"));
                assertEquals(gameId, stored(match(game, type) + "/MatchJoiningsList/" + DEMO + "/gameId"));

                View item = item(screen, LISTS[type], 0);
                // After joining, the same button turns into Room Details.
                assertEquals("Room\nDetails", joinButton(item).getText().toString());
                // One spot is taken from each type's capacity: 99, 49 and 24 left out of 100, 50
                // and 25.
                assertEquals(type == 0 ? "Only 99 spots left" : type == 1 ? "Only 49 spots left" : "Only 24 spots left",
                        ((TextView) item.findViewById(R.id.matchSpotsLeftTv_upcomingMatchItemCard)).getText().toString());
                click(joinButton(item));
                // The room ID text keeps its two leading spaces and ends with the match number.
                assertEquals("  Room ID: 7700" + game.match(NUMBERS[type]), ((TextView) shownDialog().findViewById(R.id.roomID_roomDetailsDialog)).getText().toString());
                // The preview of the joined match lists the ID just submitted as its first
                // participant.
                RecyclerView participants = preview(item, R.id.recyclerView_cardPreview);
                assertEquals(gameId, ((TextView) item(participants, 0).findViewById(R.id.participantsGameIdTv_participantsItemLayout)).getText().toString());
            }
        }
    }

    @Test
    public void prizePoolAndCardPreviewOfEachGame() {
        signIn(DEMO);
        for (Game game : Game.values()) {
            AppCompatActivity screen = openGame(game);
            View item = item(screen, LISTS[0], 0);
            assertEquals("10", ((TextView) item.findViewById(R.id.entryFeeTv_upcomingMatchItemCard)).getText().toString());
            click(item.findViewById(R.id.prizePoolDropdownBtn));
            Dialog prizes = shownDialog();
            // The prize values checked here are the ones seeded for the first Solo match.
            assertEquals("200", ((TextView) prizes.findViewById(R.id.firstPrizeTv)).getText().toString());
            assertEquals("20", ((TextView) prizes.findViewById(R.id.fifthPrizeTv)).getText().toString());
            // The sixth prize and its label are hidden, so the seeded match has prizes only down
            // to fifth.
            assertEquals(View.GONE, prizes.findViewById(R.id.sixthPrizeTv).getVisibility());
            assertEquals(View.GONE, prizes.findViewById(R.id.p6Tv).getVisibility());
            assertEquals("5", ((TextView) prizes.findViewById(R.id.restPerKillPrizeTv)).getText().toString());

            // match 1: two rules, nobody joined yet
            RecyclerView rules = preview(item, R.id.recyclerViewForRules_cardPreview);
            Dialog card = shownDialog();
            // endsWith is used because the title has text before "Solo Match #".
            assertTrue(game.name(), ((TextView) card.findViewById(R.id.cardTitleTv_cardPreview)).getText().toString().endsWith("Solo Match #" + game.match("01")));
            assertEquals(2, count(rules));
            assertEquals("Emulators and hacks are not allowed.", ((TextView) item(rules, 1).findViewById(R.id.ruleTv_matchRuleItemLayout)).getText().toString());
            // With no one joined, the participants label stays hidden.
            assertEquals(View.GONE, card.findViewById(R.id.participantsLabelTv).getVisibility());
            // match 2 (free): the demo player has joined
            View free = item(screen, LISTS[0], 1);
            assertEquals("Free", ((TextView) free.findViewById(R.id.entryFeeTv_upcomingMatchItemCard)).getText().toString());
            RecyclerView participants = preview(free, R.id.recyclerView_cardPreview);
            assertEquals(View.VISIBLE, shownDialog().findViewById(R.id.participantsLabelTv).getVisibility());
            assertEquals("DemoPlayer", ((TextView) item(participants, 0).findViewById(R.id.participantsGameIdTv_participantsItemLayout)).getText().toString());
        }
    }

    @Test
    public void tooFewCoinsOpensWalletInEachGame() {
        signIn(DEMO);
        // 5 coins is below the 10-coin Solo fee, so the join button opens the insufficient-balance
        // dialog instead of the confirm dialog.
        put("Accounts/" + DEMO + "/accountBalance", 5);
        for (Game game : Game.values()) {
            AppCompatActivity screen = openGame(game);
            click(joinButton(item(screen, LISTS[0], 0)));
            click(shownDialog().findViewById(R.id.depositCoinsBtn_insufficientBalanceDialog));
            next(screen, WalletActivity.class);
            // Leaving for the wallet changes neither the balance nor the match's joinings.
            assertEquals(5L, stored("Accounts/" + DEMO + "/accountBalance"));
            assertNull(stored(match(game, 0) + "/MatchJoiningsList"));
        }
    }

    @Test
    public void freeMatchNeedsNoCoins() {
        for (Game game : Game.values()) {
            // A fresh number per game, built from game.digit, so joins from earlier passes cannot
            // affect this one.
            String number = "+9199000000" + game.digit + "0";
            // The account starts with zero coins, showing that the free match needs none.
            signInNewAccount(number, 0, "null");
            AppCompatActivity screen = openGame(game);
            View free = item(screen, LISTS[0], 1);
            join(free, "Zero" + game);
            assertEquals(0L, stored("Accounts/" + number + "/accountBalance"));
            // The demo player was already in the free match, so one more join makes 2.
            assertEquals(2L, stored(match(game, 0).replace(NUMBERS[0], "02") + "/matchJoinedPlayer"));
            assertEquals("Room\nDetails", joinButton(item(screen, LISTS[0], 1)).getText().toString());
        }
    }

    @Test
    public void fullOrStartedMatchCannotBeJoined() {
        signIn(DEMO);
        for (Game game : Game.values()) {
            // A joined count of 100 fills the Solo match, and a past countdown date makes the Duo
            // match count as started.
            put(match(game, 0) + "/matchJoinedPlayer", 100);
            put(match(game, 1) + "/countDownDate", "01-01-2020 18:00:00");
            AppCompatActivity screen = openGame(game);
            View full = item(screen, LISTS[0], 0);
            // A full match shows Full and a started one shows Time Out. Both buttons are disabled.
            assertEquals("Full", joinButton(full).getText().toString());
            assertFalse(joinButton(full).isEnabled());
            View started = openType(screen, 1);
            assertEquals("Time Out", joinButton(started).getText().toString());
            assertFalse(joinButton(started).isEnabled());
        }
    }

    @Test
    public void emptyGameIdJoinsNothing() {
        signIn(DEMO);
        for (Game game : Game.values()) {
            AppCompatActivity screen = openGame(game);
            // Submitting an empty ID leaves the game-ID dialog showing with an error on its field.
            // No joining is written and the 500-coin balance is untouched.
            Dialog submit = join(item(screen, LISTS[0], 0), "");
            assertEquals(submit, shownDialog());
            assertEquals("Enter Game ID Name", ((EditText) submit.findViewById(R.id.gameIDNameTb_submitGameIDDialog)).getError().toString());
            assertNull(stored(match(game, 0) + "/MatchJoiningsList"));
            assertEquals(500L, stored("Accounts/" + DEMO + "/accountBalance"));
        }
    }

    @Test
    public void referrerIsRewardedOnFirstJoinOnly() {
        long referrerBalance = 500;
        for (Game game : Game.values()) {
            String number = "+9199000000" + game.digit + "1";
            // Each pass makes a new 100-coin account referred by DEMO0101.
            signInNewAccount(number, 100, "DEMO0101");
            AppCompatActivity screen = openGame(game);
            join(item(screen, LISTS[0], 0), "Ref" + game);
            // The extra idle lets the referral writes that follow the join finish before they are
            // read.
            idle(500);
            referrerBalance += 10;
            assertEquals(referrerBalance, stored("Accounts/" + DEMO + "/accountBalance"));
            assertEquals("10 Coins Received", stored("Accounts/" + DEMO + "/ReferListHistory/" + number + "/referralReward"));
            assertEquals("Refer Reward Paid - DEMO0101", stored("Accounts/" + number + "/referralNumber"));
            // The first join costs the 10-coin fee and earns a 5-coin reward: 100 - 10 + 5 = 95.
            // The referrer gains 10 each pass.
            assertEquals(95L, stored("Accounts/" + number + "/accountBalance"));
            assertEquals("Congratulations ! You have received 5 Coins as Refer Reward", ShadowToast.getTextOfLatestToast());

            // A second join (Duo, fee 20) only charges the fee: 95 - 20 = 75, and no further
            // referral reward is paid.
            join(openType(screen, 1), "Ref" + game);
            idle(500);
            assertEquals(75L, stored("Accounts/" + number + "/accountBalance"));
            assertEquals(referrerBalance, stored("Accounts/" + DEMO + "/accountBalance"));
        }
    }

    @Test
    public void typeLeftForAnotherNoLongerFollowsTheDatabaseInEachGame() {
        signIn(DEMO);
        // Parallel to LISTS: the empty-state layout of each type.
        int[] notFound = {R.id.notFoundLayout_soloUpcomingFragment, R.id.notFoundLayout_duoUpcomingFragment, R.id.notFoundLayout_squadUpcomingFragment};
        for (Game game : Game.values()) {
            AppCompatActivity screen = openGame(game);
            for (int type = 0; type < 3; type++) {
                openType(screen, type);
                RecyclerView list = screen.findViewById(LISTS[type]);
                View empty = screen.findViewById(notFound[type]);
                // (type + 1) % 3 picks the next chip, wrapping from Squad back to Solo.
                click(screen.findViewById(CHIPS[(type + 1) % 3]));
                idle(300);
                // The count and the empty layout are read from the views of the type just left.
                // They must not react to the database change below.
                int shown = count(list);
                // the admin clears the type just left: its destroyed view and list hear nothing of it
                put("UpComingMatches" + game.node + "/" + NODES[type], null);
                assertEquals(game + " " + type, shown, count(list));
                assertEquals(game + " " + type, View.GONE, empty.getVisibility());
            }
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void scrolledCardsShowTheirOwnMatchOnly() {
        signIn(DEMO);
        for (Game game : Game.values()) {
            // three more solo matches, so that scrolling the list binds its cards again to other matches
            Map<String, Object> more = new HashMap<>((Map<String, Object>) stored(match(game, 0)));
            for (String number : new String[]{"03", "04", "05"}) {
                more.put("matchNumber", game.match(number));
                put(match(game, 0).replace(NUMBERS[0], number), more);
            }
            // Filling match 01 only after the copies gives its card a Full button while match 05
            // stays open.
            put(match(game, 0) + "/matchJoinedPlayer", 100);
            RecyclerView list = openGame(game).findViewById(LISTS[0]);
            // Scrolling one step at a time binds cards to matches 02 to 05, reusing views that
            // showed earlier matches.
            for (int position : new int[]{1, 2, 3, 4}) {
                list.scrollToPosition(position);
                idle(200);
            }
            // Match 05 was copied before 01 was filled, so its card must show an enabled button,
            // not the Full state of a reused view.
            assertTrue(game.name(), joinButton(list.findViewHolderForAdapterPosition(4).itemView).isEnabled());
            list.scrollToPosition(0);
            idle(200);
            // another player joins the match the demo player is in, while its card shows the full first match
            put(match(game, 0).replace(NUMBERS[0], "02") + "/MatchJoiningsList/+919900000091/gameId", "Other");
            // The write to match 02 must not change the button of the card now bound to match 01.
            assertEquals(game.name(), "Full", joinButton(list.findViewHolderForAdapterPosition(0).itemView).getText().toString());
        }
    }

    @Test
    public void oneAccountJoiningOnTwoDevicesAtOncePaysBoth() {
        signIn(DEMO);
        long balance = 500;
        for (Game game : Game.values()) {
            // Two screens of the same account hold open game-ID dialogs, for Solo and Duo, before
            // either is submitted.
            Dialog solo = typeGameId(openType(openGame(game), 0), "Solo" + game);
            Dialog duo = typeGameId(openType(openGame(game), 1), "Duo" + game);
            // Both submits are clicked back to back without idling, so their database work
            // overlaps. The check expects both fees taken: 500 - 10 - 20 = 470 after the first
            // game.
            solo.findViewById(R.id.submitIDBtn_submitGameIDDialog).performClick();
            duo.findViewById(R.id.submitIDBtn_submitGameIDDialog).performClick();
            idle(500);
            balance -= FEES[0] + FEES[1];
            assertEquals(game.name(), balance, stored("Accounts/" + DEMO + "/accountBalance"));
        }
    }

    @Test
    public void twoPlayersJoiningAtOnceBothCount() {
        signIn(DEMO);
        for (Game game : Game.values()) {
            // Path of the first Solo match's joined count, written by both this join and the other
            // player's.
            String count = match(game, 0) + "/matchJoinedPlayer";
            Dialog submit = typeGameId(item(openGame(game), LISTS[0], 0), "First" + game);
            // once our fee is taken, another player's join lands while ours is between reading the count and writing it
            boolean[] armed = {false};
            ValueEventListener other = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    if (armed[0]) {
                        // Posting to the main looper lets the other player's count write run after
                        // the current callback returns, while this join is still between its
                        // steps.
                        new Handler(Looper.getMainLooper()).post(() -> FirebaseDatabase.getInstance().getReference(count).setValue(1));
                    }
                }

                @Override
                public void onCancelled(DatabaseError error) {
                }
            };
            DatabaseReference balance = FirebaseDatabase.getInstance().getReference("Accounts/" + DEMO + "/accountBalance");
            balance.addValueEventListener(other);
            // Idling before arming lets the listener's first delivery of the current balance pass
            // without a write.
            idle(10);
            armed[0] = true;
            submit.findViewById(R.id.submitIDBtn_submitGameIDDialog).performClick();
            idle(500);
            // Removed so the listener does not fire during later passes.
            balance.removeEventListener(other);
            // A count of 2 means the other player's write of 1 was added to, not overwritten.
            assertEquals(game.name(), 2L, stored(count));
        }
    }
}
