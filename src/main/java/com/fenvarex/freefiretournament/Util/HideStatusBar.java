/*
 * Puts one view into sticky immersive mode, hiding both system bars and laying content out beneath
 * them. The content therefore does not shift when the bars reappear briefly after a swipe.
 */
package com.fenvarex.freefiretournament.Util;

import android.view.View;

public class HideStatusBar {

    public static void hideStatusAndNavigationBar(View view) {
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
