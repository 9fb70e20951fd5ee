/*
 * Moves coins from an account's winningBalance to its accountBalance under
 * Accounts/<mobileNumber>, with the number read from accountPref. A live listener keeps local
 * copies of both balances, and the button checks the typed amount against the cached
 * winningBalance before writing. The transfer is two chained ServerValue.increment writes: the
 * first takes the amount off winningBalance, and only if it succeeds does the second add it to
 * accountBalance. If the second write fails, the first is reversed by adding the amount back. A
 * progress dialog covers the writes and is dismissed in every completion branch.
 */
package com.fenvarex.freefiretournament.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.fenvarex.freefiretournament.R;
import com.fenvarex.freefiretournament.Util.KhalilProgressDialog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;

public class ConvertBalanceFragment extends Fragment {
    TextInputEditText amountTB;
    Button convertNowBtn;
    FirebaseDatabase firebaseDatabase;
    KhalilProgressDialog khalilProgressDialog;
    SharedPreferences accountPref;
    /**
     * Filled by the listener in getBalanceDetails. Both stay 0 until its first callback, so a
     * click before then finds no winning balance to convert.
     */
    int winningBalance, accountBalance;
    DatabaseReference accountRef;
    ValueEventListener balanceListener;

    public ConvertBalanceFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_convert_balance, container, false);
        Animation bottomTopAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_to_top_anim);
        view.setAnimation(bottomTopAnim);
        firebaseDatabase = FirebaseDatabase.getInstance();
        khalilProgressDialog = new KhalilProgressDialog(getActivity(), "Please Wait...", R.raw.loading2, false);
        accountPref = getActivity().getSharedPreferences("accountPref", Context.MODE_PRIVATE);
        amountTB = view.findViewById(R.id.coinsAmountTB_convertBalanceFragment);
        convertNowBtn = view.findViewById(R.id.convertNowBtn_convertBalanceFragment);
        // Attaches the balance listener before the click handler is set, so the cached balances
        // start loading as soon as the view is built.
        getBalanceDetails();

        convertNowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!amountTB.getText().toString().isEmpty()) {
                    // An amount of 0 or below gets the same error as an empty field.
                    if ((Integer.parseInt(amountTB.getText().toString()) > 0)) {
                        final int convertAmount = Integer.parseInt(amountTB.getText().toString());
                        // Checked against the cached value. For example, with winningBalance 50,
                        // entering 30 goes on and leaves 20 after the write, while 60 stops here
                        // with the insufficient balance error.
                        if (convertAmount <= winningBalance) {
                            khalilProgressDialog.showProgressDialog();
                            // ServerValue.increment applies the change on the server relative to
                            // the stored value, so it does not overwrite a balance changed
                            // elsewhere after the cache was read.
                            firebaseDatabase.getReference("Accounts").child(accountPref.getString("mobileNumber", "")).child("winningBalance").setValue(ServerValue.increment(-convertAmount)).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if (task.isSuccessful()) {
                                        firebaseDatabase.getReference("Accounts").child(accountPref.getString("mobileNumber", "")).child("accountBalance").setValue(ServerValue.increment(convertAmount))
                                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                    @Override
                                                    public void onComplete(@NonNull Task<Void> task) {
                                                        khalilProgressDialog.dismissProgressDialog();
                                                        if (task.isSuccessful()) {
                                                            Toast.makeText(getActivity(), "Conversion Successful", Toast.LENGTH_SHORT).show();
                                                            amountTB.setText("");
                                                        } else {
                                                            // Adds the amount back to winningBalance, undoing
                                                            // the decrement made by the first write.
                                                            firebaseDatabase.getReference("Accounts").child(accountPref.getString("mobileNumber", "")).child("winningBalance").setValue(ServerValue.increment(convertAmount));
                                                            Toast.makeText(getActivity(), "Conversion Failed - Something went wrong (Deposit Balance)", Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                });
                                    } else {
                                        // The first write failed, so neither balance was changed
                                        // and nothing needs undoing.
                                        khalilProgressDialog.dismissProgressDialog();
                                        Toast.makeText(getActivity(), "Conversion Failed - Something went wrong (Winning Balance)", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        } else {
                            amountTB.setError("Conversion Failed - Insufficient Winning Balance.");
                            amountTB.requestFocus();
                        }
                    } else {
                        amountTB.setError("Enter Coins Amount");
                        amountTB.requestFocus();
                    }
                } else {
                    amountTB.setError("Enter Coins Amount");
                    amountTB.requestFocus();
                }
            }
        });
        return view;
    }

    private void getBalanceDetails() {
        accountRef = firebaseDatabase.getReference("Accounts").child(accountPref.getString("mobileNumber", ""));
        balanceListener = accountRef
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // Both children are read as text and parsed as int on every change to the
                        // account node, which keeps the fields in step with the server.
                        winningBalance = Integer.parseInt(snapshot.child("winningBalance").getValue().toString());
                        accountBalance = Integer.parseInt(snapshot.child("accountBalance").getValue().toString());
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        // Without the listener the cached balances cannot be relied on, so
                        // conversion is turned off for this view.
                        convertNowBtn.setEnabled(false);
                        Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the balance listener when the view goes away, so it stops writing the cached
        // fields.
        accountRef.removeEventListener(balanceListener);
    }
}
