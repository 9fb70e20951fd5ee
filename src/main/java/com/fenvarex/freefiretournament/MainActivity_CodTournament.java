/*
 * Main screen for the "cod" tournament section. A bottom navigation bar swaps the ongoing,
 * upcoming, results, refer and profile fragments into one frame, with the upcoming list as the
 * default. onCreate records "cod" as TournamentSelection in the "selectionPref" preferences. On
 * every start and resume, the activity re-registers a live listener on BlockedAccounts; if the
 * signed-in number appears there, it shows a blocking dialog and returns the user to
 * LoginActivity. onDestroy removes that listener, and two back presses within 3.5 seconds leave
 * for HomeActivity.
 */
package com.fenvarex.freefiretournament;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.fenvarex.freefiretournament.Fragments.OngoingFragment_cod;
import com.fenvarex.freefiretournament.Fragments.ProfileFragment;
import com.fenvarex.freefiretournament.Fragments.ReferFragment;
import com.fenvarex.freefiretournament.Fragments.ResultsFragment_cod;
import com.fenvarex.freefiretournament.Fragments.UpcomingFragment_cod;
import com.fenvarex.freefiretournament.Util.CheckInternetConnection;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class MainActivity_CodTournament extends AppCompatActivity {

    BottomNavigationView bottomNavigationView;
    Fragment fragment;
    /**
     * Back-press counter: 1 means no recent press, and 2 means one press within the last 3.5
     * seconds.
     */
    int backPressed = 1;
    /**
     * The reference and listener are kept as fields so the current registration can be removed
     * before re-adding and again on destroy.
     */
    DatabaseReference blockedAccountsRef;
    ValueEventListener blockingStatusListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_cod_tournament);

        SharedPreferences preferences = getSharedPreferences("selectionPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Stores which tournament section is open under TournamentSelection in "selectionPref".
        editor.putString("TournamentSelection", "cod");
        editor.apply();
        editor.commit();

        bottomNavigationView = findViewById(R.id.bottomNavigationBar);

        // The navigation listener is not attached yet, so selecting the upcoming item here loads
        // only this one fragment.
        setDefaultFragment();

        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Each tap builds a new fragment instance, so a tab's state is not kept when the
                // user switches away and back.
                switch (item.getItemId()) {
                    case R.id.navigation_ongoing:
                        OngoingFragment_cod ongoingFragment = new OngoingFragment_cod();
                        loadFragment(ongoingFragment);
                        return true;
                    case R.id.navigation_upcoming:
                        UpcomingFragment_cod upcomingFragment = new UpcomingFragment_cod();
                        loadFragment(upcomingFragment);
                        return true;
                    case R.id.navigation_results:
                        ResultsFragment_cod resultsFragment = new ResultsFragment_cod();
                        loadFragment(resultsFragment);
                        return true;
                    case R.id.navigation_refer:
                        ReferFragment referFragment = new ReferFragment();
                        loadFragment(referFragment);
                        return true;
                    case R.id.navigation_profile:
                        ProfileFragment profileFragment = new ProfileFragment();
                        loadFragment(profileFragment);
                        return true;
                }
                // Returning false for an unknown item id tells the bar not to mark that item as
                // selected.
                return false;
            }
        });
    }

    private void setDefaultFragment() {
        fragment = new UpcomingFragment_cod();
        loadFragment(fragment);
        bottomNavigationView.setSelectedItemId(R.id.navigation_upcoming);
    }

    private void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.mainFrameLayout, fragment);
        // Each swap goes on the back stack, so super.onBackPressed pops to the previous fragment
        // instead of closing the activity.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // super first pops the back stack, or finishes the activity when the stack is empty. The
        // upcoming list is then loaded again and its tab selected.
        super.onBackPressed();
        setDefaultFragment();

        // Trace: the first press raises the counter to 2 and schedules a reset to 1 after 3500 ms.
        // A second press before the reset takes the else branch and opens HomeActivity. A press
        // after the reset counts as a first press again.
        if (backPressed < 2){
            backPressed++;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressed = 1;
                }
            }, 3500);
        } else {
            startActivity(new Intent( MainActivity_CodTournament.this, HomeActivity.class));
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The block listener is attached before the connection check and whatever its result.
        checkUserBlockingStatus();
        if(!CheckInternetConnection.check(MainActivity_CodTournament.this))
        {
            Toast.makeText(getApplicationContext(),"Internet Error",Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getApplicationContext(), InternetErrorActivity.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkUserBlockingStatus();
        if(!CheckInternetConnection.check(MainActivity_CodTournament.this))
        {
            Toast.makeText(getApplicationContext(),"Internet Error",Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getApplicationContext(), InternetErrorActivity.class));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the last registered listener, so no block dialog is raised after the activity is
        // destroyed.
        if (blockingStatusListener != null) {
            blockedAccountsRef.removeEventListener(blockingStatusListener);
        }
    }

    /**
     * Registers a persistent listener on the whole BlockedAccounts node. It fires once with the
     * current data and again on every change there, so a block added while this screen is open
     * takes effect at once.
     */
    public void checkUserBlockingStatus(){
        SharedPreferences accountPref = getSharedPreferences("accountPref", MODE_PRIVATE);

        //the listener of the previous start or resume goes first
        blockedAccountsRef = FirebaseDatabase.getInstance().getReference("BlockedAccounts");
        if (blockingStatusListener != null) {
            blockedAccountsRef.removeEventListener(blockingStatusListener);
        }
        blockingStatusListener = blockedAccountsRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The key is the mobileNumber that LoginActivity saved in "accountPref".
                if (snapshot.child(accountPref.getString("mobileNumber", null)).exists()){
                    String reason = snapshot.child(accountPref.getString("mobileNumber", null)).child("blockReason").getValue().toString();

                    final Dialog blockedUserDialog = new Dialog(MainActivity_CodTournament.this);
                    blockedUserDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    blockedUserDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    // Because the dialog is non-cancelable, OK is the only exit, and OK always
                    // signs the user out of this screen.
                    blockedUserDialog.setCancelable(false);
                    blockedUserDialog.setContentView(R.layout.user_blocked_layout);

                    TextView blockReason = blockedUserDialog.findViewById(R.id.blockReasonTv_userBlockedDialogLayout);
                    Button okBtn = blockedUserDialog.findViewById(R.id.okBtn_userBlockedDialogLayout);

                    blockReason.setText(reason);

                    okBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            blockedUserDialog.dismiss();

                            SharedPreferences.Editor editor = accountPref.edit();
                            // The stored number is blanked before LoginActivity opens, and finish
                            // drops this activity from the task.
                            editor.putString("mobileNumber","");
                            editor.apply();
                            editor.commit();

                            startActivity(new Intent(MainActivity_CodTournament.this, LoginActivity.class));
                            finish();
                        }
                    });
                    blockedUserDialog.show();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }
}
