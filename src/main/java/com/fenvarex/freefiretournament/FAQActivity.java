/*
 * Shows the FAQ layout and, each time the screen becomes visible or regains focus, checks
 * connectivity through CheckInternetConnection; when offline it shows a short toast and opens
 * InternetErrorActivity.
 */
package com.fenvarex.freefiretournament;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvarex.freefiretournament.Util.CheckInternetConnection;

public class FAQActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faqactivity);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only the offline branch acts; this activity is not finished, so returning from the error
        // screen brings it back to the foreground and runs the check again.
        if (CheckInternetConnection.check(this)) {
        } else {
            Toast.makeText(getApplicationContext(), "Internet Error", Toast.LENGTH_SHORT).show();
            Intent i = new Intent(getApplicationContext(), InternetErrorActivity.class);
            startActivity(i);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();


        // onStart runs before onResume, so an offline launch performs this check in both
        // callbacks.
        if (CheckInternetConnection.check(this)) {
        } else {
            Toast.makeText(getApplicationContext(), "Internet Error", Toast.LENGTH_SHORT).show();
            Intent i = new Intent(getApplicationContext(), InternetErrorActivity.class);
            startActivity(i);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
