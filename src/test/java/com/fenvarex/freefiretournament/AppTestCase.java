package com.fenvarex.freefiretournament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

/** What every job test starts from: the seeded Firebase stand-in, the host's providers, and the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * The seeded demo account's number, used by tests that sign in as it.
     */
    protected static final String DEMO = "+911234567890";
    protected Context app;

    @Before
    public void startHost() {
        // A fresh database for each test, so writes in one test do not leak into the next.
        FirebaseDatabase.reset();
        // Registers Picasso's provider so screens that load images through Picasso can start.
        Robolectric.setupContentProvider(PicassoProvider.class);
        app = RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper for that long: database callbacks, posted work and delays come due. */
    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Saves the account as a login would. */
    protected void signIn(String mobileNumber) {
        app.getSharedPreferences("accountPref", Context.MODE_PRIVATE).edit().putString("mobileNumber", mobileNumber).commit();
    }

    /** Opens the screen that `from` started, as the system would, and checks it is the one expected. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The 100 ms idle after setup lets the first database callbacks arrive.
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        idle(100);
        return activity;
    }

    /** Writes a value into the database, as the admin would, and delivers the listeners' callbacks. */
    protected static void put(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
        // Ten milliseconds is enough for the callbacks queued by the write.
        idle(10);
    }

    /** The code the "SMS" brought, read from the log, typed into the OTP dialog and submitted (or one digit off). */
    protected static void enterOtp(boolean right) {
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("FirebaseAuth");
        // Uses the latest FirebaseAuth log line. The code is its last space-separated word.
        String msg = sms.get(sms.size() - 1).msg;
        String code = msg.substring(msg.lastIndexOf(' ') + 1);
        if (!right) {
            // Changes only the first digit: '1' becomes '2', anything else becomes '1'. So 123456
            // becomes 223456 and 654321 becomes 154321, which always differs from the real code.
            code = (code.charAt(0) == '1' ? "2" : "1") + code.substring(1);
        }
        Dialog otp = ShadowDialog.getLatestDialog();
        ((EditText) otp.findViewById(R.id.otpPinView)).setText(code);
        otp.findViewById(R.id.otp_submit_btn).performClick();
        idle(100);
    }

    /** The value stored at a database path now (null if absent). */
    protected static Object stored(String path) {
        // An array so the anonymous listener can write to it. The result stays null if the path is
        // absent, the read is cancelled, or no callback arrives within 10 ms.
        final Object[] value = {null};
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle(10);
        return value[0];
    }
}
