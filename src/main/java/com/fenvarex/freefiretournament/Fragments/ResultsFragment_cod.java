/*
 * Shows a live list of match results from one fixed top-level node of the realtime database, with
 * banner ads and a title read from app preferences. onCreateView finds the views and sets the
 * title. onViewCreated then attaches two listeners: a root value listener that switches between
 * the list and an empty-state layout, and a list adapter bound to the results node. onStart and
 * onResume open an error screen when there is no connection. onDestroyView detaches both
 * listeners.
 */
package com.fenvarex.freefiretournament.Fragments;

import static android.content.Context.MODE_PRIVATE;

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

import com.fenvarex.freefiretournament.Adapters.MatchResultListAdapter_cod;
import com.fenvarex.freefiretournament.AdsControl;
import com.fenvarex.freefiretournament.DataHolder.MatchResultsListDataHolder;
import com.fenvarex.freefiretournament.InternetErrorActivity;
import com.fenvarex.freefiretournament.R;
import com.fenvarex.freefiretournament.Util.CheckInternetConnection;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.startapp.sdk.ads.banner.Banner;

public class ResultsFragment_cod extends Fragment {

    TextView matchesResultsTitleTv;
    ProgressBar progressBar;
    LinearLayout notFoundLayout;
    RecyclerView recyclerView;

    FirebaseDatabase firebaseDatabase;
    /**
     * The results node, used as the adapter's query.
     */
    DatabaseReference databaseReference;
    /**
     * The database root, kept as a field so onDestroyView can remove the listener from the same
     * reference it was added to.
     */
    DatabaseReference databaseReference1;
    /**
     * Holds the instance returned by addValueEventListener, because removal needs that exact
     * object.
     */
    ValueEventListener checkMatchesExistence;
    /**
     * Stays null if setup in onViewCreated throws before assignment, which is why teardown checks
     * it.
     */
    MatchResultListAdapter_cod matchResultListAdapterCOD;

    SharedPreferences appControlPref;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_results_cod,container,false);

        //Banner Ads Show
        AdView admobBannerAdView = view.findViewById(R.id.admobBannerAdView);
        Banner startAppBannerAdView = view.findViewById(R.id.startappBannerAd);
        AdsControl.showBannerAds(getActivity(),admobBannerAdView,startAppBannerAdView);

        progressBar = view.findViewById(R.id.progressBar_resultFragment);
        notFoundLayout = view.findViewById(R.id.notFoundLayout_resultFragment);
        recyclerView = view.findViewById(R.id.recyclerView_resultFragment);

        firebaseDatabase = FirebaseDatabase.getInstance();

        appControlPref = getActivity().getSharedPreferences("appControlPref",MODE_PRIVATE);
        matchesResultsTitleTv = view.findViewById(R.id.matchesResultTitle);
        // The title comes from a preference key and falls back to "Match Results" when unset.
        matchesResultsTitleTv.setText(appControlPref.getString("codCardTitle","Match Results"));


        return view;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        databaseReference1 = firebaseDatabase.getReference();
        // Registered on the root, so every change anywhere in the database delivers a full
        // snapshot here; only the presence of the results child is checked.
        checkMatchesExistence = databaseReference1.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The first callback always hides the progress bar, whichever branch runs, and
                // then exactly one of the list or the empty layout is visible.
                if (snapshot.child("MatchResults_COD").exists()){

                    progressBar.setVisibility(View.GONE);
                    notFoundLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                }else {
                    progressBar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    notFoundLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(getActivity(), "Something went wrong -- Match Results Error", Toast.LENGTH_SHORT).show();
            }
        });

        // Failures while building the query, options or adapter are reported in a toast rather
        // than crashing the view setup.
        try {

            databaseReference = firebaseDatabase.getReference("MatchResults_COD");

            // Each child of the node is mapped to a MatchResultsListDataHolder, in the reference's
            // default key order.
            FirebaseRecyclerOptions<MatchResultsListDataHolder> options =
                    new FirebaseRecyclerOptions.Builder<MatchResultsListDataHolder>()
                            .setQuery(databaseReference,MatchResultsListDataHolder.class)
                            .build();

            matchResultListAdapterCOD = new MatchResultListAdapter_cod(options);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(matchResultListAdapterCOD);

            // Rows start loading only now; stopListening in onDestroyView ends the live updates.
            matchResultListAdapterCOD.startListening();

        }catch (Exception e){
            Toast.makeText(getActivity(), ""+e.getMessage().toString(), Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    public void onStart() {
        super.onStart();

        //Check Internet Connection
        if (!CheckInternetConnection.check(getActivity())) {

            // On a failed check, a short toast appears and InternetErrorActivity is started on top
            // of this screen.
            Toast.makeText(getActivity(), "Internet Error", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(getActivity(), InternetErrorActivity.class);
            startActivity(intent);

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        //Check Internet Connection
        if (!CheckInternetConnection.check(getActivity())) {

            // onResume repeats the check, so it also runs when returning from a pause that did not
            // stop the fragment.
            Toast.makeText(getActivity(), "Internet Error", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(getActivity(), InternetErrorActivity.class);
            startActivity(intent);

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the listener from the same root reference stops callbacks from reaching views
        // that are being destroyed.
        databaseReference1.removeEventListener(checkMatchesExistence);
        // Guards the case where the adapter was never created because the try block failed early.
        if (matchResultListAdapterCOD != null) {
            matchResultListAdapterCOD.stopListening();
        }
    }
}
