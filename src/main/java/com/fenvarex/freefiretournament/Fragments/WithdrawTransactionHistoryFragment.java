/*
 * Shows the account's withdrawal history from Firebase Realtime Database, switching between a
 * progress bar, an empty-state layout and a RecyclerView. The account node path is built from
 * "mobileNumber" in the "accountPref" preferences. A value listener on that whole node checks, on
 * each change, whether a "WithdrawalHistory" child exists. If it does, the listener builds a new
 * FirebaseUI adapter over a query of that child ordered by "withdrawalDate". The value listener
 * and the current adapter are both released in onDestroyView. On start and resume, a failed
 * connectivity check opens InternetErrorActivity.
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

import com.fenvarex.freefiretournament.Adapters.WithdrawalHistoryListAdapter;
import com.fenvarex.freefiretournament.DataHolder.WithdrawalHistoryDataHolder;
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

public class WithdrawTransactionHistoryFragment extends Fragment {

    LinearLayout emptyWithdrawalHistoryLayout;
    RecyclerView withdrawalRecyclerView;

    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;
    SharedPreferences accountPref;
    /**
     * Replaced on every data change that finds history, and the previous instance is stopped
     * before replacement.
     */
    WithdrawalHistoryListAdapter withdrawalHistoryListAdapter;
    ProgressBar progressBar;
    /**
     * Kept so onDestroyView can remove this exact listener from databaseReference.
     */
    ValueEventListener accountListener;

    public WithdrawTransactionHistoryFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v =  inflater.inflate(R.layout.fragment_withdraw_transaction_history, container, false);

        withdrawalRecyclerView = v.findViewById(R.id.recyclerView_withdrawalHistory);
        emptyWithdrawalHistoryLayout = v.findViewById(R.id.withdrawalHistoryNotFoundLayout);
        progressBar = v.findViewById(R.id.progressbar_withdrawalHistory);

        firebaseDatabase = FirebaseDatabase.getInstance();
        accountPref = getActivity().getSharedPreferences("accountPref", Context.MODE_PRIVATE);

        // Firebase orders the results ascending by withdrawalDate. Combined with the reversed
        // layout below, the last item is drawn at the top: values A < B < C show C first.
        Query query = firebaseDatabase.getReference("Accounts").child(accountPref.getString("mobileNumber" , null)).child("WithdrawalHistory").orderByChild("withdrawalDate");

        databaseReference = firebaseDatabase.getReference("Accounts").child(accountPref.getString("mobileNumber" , null));
        // Listens on the whole account node, not just its history, so a change anywhere under the
        // account reruns onDataChange and rebuilds the adapter.
        accountListener = databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                // exists() is false when the account node has no WithdrawalHistory child, which
                // sends the flow to the empty-state branch.
                if (snapshot.child("WithdrawalHistory").exists()){

                    progressBar.setVisibility(View.GONE);
                    emptyWithdrawalHistoryLayout.setVisibility(View.GONE);
                    withdrawalRecyclerView.setVisibility(View.VISIBLE);

                    FirebaseRecyclerOptions<WithdrawalHistoryDataHolder> options = new FirebaseRecyclerOptions.Builder<WithdrawalHistoryDataHolder>().setQuery(query, WithdrawalHistoryDataHolder.class).build();
                    // Stops the previous adapter so two adapters never listen to the same query
                    // after a rebuild.
                    if (withdrawalHistoryListAdapter != null) {
                        withdrawalHistoryListAdapter.stopListening();
                    }
                    withdrawalHistoryListAdapter = new WithdrawalHistoryListAdapter(options);
                    withdrawalRecyclerView.setAdapter(withdrawalHistoryListAdapter);
                    // setReverseLayout(true) places item 0 at the bottom. With stackFromEnd, the
                    // list is anchored so that the last-ordered entry starts at the top.
                    LinearLayoutManager linearLayoutManager_addMoneyHistory = new LinearLayoutManager(getActivity());
                    linearLayoutManager_addMoneyHistory.setReverseLayout(true);
                    linearLayoutManager_addMoneyHistory.setStackFromEnd(true);
                    withdrawalRecyclerView.setLayoutManager(linearLayoutManager_addMoneyHistory);

                    // Listening starts here rather than in onStart, because the adapter only
                    // exists once this callback has run.
                    withdrawalHistoryListAdapter.startListening();

                }else {
                    progressBar.setVisibility(View.GONE);
                    withdrawalRecyclerView.setVisibility(View.GONE);
                    emptyWithdrawalHistoryLayout.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // On cancellation only the spinner is hidden. The list and empty layout keep their
                // previous visibility, and the error message is shown in a toast.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the listener here stops onDataChange from touching views or creating adapters
        // after the view is gone. The adapter is null if history was never found.
        databaseReference.removeEventListener(accountListener);
        if (withdrawalHistoryListAdapter != null) {
            withdrawalHistoryListAdapter.stopListening();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Also checked in onResume. InternetErrorActivity opens over this screen on failure.
        if (!CheckInternetConnection.check(getActivity())){
            Toast.makeText(getActivity(), "Internet Error", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getActivity(), InternetErrorActivity.class));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!CheckInternetConnection.check(getActivity())){
            Toast.makeText(getActivity(), "Internet Error", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getActivity(), InternetErrorActivity.class));
        }
    }

}
