package com.fenvarex.freefiretournament;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;


import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The three tournament copies, reached from Home as a user reaches them, and the lists and dialogs they show. */
public abstract class GameTestCase extends AppTestCase {

    /** One game copy: its Home card, its screen, its database node suffix and the first digit of its seeded match numbers. */
    protected enum Game {
        PUBG(R.id.pubg_card_HomeActivity, MainActivity_PubgTournament.class, "_PUBG", "1"),
        FREEFIRE(R.id.freefire_card_HomeActivity, MainActivity_FreefireTournament.class, "_FreeFire", "2"),
        COD(R.id.cod_card_HomeActivity, MainActivity_CodTournament.class, "_COD", "3");

        final int card;
        final Class<? extends AppCompatActivity> screen;
        final String node;
        final String digit;

        Game(int card, Class<? extends AppCompatActivity> screen, String node, String digit) {
            this.card = card;
            this.screen = screen;
            this.node = node;
            this.digit = digit;
        }

        /** The seeded match number, e.g. "01" -> 101 / 201 / 301. */
        String match(String rest) {
            return digit + rest;
        }
    }

    protected HomeActivity openHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle(100);
        return home;
    }

    /** Home, then the game's card: its tournament screen on the Upcoming tab. */
    protected AppCompatActivity openGame(Game game) {
        HomeActivity home = openHome();
        home.findViewById(game.card).performClick();
        AppCompatActivity screen = next(home, game.screen);
        // 400 ms lets the Upcoming list load its matches.
        idle(400);
        return screen;
    }

    /** The list item at that position, after laying the list out tall enough to hold every item. */
    protected static View item(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        return item(list, position);
    }

    protected static View item(RecyclerView list, int position) {
        // Laying the list out 1080×20000 gives every item a view holder. Otherwise
        // findViewHolderForAdapterPosition returns null for items off screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no list item " + position, holder);
        return holder.itemView;
    }

    protected static int count(RecyclerView list) {
        // -1 means no adapter is set yet, which is distinct from an empty list (0).
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    protected static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        assertTrue("dialog not showing", dialog.isShowing());
        return dialog;
    }

    protected static void click(View view) {
        // performClick returns false when no click listener is attached, so a button that does
        // nothing fails here.
        assertTrue(view + " did not take the click", view.performClick());
        idle(100);
    }

    protected static Button joinButton(View item) {
        return item.findViewById(R.id.matchJoinBtn_upcomingMatchItemCard);
    }

    /** A registered account with that balance and referral code ("null" for none), signed in. */
    protected void signInNewAccount(String number, int balance, String referralCode) {
        // All fields go in one write, and winningBalance always starts at 0.
        java.util.Map<String, Object> account = new java.util.HashMap<>();
        account.put("userName", "Player " + number);
        account.put("mobileNumber", number);
        account.put("referralNumber", referralCode);
        account.put("accountBalance", balance);
        account.put("winningBalance", 0);
        put("Accounts/" + number, account);
        signIn(number);
    }
}
