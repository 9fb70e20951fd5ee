/*
 * Shows the coin sharing history of the account whose number is saved under mobileNumber in
 * accountPref, as a list of Accounts/<number>/CoinSharingHistory ordered by sharingDate. A live
 * listener on the whole account node chooses, on every change, between the list and an
 * empty-history layout. Each time the history exists, it builds a fresh FirebaseUI adapter on the
 * same query and stops the previous one first. onDestroyView detaches both listeners, and onStart
 * and onResume open InternetErrorActivity when CheckInternetConnection reports no connection.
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

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvarex.freefiretournament.Adapters.CoinSharingHistoryListAdapter;
import com.fenvarex.freefiretournament.DataHolder.CoinSharingHistoryDataHolder;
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

public class CoinSharingTransactionHistoryFragment extends Fragment {

    LinearLayout emptyCoinSharingHistoryLayout;
    RecyclerView coinSharingRecyclerView;
    ProgressBar progressBar;

    FirebaseDatabase firebaseDatabase;
    SharedPreferences accountPref;
    CoinSharingHistoryListAdapter coinSharingHistoryListAdapter;
    DatabaseReference accountRef;
    /**
     * Kept so onDestroyView can remove exactly this listener from accountRef.
     */
    ValueEventListener accountListener;

    public CoinSharingTransactionHistoryFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_coin_sharing_transaction_history, container, false);

        coinSharingRecyclerView = view.findViewById(R.id.recyclerView_coinSharingHistory);
        emptyCoinSharingHistoryLayout = view.findViewById(R.id.coinSharingHistoryNotFoundLayout);
        progressBar = view.findViewById(R.id.progressbar_coinSharingHistory);

        firebaseDatabase = FirebaseDatabase.getInstance();
        accountPref = getActivity().getSharedPreferences("accountPref", Context.MODE_PRIVATE);

        // Built once and reused by every adapter created below. The path needs a saved
        // mobileNumber, so the fragment expects a login to have stored one first.
        Query query = firebaseDatabase.getReference("Accounts").child(accountPref.getString("mobileNumber", null)).child("CoinSharingHistory").orderByChild("sharingDate");

        accountRef = firebaseDatabase.getReference("Accounts").child(accountPref.getString("mobileNumber", null));
        // Listens on the whole account node, not only the history, so it also fires when balances
        // or other account fields change, and each firing rebuilds the adapter.
        accountListener = accountRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                if (snapshot.child("CoinSharingHistory").exists()) {

                    progressBar.setVisibility(View.GONE);
                    emptyCoinSharingHistoryLayout.setVisibility(View.GONE);
                    coinSharingRecyclerView.setVisibility(View.VISIBLE);

                    FirebaseRecyclerOptions<CoinSharingHistoryDataHolder> options = new FirebaseRecyclerOptions.Builder<CoinSharingHistoryDataHolder>().setQuery(query, CoinSharingHistoryDataHolder.class).build();
                    // Without this, the old adapter's own query listener would stay attached after
                    // the RecyclerView switches to the new adapter.
                    if (coinSharingHistoryListAdapter != null) {
                        coinSharingHistoryListAdapter.stopListening();
                    }
                    coinSharingHistoryListAdapter = new CoinSharingHistoryListAdapter(options);
                    coinSharingRecyclerView.setAdapter(coinSharingHistoryListAdapter);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                    // The query sorts sharingDate ascending. Reverse layout with stackFromEnd
                    // draws the last entry, the one with the greatest sharingDate, at the top and
                    // opens the list there.
                    linearLayoutManager.setReverseLayout(true);
                    linearLayoutManager.setStackFromEnd(true);
                    coinSharingRecyclerView.setLayoutManager(linearLayoutManager);

                    coinSharingHistoryListAdapter.startListening();

                } else {
                    // Also reached later if the history node is removed, which hides a list that
                    // was shown before.
                    progressBar.setVisibility(View.GONE);
                    coinSharingRecyclerView.setVisibility(View.GONE);
                    emptyCoinSharingHistoryLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // On a cancelled read the progress bar goes away, but neither the list nor the
                // empty layout is made visible.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the listeners keeps callbacks from reaching views of a layout that no longer
        // exists. The adapter is still null if the history never existed.
        accountRef.removeEventListener(accountListener);
        if (coinSharingHistoryListAdapter != null) {
            coinSharingHistoryListAdapter.stopListening();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs each time the fragment starts. With no connection it shows a toast and opens
        // InternetErrorActivity over the current screen.
        if (!CheckInternetConnection.check(getActivity())) {
            Toast.makeText(getActivity(), "Internet Error", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getActivity(), InternetErrorActivity.class));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Repeats the onStart check for resumes that do not pass through onStart, such as coming
        // back from an activity that only partly covered this one.
        if (!CheckInternetConnection.check(getActivity())) {
            Toast.makeText(getActivity(), "Internet Error", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getActivity(), InternetErrorActivity.class));
        }
    }
}
