/*
 * Drives the home screen under Robolectric after the demo user signs in. It checks the three card
 * titles and the public notice, and that each game's card starts that game's screen and finishes
 * home. It also covers the banner slider's timed rotation and clicks, and the exit confirmation on
 * back. Settings are written with put after home is already shown, so the assertions prove live
 * updates rather than only the first load. The last test checks that writes made after the
 * activity is destroyed no longer reach its views.
 */
package com.fenvarex.freefiretournament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.smarteist.autoimageslider.SliderView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job 5: Home's cards, public notice, banner slider, exit dialog, and each card opening its tournament. */
public class HomeTest extends GameTestCase {

    /**
     * Reads the text of the view with this id; the cast throws ClassCastException if the id names
     * something that is not a TextView.
     */
    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsCardsAndNoticeAndEachCardOpensItsTournament() {
        signIn(DEMO);
        // A fresh home is opened for every game because clicking a card finishes the home it was
        // on, as the isFinishing assertion confirms.
        for (Game game : Game.values()) {
            HomeActivity home = openHome();
            assertEquals("PUBG Mobile", text(home, R.id.pubgCardTitleTextView));
            assertEquals("Free Fire", text(home, R.id.freefireCardTitleTextView));
            assertEquals("Call of Duty", text(home, R.id.codCardTitleTextView));
            assertEquals("Welcome! New tournaments are added every day.", text(home, R.id.publicNotificationTv_HomeActivity));
            // game.card and game.screen pair each game's card id with the activity class that card
            // must start.
            home.findViewById(game.card).performClick();
            next(home, game.screen);
            assertTrue(home.isFinishing());
        }
    }

    @Test
    public void sliderCyclesBannersAndOpensClickableOnes() {
        signIn(DEMO);
        HomeActivity home = openHome();
        SliderView slider = home.findViewById(R.id.imageSlider);
        // Only child 0 is read each time: the test expects the next banner to occupy it after each
        // 2000 ms step, and after three steps the first view again.
        View first = slider.getChildAt(0);
        click(first);
        Intent offer = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, offer.getAction());
        assertEquals("https://app.example/offers/1", offer.getDataString());
        // Two seconds pass so the slider advances to the second banner before it is clicked.
        idle(2000);
        click(slider.getChildAt(0));
        assertEquals("https://app.example/offers/2", shadowOf(home).getNextStartedActivity().getDataString());
        idle(2000);
        View third = slider.getChildAt(0);
        third.performClick();
        // The short idle gives the tap on the third banner time to start something, so the null
        // check below is meaningful.
        idle(100);
        assertNull("slider3 is not clickable", shadowOf(home).getNextStartedActivity());
        idle(2000);
        // After the third step the rotation wraps, so the same view object as the first banner is
        // back at child 0.
        assertEquals(first, slider.getChildAt(0));
    }

    @Test
    public void disabledCardIsHiddenAndNoticeFollowsAppControl() {
        signIn(DEMO);
        HomeActivity home = openHome();
        // These writes come after home is on screen, so the asserts pass only if home follows
        // AppControl while it runs.
        put("AppControl/enableFreefireCard", false);
        put("AppControl/publicNotification", "Maintenance tonight.");
        assertEquals(View.GONE, home.findViewById(R.id.freefire_card_HomeActivity).getVisibility());
        // Disabling one card must not hide the other two.
        assertEquals(View.VISIBLE, home.findViewById(R.id.pubg_card_HomeActivity).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.cod_card_HomeActivity).getVisibility());
        assertEquals("Maintenance tonight.", text(home, R.id.publicNotificationTv_HomeActivity));
    }

    @Test
    public void backAsksBeforeClosing() {
        signIn(DEMO);
        HomeActivity home = openHome();
        home.onBackPressed();
        Dialog exit = shownDialog();
        assertEquals("Exit App?", ((TextView) exit.findViewById(R.id.titleTv_confirmationDialog)).getText().toString());
        // Choosing no must only dismiss the dialog; home keeps running.
        click(exit.findViewById(R.id.noBtnChip_confirmationDialog));
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());
    }

    @Test
    public void closedHomeNoLongerFollowsBannersOrCards() {
        signIn(DEMO);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        idle(100);
        HomeActivity home = controller.get();
        // Torn down before the writes, so the title keeping its old value shows that destroy
        // stopped the listeners.
        controller.pause().stop().destroy();
        put("BannerSlider/slider1/imageUrl", "https://img.example/banners/new1.png");
        put("AppControl/pubgCardTitle", "PUBG");
        assertEquals("PUBG Mobile", text(home, R.id.pubgCardTitleTextView));
    }
}
