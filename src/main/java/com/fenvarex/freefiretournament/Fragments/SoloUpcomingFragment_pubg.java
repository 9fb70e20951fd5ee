/*
 * Shows the upcoming PUBG solo matches stored in Firebase Realtime Database, switching between a
 * progress bar, the match list and a not-found layout. onCreateView finds those three views and
 * takes the FirebaseDatabase instance that onViewCreated needs. onViewCreated attaches two live
 * readers: a ValueEventListener on the UpComingMatches_PUBG node, which picks the visible view by
 * whether a SoloMatches child exists, and a FirebaseUI adapter that binds each SoloMatches child
 * as an UpComingMatchesDataHolder. onDestroyView detaches both readers, and onStart and onResume
 * open InternetErrorActivity when the connection check fails.
 */
package com.fenvarex.freefiretournament.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvarex.freefiretournament.Adapters.UpcomingMatchesListAdapter_pubg;
import com.fenvarex.freefiretournament.DataHolder.UpComingMatchesDataHolder;
import com.fenvarex.freefiretournament.InternetErrorActivity;
import com.fenvarex.freefiretournament.R;
import com.fenvarex.freefiretournament.Util.CheckInternetConnection;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class SoloUpcomingFragment_pubg extends Fragment {

    RecyclerView recyclerView;
    DatabaseReference databaseReference;
    /**
     * Parent node watched by checkMatchesExistence, kept in a field so onDestroyView removes the
     * listener from the same reference it was added to.
     */
    DatabaseReference databaseReference1;
    ValueEventListener checkMatchesExistence;
    FirebaseDatabase firebaseDatabase;

    UpcomingMatchesListAdapter_pubg upcomingMatchesListAdapter;

    ProgressBar progressBar;
    LinearLayout notFoundLayout;

    public SoloUpcomingFragment_pubg() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_solo_upcoming_pubg, container, false);
        recyclerView = view.findViewById(R.id.recyclerView_soloUpcomingFragment);
        progressBar = view.findViewById(R.id.progressBar_soloUpcomingFragment);
        notFoundLayout = view.findViewById(R.id.notFoundLayout_soloUpcomingFragment);

        // Set here because the framework calls onCreateView before onViewCreated, which reads this
        // field to build both references.
        firebaseDatabase = FirebaseDatabase.getInstance();

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        //----------> Check if Data exists or not
        /** Code below is to check matches is uploaded or not */
        databaseReference1 = firebaseDatabase.getReference("UpComingMatches_PUBG");
        // It listens on the whole UpComingMatches_PUBG node, so it fires once with the current
        // data and again on any change below it, squad matches included; each call re-checks
        // SoloMatches.
        checkMatchesExistence = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                // Realtime Database keeps no empty nodes, so removing the last solo match makes
                // SoloMatches absent and switches to the not-found layout. Both branches hide the
                // progress bar, so it shows only until the first read.
                if (snapshot.child("SoloMatches").exists()){
                    //If data exists
                    progressBar.setVisibility(View.GONE);
                    notFoundLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }else{
                    //If data not exists
                    progressBar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    notFoundLayout.setVisibility(View.VISIBLE);
                }

            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // Only a toast is shown, and the three views keep the visibility they already had.
                Toast.makeText(getActivity(), "Something went wrong -- Solo Upcoming Matches", Toast.LENGTH_SHORT).show();
            }
        };
        databaseReference1.addValueEventListener(checkMatchesExistence);


        //----------> Get all Matches Upcoming solo
        try {
            // The adapter reads only SoloMatches while the existence check watches its parent, so
            // each is updated by its own listener.
            databaseReference = firebaseDatabase.getReference("UpComingMatches_PUBG").child("SoloMatches");
            FirebaseRecyclerOptions<UpComingMatchesDataHolder> options =
                    new FirebaseRecyclerOptions.Builder<UpComingMatchesDataHolder>()
                            .setQuery(databaseReference, UpComingMatchesDataHolder.class)
                            .build();
            upcomingMatchesListAdapter = new UpcomingMatchesListAdapter_pubg(options, getActivity());
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(upcomingMatchesListAdapter);
            // Rows arrive only after startListening; the matching stopListening is in
            // onDestroyView.
            upcomingMatchesListAdapter.startListening();
        }catch (Exception e){
            Toast.makeText(getActivity(), e.getMessage().toString(), Toast.LENGTH_SHORT).show();
        }


    }


    @Override
    public void onStart() {
        super.onStart();

        // This runs on both start and resume, so coming back to the screen repeats the check and
        // opens the error screen when no connection is reported.
        if (!CheckInternetConnection.check(getActivity())) {
            //If No internet
            Toast.makeText(getActivity(), "Internet Error", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getActivity(), InternetErrorActivity.class));
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        if (!CheckInternetConnection.check(getActivity())) {
            //If No internet
            Toast.makeText(getActivity(), "Internet Error", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getActivity(), InternetErrorActivity.class));
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Uses the reference and listener instance saved in onViewCreated, so the listener no
        // longer updates views that are being destroyed.
        databaseReference1.removeEventListener(checkMatchesExistence);
        // The adapter is assigned only if the try block in onViewCreated reached it, hence the
        // null check.
        if (upcomingMatchesListAdapter != null) {
            upcomingMatchesListAdapter.stopListening();
        }
    }
}
