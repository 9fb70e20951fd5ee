/*
 * Shows a connection-error screen whose retry button checks connectivity again through
 * CheckInternetConnection.check. When the check succeeds the activity finishes, returning to
 * whatever screen lies beneath it. Otherwise it stays open and shows a short toast.
 */
package com.fenvarex.freefiretournament;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvarex.freefiretournament.Util.CheckInternetConnection;

public class InternetErrorActivity extends AppCompatActivity {

    Button retryBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internet_error);

        retryBtn = findViewById(R.id.retryBtn_internetErrorActivity);
        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckInternetConnection.check(InternetErrorActivity.this)) {
                    // finish only closes this screen; nothing here restarts or refreshes the
                    // screen below.
                    finish();
                } else {
                    Toast.makeText(InternetErrorActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
