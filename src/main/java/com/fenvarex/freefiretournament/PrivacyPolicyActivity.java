/*
 * Displays the privacy policy layout, which onCreate only inflates. On each start and resume it
 * opens InternetErrorActivity over it when CheckInternetConnection reports no connection.
 */
package com.fenvarex.freefiretournament;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvarex.freefiretournament.Util.CheckInternetConnection;

public class PrivacyPolicyActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);




    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the onStart check because onResume also runs when the activity returns to the
        // foreground without a restart.
        if(!CheckInternetConnection.check(PrivacyPolicyActivity.this)){
            Toast.makeText(getApplicationContext(),"Internet Error",Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getApplicationContext(), InternetErrorActivity.class));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(!CheckInternetConnection.check(PrivacyPolicyActivity.this)){
            Toast.makeText(getApplicationContext(),"Internet Error",Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getApplicationContext(), InternetErrorActivity.class));
        }
    }

    /**
     * Only defers to the default back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
