/*
 * Shows the notifications stored under the Notifications node, with a progress bar until the first
 * read and an empty-state layout when nothing is there. A live listener on that node decides which
 * view is visible. Whenever data exists, it builds a query ordered by notificationDate and hands
 * it to a new NotificationsListAdapter that fills the RecyclerView. onDestroy detaches that
 * listener and stops the current adapter. onCreate sets up the banner ads, and every start and
 * resume checks connectivity.
 */
package com.fenvarex.freefiretournament;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvarex.freefiretournament.Adapters.NotificationsListAdapter;
import com.fenvarex.freefiretournament.DataHolder.NotificationsDataHolder;
import com.fenvarex.freefiretournament.Util.CheckInternetConnection;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.startapp.sdk.ads.banner.Banner;

public class NotificationsActivity extends AppCompatActivity {
    RecyclerView notificationRecyclerView;
    ProgressBar progressBar;
    LinearLayout emptyNotificatonLayout;
    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;
    NotificationsListAdapter notificationsListAdapter;
    /**
     * Kept so onDestroy can detach this same listener from databaseReference.
     */
    ValueEventListener notificationsListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);

        AdView adView = findViewById(R.id.admobBannerAdView);
        Banner banner = findViewById(R.id.startappBannerAd);

        AdsControl.showBannerAds(NotificationsActivity.this,adView,banner);

        progressBar = findViewById(R.id.progressBar_notificationPage);
        emptyNotificatonLayout = findViewById(R.id.notFoundLayout_notificationPage);



        firebaseDatabase = FirebaseDatabase.getInstance();

        notificationRecyclerView = findViewById(R.id.recyclerView_NotificationsPage);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(NotificationsActivity.this);
        // Reverse layout with stack-from-end puts the adapter's last item at the top, so with the
        // ascending notificationDate order below, the latest-dated entry appears first.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        notificationRecyclerView.setLayoutManager(linearLayoutManager);





        databaseReference = firebaseDatabase.getReference("Notifications");
        notificationsListener = databaseReference
                .addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // When the node is absent the empty layout is shown, and INVISIBLE hides the list
                // while keeping its space in the layout.
                if(!dataSnapshot.exists()){
                    progressBar.setVisibility(View.GONE);
                    emptyNotificatonLayout.setVisibility(View.VISIBLE);
                    notificationRecyclerView.setVisibility(View.INVISIBLE);
                }else{
                    emptyNotificatonLayout.setVisibility(View.GONE);
                    notificationRecyclerView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    // The adapter runs its own ordered query; this listener only decides
                    // visibility and when to rebuild the adapter.
                    Query query = firebaseDatabase.getReference("Notifications")
                            .orderByChild("notificationDate");

                    FirebaseRecyclerOptions<NotificationsDataHolder> rec = new FirebaseRecyclerOptions.Builder<NotificationsDataHolder>()
                            .setQuery(query,NotificationsDataHolder.class)
                            .build();

                    // Every change under Notifications rebuilds the adapter, so the previous one
                    // is stopped first; otherwise its query listener would keep running alongside
                    // the new one.
                    if (notificationsListAdapter != null) {
                        notificationsListAdapter.stopListening();
                    }
                    notificationsListAdapter = new NotificationsListAdapter(rec);
                    notificationRecyclerView.setAdapter(notificationsListAdapter);
                    notificationsListAdapter.startListening();

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // A cancelled read is handled like an empty node, with a toast added.
                progressBar.setVisibility(View.GONE);
                emptyNotificatonLayout.setVisibility(View.VISIBLE);
                notificationRecyclerView.setVisibility(View.INVISIBLE);
                Toast.makeText(NotificationsActivity.this,"something went wrong with Notifications System",Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both the node listener and the adapter's query listener must be stopped, or they keep
        // firing after the screen is gone.
        databaseReference.removeEventListener(notificationsListener);
        if (notificationsListAdapter != null) {
            notificationsListAdapter.stopListening();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When offline, InternetErrorActivity opens on top and this activity is not finished.
        if(!CheckInternetConnection.check(NotificationsActivity.this)){
            Toast.makeText(getApplicationContext(),"Internet Error",Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getApplicationContext(), InternetErrorActivity.class));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(!CheckInternetConnection.check(NotificationsActivity.this)){
            Toast.makeText(getApplicationContext(),"Internet Error",Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getApplicationContext(), InternetErrorActivity.class));
        }
    }
}
