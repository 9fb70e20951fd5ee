/*
 * Displays the PUBG matches stored under the OnGoingMatches_PUBG node of Firebase Realtime
 * Database. The list is ordered so the highest matchDate is on top, beneath a title taken from the
 * "appControlPref" shared preferences. Views and preferences are bound in onCreateView.
 * onViewCreated then starts a root value listener that switches between spinner, not-found panel
 * and list, plus a FirebaseUI adapter that fills the list. onDestroyView removes both, and onStart
 * and onResume redirect to InternetErrorActivity when CheckInternetConnection fails.
 */
package com.fenvarex.freefiretournament.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvarex.freefiretournament.Adapters.OnGoingMatchesListAdapter_pubg;
import com.fenvarex.freefiretournament.AdsControl;
import com.fenvarex.freefiretournament.DataHolder.OnGoingMatchesDataHolder;
import com.fenvarex.freefiretournament.InternetErrorActivity;
import com.fenvarex.freefiretournament.R;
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

public class OngoingFragment_pubg extends Fragment {

    //VARIABLE FOR ONGOING MATCHES
    RecyclerView recyclerView;
    ProgressBar progressBar;
    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;
    DatabaseReference databaseReference1;
    /**
     * The field holds the listener instance so that onDestroyView removes the same object that was
     * registered.
     */
    ValueEventListener checkMatchesExistence;
    /**
     * Left null when the try block fails before assignment; onDestroyView checks for that before
     * stopListening.
     */
    OnGoingMatchesListAdapter_pubg onGoingMatchesListAdapterPUBG;
    LinearLayout notFoundLayout;
    TextView onGoingMatchesTitle;

    //APP CONTROL PREFERENCES FOR CUSTOMIZATION

    SharedPreferences appControlPref;


    public OngoingFragment_pubg() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ongoing_pubg, container, false);

        //ADMOB & STARTAPP BANNER INITIALIZATION
        AdView adView = view.findViewById(R.id.admobBannerAdView);
        Banner startAppBanner = view.findViewById(R.id.startappBannerAd);

        // AdsControl receives the activity and both banner views and decides how they are shown.
        AdsControl.showBannerAds(getActivity(), adView, startAppBanner);


        //ONGOING MATCHES INITIALIZATION
        recyclerView = view.findViewById(R.id.recyclerView_ongoingFragment);
        progressBar = view.findViewById(R.id.progressBar_ongoingFragment);
        notFoundLayout = view.findViewById(R.id.notFoundLayout_ongoingFragment);
        firebaseDatabase = FirebaseDatabase.getInstance();

        //APP CONTROL PREFERENCES INITIALIZATION

        appControlPref = getActivity().getSharedPreferences("appControlPref", Context.MODE_PRIVATE);

        //ON_GOING MATCHES TITLE CUSTOMIZATION

        onGoingMatchesTitle = view.findViewById(R.id.onGoingMatchesTitle);
        // "pubgCardTitle" is read if stored; when absent, the title shows "OnGoing Matches".
        onGoingMatchesTitle.setText(appControlPref.getString("pubgCardTitle", "OnGoing Matches"));


        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //CHECKING ONGOING MATCHES ARE AVAILABLE OR NOT
        databaseReference1 = firebaseDatabase.getReference();
        // The listener sits on the root reference. Each event delivers the whole database, and any
        // write anywhere triggers it, though only OnGoingMatches_PUBG is inspected.
        checkMatchesExistence = databaseReference1.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                // Realtime Database drops nodes that have no children, so deleting the last PUBG
                // match makes this false and switches to the not-found panel.
                if (dataSnapshot.child("OnGoingMatches_PUBG").exists()) {
                    progressBar.setVisibility(View.GONE);
                    notFoundLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    // Both branches hide the spinner, so it disappears as soon as the first
                    // snapshot arrives.
                    progressBar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    notFoundLayout.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // Nothing but a toast happens, so the spinner stays visible if the cancel comes
                // before any data.
                Toast.makeText(getActivity(), "Something went wrong -- Ongoing Matches Error", Toast.LENGTH_SHORT).show();
            }
        });


        //FETCHING MATCHES FROM FIREBASE TO THE ADAPTER
        try {
            // Matches are sorted ascending by matchDate in Firebase's order: entries lacking
            // matchDate first, then numbers, then strings compared character by character.
            Query query = firebaseDatabase.getReference("OnGoingMatches_PUBG").orderByChild("matchDate");
            FirebaseRecyclerOptions<OnGoingMatchesDataHolder> options = new FirebaseRecyclerOptions.Builder<OnGoingMatchesDataHolder>().setQuery(query, OnGoingMatchesDataHolder.class).build();
            onGoingMatchesListAdapterPUBG = new OnGoingMatchesListAdapter_pubg(options);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            // reverseLayout plus stackFromEnd places the last adapter position at the top. With
            // matchDate values 1, 2 and 3, the rows appear as 3, 2, 1 from top to bottom.
            linearLayoutManager.setReverseLayout(true);
            linearLayoutManager.setStackFromEnd(true);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(onGoingMatchesListAdapterPUBG);
            // The adapter only fills the list after this call; onDestroyView makes the matching
            // stopListening call.
            onGoingMatchesListAdapterPUBG.startListening();
        } catch (Exception ex) {
            // A message-less exception appears as "null", because String.valueOf returns that text
            // for a null message.
            Toast.makeText(getActivity(), String.valueOf(ex.getMessage()), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onStart() {
        super.onStart();

        // On failure, InternetErrorActivity opens over the host activity, while this fragment and
        // its listeners remain.
        if (!CheckInternetConnection.check(getActivity())) {
            Toast.makeText(getActivity(), "Internet Error", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getActivity(), InternetErrorActivity.class));
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        //CHECKING INTERNET IS CONNECTED OR NOT

        if (!CheckInternetConnection.check(getActivity())) {
            // onResume runs this again after onStart, so a first show performs two checks and each
            // later resume performs one.
            Toast.makeText(getActivity(), "Internet Error", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getActivity(), InternetErrorActivity.class));
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this removal, the root listener would keep fetching whole-database snapshots and
        // writing visibility to views destroyed by this callback.
        databaseReference1.removeEventListener(checkMatchesExistence);
        if (onGoingMatchesListAdapterPUBG != null) {
            onGoingMatchesListAdapterPUBG.stopListening();
        }
    }
}
