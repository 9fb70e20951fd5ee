package com.fenvarex.freefiretournament;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start, not one of the tests (surefire's default patterns don't name it; the README's start command does).
 * Does the host's part: Robolectric builds the Application and the manifest's launcher activity, with the Firebase
 * stand-in on its seed file; the main looper runs through the splash delay, following each screen the app opens;
 * then it prints the screen the user lands on and saves it as target/start-screen.png.
 * -Dstart.account=+91... saves a login number first, as an earlier sign-in would have.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PicassoProvider.class);
        String account = System.getProperty("start.account", "");
        // commit() writes synchronously, so the number is in place before the launcher activity
        // reads it.
        if (!account.isEmpty()) {
            app.getSharedPreferences("accountPref", Context.MODE_PRIVATE).edit().putString("mobileNumber", account).commit();
        }

        // Follows the chain of screens. Each screen started while the looper runs is built in
        // turn, and the loop stops at the first screen that starts no other.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        while (intent != null) {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(screen, intent).setup().get();
            // Five seconds per screen covers the splash delay.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            intent = shadowOf(activity).getNextStartedActivity();
        }

        StringBuilder text = new StringBuilder();
        visibleText(activity.getWindow().getDecorView(), text);
        System.out.println("SCREEN " + activity.getClass().getSimpleName() + "\n" + text);

        View root = activity.getWindow().getDecorView();
        // Width and height are at least 1, because createBitmap rejects a zero size, which a view
        // never laid out would report.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Written relative to the working directory.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SAVED target/start-screen.png");
    }

    /**
     * Collects the non-empty text of shown TextViews, depth-first in layout order. isShown also
     * checks ancestors, and a hidden view skips its whole subtree.
     */
    private static void visibleText(View view, StringBuilder text) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
