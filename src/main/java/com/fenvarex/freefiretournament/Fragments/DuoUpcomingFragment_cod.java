/*
 * Lists upcoming duo matches from the "UpComingMatches_COD" node, inflating
 * fragment_duo_upcoming_cod but using the same view ids as the Free Fire variant. Views and the
 * database instance are found in onCreateView. In onViewCreated, a parent-node listener chooses
 * between the list and a not-found layout by whether DuoMatches exists, and a FirebaseUI adapter
 * on DuoMatches supplies the rows. Both readers live until onDestroyView.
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvarex.freefiretournament.Adapters.UpcomingMatchesListAdapter_cod;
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

public class DuoUpcomingFragment_cod extends Fragment {

    //Firebase Variables
    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;
    /**
     * Parent-node reference, used only for the DuoMatches existence check.
     */
    DatabaseReference databaseReference1;
    /**
     * The listener instance is stored here so onDestroyView can detach exactly it.
     */
    ValueEventListener checkMatchesExistence;

    //UI Variables
    RecyclerView recyclerView;
    ProgressBar progressBar;
    LinearLayout notFoundLayout;

    //Upcoming Matches Variables
    UpcomingMatchesListAdapter_cod upcomingMatchesListAdapter;

    public DuoUpcomingFragment_cod() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_duo_upcoming_cod, container, false);

        //Initializing Views
        recyclerView = view.findViewById(R.id.recyclerView_duoUpcomingFragment);
        progressBar = view.findViewById(R.id.progressBar_duoUpcomingFragment);
        notFoundLayout = view.findViewById(R.id.notFoundLayout_duoUpcomingFragment);
        //Initializing Firebase
        firebaseDatabase = FirebaseDatabase.getInstance();

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //Checking if there is available Duo Matches
        databaseReference1 = firebaseDatabase.getReference("UpComingMatches_COD");
        // Any change under UpComingMatches_COD, in any child, re-runs this check.
        checkMatchesExistence = databaseReference1.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.child("DuoMatches").exists()) {
                    // Once DuoMatches exists, the list is shown and the spinner and not-found
                    // layout are hidden.
                    progressBar.setVisibility(View.GONE);
                    notFoundLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    // Without DuoMatches, the spinner is also hidden, so an empty result is never
                    // left looking like loading.
                    progressBar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    notFoundLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // A cancelled read leaves the spinner showing, with only a toast as feedback.
                Toast.makeText(getActivity(), "Something went wrong -- Duo Upcoming Matches", Toast.LENGTH_SHORT).show();
            }
        });

        //Retrieving Matches from firebase
        try {
            // The adapter reads DuoMatches directly, unordered, independent of the existence
            // listener above.
            databaseReference = firebaseDatabase.getReference("UpComingMatches_COD").child("DuoMatches");
            FirebaseRecyclerOptions<UpComingMatchesDataHolder> options = new FirebaseRecyclerOptions.Builder<UpComingMatchesDataHolder>()
                    .setQuery(databaseReference, UpComingMatchesDataHolder.class).build();
            // The adapter is created from the options and the activity; rows arrive only after
            // startListening.
            upcomingMatchesListAdapter = new UpcomingMatchesListAdapter_cod(options,getActivity());
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

            // The adapter must be set before startListening, so incoming data is bound to this
            // RecyclerView.
            recyclerView.setAdapter(upcomingMatchesListAdapter);
            upcomingMatchesListAdapter.startListening();
        } catch (Exception e) {
            // Setup failures show the exception message in a toast, and the list gets no adapter.
            Toast.makeText(getActivity(), e.getMessage().toString(), Toast.LENGTH_SHORT).show();
        }
    }



    //Checking Internet State
    @Override
    public void onStart() {
        super.onStart();
        // If the device is offline, a toast is shown and InternetErrorActivity opens. The same
        // test runs again in onResume.
        if (!CheckInternetConnection.check(getActivity())) {
            Toast.makeText(getActivity(), "Internet Error", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getActivity(), InternetErrorActivity.class));
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        if (!CheckInternetConnection.check(getActivity())) {
            Toast.makeText(getActivity(), "Internet Error", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getActivity(), InternetErrorActivity.class));
        }
    }
    //--------------------------------------------------------------------------------

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This assumes onViewCreated ran and set both the reference and the listener. The adapter
        // is null-checked because its setup sits inside the try block.
        databaseReference1.removeEventListener(checkMatchesExistence);
        if (upcomingMatchesListAdapter != null) {
            upcomingMatchesListAdapter.stopListening();
        }
    }
}
