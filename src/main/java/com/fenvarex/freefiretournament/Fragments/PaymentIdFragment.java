/*
 * Lets a signed-in user redeem a payment ID for coins. A submit click runs checkInputs, which
 * reads the "PaymentIDs" node once. If a child with the typed ID exists, its paymentAmount is
 * added to the accountBalance of the account keyed by the mobileNumber stored in "accountPref".
 * The payment ID node is then deleted, a confirmation dialog is shown and a DepositHistory entry
 * is written. Views, preferences and the progress dialog are set up in onCreateView before
 * onViewCreated wires the submit button. onStart and onResume open an error screen when there is
 * no connection.
 */
package com.fenvarex.freefiretournament.Fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fenvarex.freefiretournament.DataHolder.DepositHistoryDataHolder;
import com.fenvarex.freefiretournament.InternetErrorActivity;
import com.fenvarex.freefiretournament.R;
import com.fenvarex.freefiretournament.Util.CheckInternetConnection;
import com.fenvarex.freefiretournament.Util.KhalilProgressDialog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PaymentIdFragment extends Fragment
{
    Button paymentIDSubmitBtn;
    TextInputEditText paymentIDTB;
    TextView contactAdminBtn;
    FirebaseDatabase firebaseDatabase;
    /**
     * Shared by every asynchronous step in checkInputs; each branch that ends the flow, whether
     * success, invalid ID, database error or failed delete, dismisses it.
     */
    KhalilProgressDialog khalilProgressDialog;
    SharedPreferences accountPref,appControlPref;

    public PaymentIdFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_payment_id, container, false);

        paymentIDSubmitBtn = view.findViewById(R.id.submit_paymentIdBtn_adCoinFragment);
        paymentIDTB = view.findViewById(R.id.paymentIdTB_adCoinFrgament);
        contactAdminBtn=view.findViewById(R.id.contactAdminBtn_adCoinFragment);
        // "accountPref" supplies the mobileNumber used as the child key under "Accounts";
        // "appControlPref" supplies the admin contact.
        accountPref=getActivity().getSharedPreferences("accountPref",Context.MODE_PRIVATE);
        appControlPref=getActivity().getSharedPreferences("appControlPref",Context.MODE_PRIVATE);

        contactAdminBtn.setOnClickListener(view1 -> {
            // Appends the stored adminContact to the link prefix, or the literal text "null" when
            // none is stored, and hands the link to whatever app handles ACTION_VIEW.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/"+appControlPref.getString("adminContact","null"))));
        });

        firebaseDatabase=FirebaseDatabase.getInstance();

        // Created once per view and reused by every submit, so each show in checkInputs is matched
        // by a dismiss on the same instance.
        khalilProgressDialog=new KhalilProgressDialog(getActivity(), "Please Wait...", R.raw.loading2,false);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        paymentIDSubmitBtn.setOnClickListener(view1 -> {

            checkInputs();

        });


    }

    /**
     * Runs four asynchronous steps, each started from the previous step's callback: read
     * PaymentIDs, read Accounts, write the new balance, delete the payment ID. If the delete
     * succeeds, it shows the dialog and logs the deposit. For example, an ID whose paymentAmount
     * is 50 and a balance of 120 give a stored balance of 170 and the text "50 Coins Added
     * Successfully". Empty input never reaches the database.
     */
    private void checkInputs() {
        if(!paymentIDTB.getText().toString().isEmpty())
        {
            khalilProgressDialog.showProgressDialog();

            // Captured in a local so every nested callback uses the ID that was looked up, even if
            // the field is edited while waiting.
            String paymentIDTxt=paymentIDTB.getText().toString();

            // A single-value read: the whole PaymentIDs node is fetched once and no listener stays
            // attached.
            firebaseDatabase.getReference("PaymentIDs").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // The typed text is used as the child key unchanged, so only an exact key
                    // match counts as a valid ID.
                    if(snapshot.child(paymentIDTxt).exists())
                    {
                        // Read via toString and parseInt, so the stored amount must be a whole
                        // number within int range, kept as either a number or a string; anything
                        // else makes parseInt throw.
                        int newDepositAmount=Integer.parseInt(snapshot.child(paymentIDTxt).child("paymentAmount").getValue().toString());

                        firebaseDatabase.getReference("Accounts").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                // The current balance comes from a one-time read of the whole
                                // Accounts node, and the sum is computed on the device and written
                                // back as a plain value.
                                int previousBalance=Integer.parseInt(snapshot.child(accountPref.getString("mobileNumber",null)).child("accountBalance").getValue().toString());
                                int newBalance=previousBalance+newDepositAmount;

                                // onComplete fires on both success and failure, and this callback
                                // does not look at its task, so the payment ID delete below runs
                                // in either case.
                                firebaseDatabase.getReference("Accounts").child(accountPref.getString("mobileNumber",null)).child("accountBalance").setValue(newBalance).addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        // Once the node is deleted, the same ID fails the exists
                                        // check on the next submit and gets "Invalid Payment ID".
                                        firebaseDatabase.getReference("PaymentIDs").child(paymentIDTxt).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Void> task) {
                                                // This task is the delete; its outcome alone decides
                                                // between the confirmation and the error toast.
                                                if(task.isSuccessful())
                                                {
                                                    khalilProgressDialog.dismissProgressDialog();

                                                    // No title and a transparent window let the custom
                                                    // layout draw its own shape; because it is not
                                                    // cancelable, only the cancel image closes it.
                                                    Dialog dialog = new Dialog(getActivity());
                                                    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                                                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                    dialog.setCancelable(false);
                                                    dialog.setContentView(R.layout.coins_deposited_layout);

                                                    TextView depositAmountTxt = dialog.findViewById(R.id.depoitAmountTxt_addCoinDialog);
                                                    depositAmountTxt.setText(newDepositAmount+" Coins Added Successfully");

                                                    ImageView cancelButton = dialog.findViewById(R.id.cancel_dialogBtn_addCoinDialog);
                                                    // Closing the dialog also clears the field, so the
                                                    // redeemed ID is not left ready to submit again.
                                                    cancelButton.setOnClickListener(view -> {
                                                        dialog.dismiss();
                                                        paymentIDTB.setText("");
                                                    });

                                                    dialog.show();


                                                    Toast.makeText(getActivity(),"Deposit Successful ✔",Toast.LENGTH_SHORT).show();
                                                    firebaseDatabase = FirebaseDatabase.getInstance();

                                                    // Day-month-year with a 24-hour clock plus an am/pm
                                                    // marker, in the device's default locale. The result
                                                    // serves both as the history child key and as the
                                                    // stored date, so two deposits within the same
                                                    // second write to the same key.
                                                    SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss a",
                                                            Locale.getDefault());
                                                    String depositDate = format.format(new Date());

                                                    String depositAmount=String.valueOf(newDepositAmount);

                                                    // Written after the confirmation is already shown;
                                                    // this write's completion is not observed.
                                                    firebaseDatabase.getReference("Accounts")
                                                            .child(accountPref.getString("mobileNumber", null))
                                                            .child("DepositHistory")
                                                            .child(depositDate)
                                                            .setValue(new DepositHistoryDataHolder(depositAmount,depositDate));


                                                }
                                                else
                                                {
                                                    khalilProgressDialog.dismissProgressDialog();
                                                    Toast.makeText(getActivity(),task.getException().toString(),Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                    }
                                });

                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {
                                khalilProgressDialog.dismissProgressDialog();
                                Toast.makeText(getActivity(),error.getDetails().toString(),Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                    else
                    {
                        khalilProgressDialog.dismissProgressDialog();
                        Toast.makeText(getActivity(),"Invalid Payment ID",Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    khalilProgressDialog.dismissProgressDialog();
                    Toast.makeText(getActivity(),error.getDetails(),Toast.LENGTH_SHORT).show();
                }
            });

        }
        else
        {
            // Nothing has been shown at this point, so the dismiss is a no-op guard. The submit is
            // rejected locally with a field error.
            khalilProgressDialog.dismissProgressDialog();
            paymentIDTB.setError("Enter Payment ID");
            paymentIDTB.requestFocus();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The same check also runs in onResume; the error activity opens on top of the host and
        // this fragment is left as it is.
        if(!CheckInternetConnection.check(getActivity())) {
            Toast.makeText(getActivity(),"Internet Error",Toast.LENGTH_SHORT).show();

            startActivity(new Intent(getActivity(), InternetErrorActivity.class));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if(!CheckInternetConnection.check(getActivity())) {
            Toast.makeText(getActivity(),"Internet Error",Toast.LENGTH_SHORT).show();

            startActivity(new Intent(getActivity(), InternetErrorActivity.class));
        }
    }
}
