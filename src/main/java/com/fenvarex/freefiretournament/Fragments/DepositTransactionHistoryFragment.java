/*
 * Lists the deposit history of the account whose mobile number is stored in accountPref. A live
 * listener on that account's node decides whether to show the list or an empty-state layout, and
 * hides the progress bar either way. When history exists, a FirebaseUI adapter is bound to
 * DepositHistory ordered by depositDate and shown newest first. Every update of the account node
 * builds a new adapter and stops the old one first. onDestroyView detaches both the listener and
 * the current adapter.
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
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvarex.freefiretournament.Adapters.DepositHistoryListAdapter;
import com.fenvarex.freefiretournament.DataHolder.DepositHistoryDataHolder;
import com.fenvarex.freefiretournament.InternetErrorActivity;
import com.fenvarex.freefiretournament.R;
import com.fenvarex.freefiretournament.Util.CheckInternetConnection;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

public class DepositTransactionHistoryFragment extends Fragment {
    //Shared Preferences
    SharedPreferences accountPref;

    //Deposit Recycler List Variables
    RecyclerView depositRecyclerView;
    /**
     * Rebuilt on each onDataChange; only the latest instance is kept, so it is the one
     * onDestroyView stops.
     */
    DepositHistoryListAdapter depositHistoryListAdapter;

    //UI
    ProgressBar progressBar;
    LinearLayout emptyDepositHistoryLayout;

    //Firebase
    FirebaseDatabase firebaseDatabase;
    DatabaseReference accountRef;
    /**
     * Null if the try block fails before the listener is attached; onDestroyView checks for this.
     */
    ValueEventListener accountListener;

    public DepositTransactionHistoryFragment() {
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
        View view = inflater.inflate(R.layout.fragment_deposit_transaction_history, container, false);

        //Initializing
        accountPref = getActivity().getSharedPreferences("accountPref",Context.MODE_PRIVATE);
        depositRecyclerView = view.findViewById(R.id.recyclerView_depositHistory);
        progressBar = view.findViewById(R.id.progressbar_depositHistory);
        emptyDepositHistoryLayout = view.findViewById(R.id.depositHistoryNotFoundLayout);
        firebaseDatabase = FirebaseDatabase.getInstance();
        // The query sorts the history in ascending depositDate order. The reversed layout manager
        // below turns this into newest-first on screen.
        Query query = firebaseDatabase.getReference("Accounts").child(accountPref.getString("mobileNumber",null))
                .child("DepositHistory").orderByChild("depositDate");

        //Checking if Deposit Data is Available or Not
        try {
            // The listener watches the whole account node, not just DepositHistory. Any change to
            // the account therefore fires onDataChange and rebuilds the adapter.
            accountRef = firebaseDatabase.getReference("Accounts").child(accountPref.getString("mobileNumber",null));
            accountListener = accountRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    //Checkinf if there is Deposit History or not
                    if (snapshot.child("DepositHistory").exists()) {
                        // With history present, the spinner and empty-state layout are hidden
                        // before the list is bound.
                        progressBar.setVisibility(View.GONE);
                        emptyDepositHistoryLayout.setVisibility(View.GONE);
                        depositRecyclerView.setVisibility(View.VISIBLE);

                        //Options For Firebase RecyclerView
                        //Options
                        FirebaseRecyclerOptions<DepositHistoryDataHolder> options = new FirebaseRecyclerOptions.Builder<DepositHistoryDataHolder>()
                                .setQuery(query,DepositHistoryDataHolder.class).build();

                        //Setting The Adapter
                        if (depositHistoryListAdapter != null) {
                            // The previous adapter is stopped before being replaced, so only one
                            // live query feeds the list.
                            depositHistoryListAdapter.stopListening();
                        }
                        depositHistoryListAdapter = new DepositHistoryListAdapter(options);
                        depositRecyclerView.setAdapter(depositHistoryListAdapter);

                        //Setting The Layout Manager
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                        // reverseLayout with stackFromEnd places the last item of the ascending
                        // query, the latest depositDate, at the top of the visible list.
                        linearLayoutManager.setReverseLayout(true);
                        linearLayoutManager.setStackFromEnd(true);
                        depositRecyclerView.setLayoutManager(linearLayoutManager);

                        //Start Listening
                        depositHistoryListAdapter.startListening();
                    } else {
                        // With no DepositHistory child, the empty-state layout replaces the list.
                        // A later deposit fires the listener again and switches back.
                        progressBar.setVisibility(View.GONE);
                        depositRecyclerView.setVisibility(View.GONE);
                        emptyDepositHistoryLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    // A cancelled read hides the spinner but leaves the list and empty-state views
                    // as they were; the error details are shown in a toast.
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), error.getDetails(), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            // Any exception while attaching the listener is printed and shown in two toasts. The
            // view is still returned without a listener.
            e.printStackTrace();
            Toast.makeText(getActivity(), "Something went wrong - Deposit History", Toast.LENGTH_SHORT).show();
            Toast.makeText(getActivity(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Either object may be null if setup failed or no history was ever found, hence the
        // separate checks.
        if (accountListener != null) {
            accountRef.removeEventListener(accountListener);
        }
        if (depositHistoryListAdapter != null) {
            depositHistoryListAdapter.stopListening();
        }
    }



    //Checking Internet State
    @Override
    public void onStart() {
        super.onStart();
        // Without a connection, a toast is shown and InternetErrorActivity is started. onResume
        // repeats the same check.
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
}
