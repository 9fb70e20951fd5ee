/*
 * Lets the signed-in user move coins from their own winningBalance to another account's
 * accountBalance in Firebase Realtime Database. onCreateView wires up the form and starts two live
 * listeners. One keeps the minimum sharing amount from AppControl cached in appControlPref and in
 * a field. The other keeps senderAccountBalance equal to the sender's winningBalance. The button
 * handler checks the inputs against those two cached values, confirms the receiver account exists,
 * credits the receiver and then debits the sender. Only when both writes succeed does it record
 * history for both sides and clear the form. onDestroyView detaches both live listeners.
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

import com.fenvarex.freefiretournament.DataHolder.CoinSharingHistoryDataHolder;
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

import java.text.SimpleDateFormat;
import java.util.Date;

public class ShareCoinsFragment extends Fragment {
    TextInputEditText accountNumberTB, amountTB;
    Button shareCoinsNowBtn;
    FirebaseDatabase firebaseDatabase;
    KhalilProgressDialog khalilProgressDialog;
    SharedPreferences accountPref;
    /**
     * senderAccountBalance mirrors the sender's winningBalance through the listener in
     * getSenderAccountBalanceDetails. It stays 0 until the first snapshot arrives, so until then
     * any positive amount fails the balance check.
     */
    int receiverAccountBalance, senderAccountBalance;
    SharedPreferences appControlPref;
    /**
     * Smallest amount that may be sent. It is read from appControlPref with a default of 30 when
     * nothing is cached, then refreshed whenever AppControl changes.
     */
    int minimumCoinSharingLimit;
    /**
     * The references and listeners are kept as fields so onDestroyView can remove exactly the
     * listeners that onCreateView added.
     */
    DatabaseReference appControlRef, senderAccountRef;
    ValueEventListener appControlListener, senderAccountListener;

    public ShareCoinsFragment() {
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
        View view = inflater.inflate(R.layout.fragment_share_coins, container, false);
        Animation bottomTopAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_to_top_anim);
        view.setAnimation(bottomTopAnim);
        firebaseDatabase = FirebaseDatabase.getInstance();
        khalilProgressDialog = new KhalilProgressDialog(getActivity(), "Please Wait...", R.raw.loading2, false);
        // The "mobileNumber" entry in accountPref is used as the key of the signed-in user's node
        // under Accounts, both for reading the balance and for debiting it.
        accountPref = getActivity().getSharedPreferences("accountPref", Context.MODE_PRIVATE);
        accountNumberTB = view.findViewById(R.id.accountNumberTB_shareCoinsFragment);
        amountTB = view.findViewById(R.id.coinsAmountTB_shareCoinsFragment);
        shareCoinsNowBtn = view.findViewById(R.id.shareCoinsNowBtn_shareCoinsFragment);
        appControlPref = getActivity().getSharedPreferences("appControlPref", Context.MODE_PRIVATE);
        appControlRef = firebaseDatabase.getReference("AppControl");
        // Live listener: each change to AppControl writes minimumCoinSharingLimit into preferences
        // and then reloads the field from there, so a later launch starts from the last value
        // seen.
        appControlListener = appControlRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                SharedPreferences.Editor editor = appControlPref.edit();
                editor.putInt("minimumCoinSharingLimit", Integer.parseInt(snapshot.child("minimumCoinSharingLimit").getValue().toString()));
                editor.apply();
                editor.commit();
                minimumCoinSharingLimit = appControlPref.getInt("minimumCoinSharingLimit", 30);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(getActivity(), error.getDetails().toString(), Toast.LENGTH_SHORT).show();
            }
        });
        // Reads the cached limit immediately, because the listener's first callback arrives
        // asynchronously. On a first run with nothing cached, the limit is 30 until AppControl
        // loads.
        minimumCoinSharingLimit = appControlPref.getInt("minimumCoinSharingLimit", 30);
        getSenderAccountBalanceDetails();

        // Checks run in this order: account number non-empty, amount non-empty, amount above 0,
        // receiver not the user's own number, amount within balance, amount at least the minimum.
        // The first failing check marks its field or shows a toast and stops. Example with balance
        // 50 and minimum 30: 20 fails the minimum, 60 fails the balance, and 40 goes ahead.
        shareCoinsNowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!accountNumberTB.getText().toString().isEmpty()) {
                    if (!amountTB.getText().toString().isEmpty()) {
                        // Integer.parseInt throws NumberFormatException for text that is not a
                        // valid int, such as a value above 2147483647.
                        if ((Integer.parseInt(amountTB.getText().toString()) > 0)) {
                            if (!accountNumberTB.getText().toString().equals(accountPref.getString("mobileNumber", ""))) {
                                int enteredToShareAmount = Integer.parseInt(amountTB.getText().toString());
                                if (enteredToShareAmount <= senderAccountBalance) {
                                    if (enteredToShareAmount >= minimumCoinSharingLimit) {
                                        firebaseDatabase = FirebaseDatabase.getInstance();
                                        khalilProgressDialog.showProgressDialog();
                                        final String accountNumber = accountNumberTB.getText().toString();
                                        final int sharingAmount = Integer.parseInt(amountTB.getText().toString());
                                        // The first single read only tests whether an Accounts
                                        // node with this key exists. A missing node falls to the
                                        // error branch that marks the account field.
                                        firebaseDatabase.getReference("Accounts").child(accountNumber).addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                if (snapshot.exists()) {
                                                    // A second single read of the same node takes the
                                                    // receiver's current accountBalance before the
                                                    // credit is written.
                                                    firebaseDatabase.getReference("Accounts").child(accountNumber).addListenerForSingleValueEvent(new ValueEventListener() {
                                                        @Override
                                                        public void onDataChange(@NonNull DataSnapshot snapshot2) {
                                                            receiverAccountBalance = Integer.parseInt(snapshot2.child("accountBalance").getValue().toString());
                                                            // ServerValue.increment adds sharingAmount on the
                                                            // server to whatever value is stored there. It does
                                                            // not write back a total computed on the client.
                                                            firebaseDatabase.getReference("Accounts").child(accountNumber).child("accountBalance").setValue(ServerValue.increment(sharingAmount)).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                @Override
                                                                public void onComplete(@NonNull Task<Void> task) {
                                                                    if (task.isSuccessful()) {
                                                                        // The receiver is credited first and the sender
                                                                        // debited second, by incrementing the sender's
                                                                        // winningBalance with the negated amount.
                                                                        firebaseDatabase.getReference("Accounts").child(accountPref.getString("mobileNumber", "")).child("winningBalance").setValue(ServerValue.increment(-sharingAmount))
                                                                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                    @Override
                                                                                    public void onComplete(@NonNull Task<Void> task) {
                                                                                        if (task.isSuccessful()) {
                                                                                            // History is saved before clearEditTextFields
                                                                                            // because saveCoinSharingHistory reads both text
                                                                                            // fields. Clearing them first would record an empty
                                                                                            // receiver and an empty amount.
                                                                                            saveCoinSharingHistory();
                                                                                            khalilProgressDialog.dismissProgressDialog();
                                                                                            Toast.makeText(getActivity(), "Sharing Successful", Toast.LENGTH_SHORT).show();
                                                                                            clearEditTextFields();
                                                                                        } else {
                                                                                            // The sender debit failed, so the credit already
                                                                                            // applied to the receiver is undone by incrementing
                                                                                            // it with the negated amount.
                                                                                            firebaseDatabase.getReference("Accounts").child(accountNumber).child("accountBalance").setValue(ServerValue.increment(-sharingAmount));
                                                                                            khalilProgressDialog.dismissProgressDialog();
                                                                                            Toast.makeText(getActivity(), "Sharing Failed - Something went wrong (Sender)", Toast.LENGTH_SHORT).show();
                                                                                        }
                                                                                    }
                                                                                });
                                                                    } else {
                                                                        // The receiver credit failed, so nothing was changed
                                                                        // and the sender is not debited.
                                                                        khalilProgressDialog.dismissProgressDialog();
                                                                        Toast.makeText(getActivity(), "Sharing Failed - Something went wrong (Receiver)", Toast.LENGTH_SHORT).show();
                                                                    }
                                                                }
                                                            });
                                                        }

                                                        @Override
                                                        public void onCancelled(@NonNull DatabaseError error) {
                                                            khalilProgressDialog.dismissProgressDialog();
                                                            Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
                                                        }
                                                    });
                                                } else {
                                                    khalilProgressDialog.dismissProgressDialog();
                                                    accountNumberTB.setError("Non-registered or Invalid Account Number");
                                                    accountNumberTB.requestFocus();
                                                    Toast.makeText(getActivity(), "Non-registered or Invalid Account Number", Toast.LENGTH_SHORT).show();
                                                }
                                            }

                                            @Override
                                            public void onCancelled(@NonNull DatabaseError error) {
                                                khalilProgressDialog.dismissProgressDialog();
                                                Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    } else {
                                        khalilProgressDialog.dismissProgressDialog();
                                        Toast.makeText(getActivity(), "Sharing Failed - Minimum sharing amount should be greater or equal to " + minimumCoinSharingLimit, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    // The amount exceeds the last winningBalance seen by the
                                    // listener. The error is shown on the amount field and no
                                    // database call is made.
                                    amountTB.setError("Sharing Failed - Insufficient Balance.");
                                    amountTB.requestFocus();
                                }
                            } else {
                                // Sending to the number stored as the user's own mobileNumber is
                                // refused before any database access.
                                accountNumberTB.setError("Own Account Number is not allowed");
                                accountNumberTB.requestFocus();
                                Toast.makeText(getActivity(), "You cannot use your own account number.", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            amountTB.setError("Enter Coins Amount");
                            amountTB.requestFocus();
                        }
                    } else {
                        amountTB.setError("Enter Coins Amount");
                        amountTB.requestFocus();
                    }
                } else {
                    accountNumberTB.setError("Account Number");
                    accountNumberTB.requestFocus();
                }
            }
        });
        return view;
    }

    /**
     * Writes one history entry under each party's CoinSharingHistory node. Both entries use the
     * same key, the current time formatted as day-month-year plus a 12-hour clock time to the
     * second with no AM/PM marker. A second write at an identical key replaces the earlier entry.
     */
    private void saveCoinSharingHistory() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss");
        String date = simpleDateFormat.format(new Date());
        firebaseDatabase = FirebaseDatabase.getInstance();
        // The sender's entry names the receiver and the amount sent.
        firebaseDatabase.getReference("Accounts").child(accountPref.getString("mobileNumber", "")).child("CoinSharingHistory")
                .child(date).setValue(new CoinSharingHistoryDataHolder(
                        "Receiver: " + accountNumberTB.getText().toString(),
                        "You Sent: " + amountTB.getText().toString() + " coins",
                        date
                ));
        // The receiver's entry sits under the node keyed by the entered account number and names
        // the sender's mobileNumber.
        firebaseDatabase.getReference("Accounts").child(accountNumberTB.getText().toString()).child("CoinSharingHistory")
                .child(date).setValue(new CoinSharingHistoryDataHolder(
                        "Sender: " + accountPref.getString("mobileNumber", ""),
                        "You Received: " + amountTB.getText().toString() + " coins",
                        date));

    }

    private void clearEditTextFields() {
        accountNumberTB.setText("");
        amountTB.setText("");
    }

    /**
     * Attaches a live listener to the sender's Accounts node. Each change re-parses winningBalance
     * into senderAccountBalance, so the button handler compares against the latest value the
     * server has sent.
     */
    private void getSenderAccountBalanceDetails() {
        firebaseDatabase = FirebaseDatabase.getInstance();
        senderAccountRef = firebaseDatabase.getReference("Accounts").child(accountPref.getString("mobileNumber", ""));
        senderAccountListener = senderAccountRef
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        senderAccountBalance = Integer.parseInt(snapshot.child("winningBalance").getValue().toString());
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
    }

    /**
     * Removes both live listeners so their callbacks stop updating fields and preferences once the
     * view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        appControlRef.removeEventListener(appControlListener);
        senderAccountRef.removeEventListener(senderAccountListener);
    }
}
