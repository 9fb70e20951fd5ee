/*
 * Lets a signed-in user turn winning-balance coins into a payout request stored in the Firebase
 * Realtime Database. When the view is built, a live listener on the WithdrawalMethods node hides
 * disabled payment methods and preselects one, while a second listener on the user's Accounts node
 * keeps a cached withdrawable balance current. Tapping the send button validates the three text
 * fields and checks the amount against that cached balance and a stored minimum. It then runs a
 * chain of three writes (deduct the balance, add a WithdrawalRequests entry, add a
 * WithdrawalHistory entry), undoing earlier writes when a later one fails. Both listeners are
 * detached in onDestroyView, and the exchange rate used to price each request is reread from
 * preferences on every resume.
 */
package com.fenvarex.freefiretournament.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.fenvarex.freefiretournament.DataHolder.WithdrawalHistoryDataHolder;
import com.fenvarex.freefiretournament.DataHolder.WithdrawalRequestDataHolder;
import com.fenvarex.freefiretournament.InternetErrorActivity;
import com.fenvarex.freefiretournament.R;
import com.fenvarex.freefiretournament.SplashActivity;
import com.fenvarex.freefiretournament.Util.CheckInternetConnection;
import com.fenvarex.freefiretournament.Util.KhalilProgressDialog;
import com.fenvarex.freefiretournament.Util.SuccessDialog;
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

/**
 * State is kept in fields because it is shared between the lifecycle methods, the two database
 * listeners, the option click listeners and the nested write callbacks.
 */
public class WithdrawCoinsFragment extends Fragment {

    /**
     * The three input boxes are read by checkInputs and copied into both request records;
     * clearEditTextFields empties all three.
     */
    TextInputEditText accountNumberTB, accountHolderNameTB, withdrawalCoinsAmountTB;
    Button sendPaymentRequestBtn;
    FirebaseDatabase firebaseDatabase;
    /**
     * currentWithdrawableBalance mirrors winningBalance through the balance listener and stays 0
     * until that listener's first callback arrives. currentEnteredWithdrawalAmount holds the
     * amount parsed from the last accepted input and is reused by every step of the write chain
     * and its undo writes.
     */
    int currentWithdrawableBalance, currentEnteredWithdrawalAmount;
    /**
     * accountPref supplies the mobileNumber that keys the user's Accounts node and forms part of
     * each request number.
     */
    SharedPreferences accountPref;
    /**
     * Static so that the static setExchangeRateValuesInStrings can read it; it is assigned in
     * onCreateView, so a call before that point reaches that method's catch block.
     */
    static SharedPreferences appControlPref;
    KhalilProgressDialog khalilProgressDialog;
    LinearLayout rootLayout;

    /**
     * These defaults apply until preference values are read: a rate of 0.01 per coin with a dollar
     * sign, so 500 coins price as 5.0 $. Being static, the last values read are shared by every
     * instance of this fragment.
     */
    static float exchangeRateAmountTxt = 0.01f;
    static String exchangeRateCurrencySymbolTxt = "$";

    RadioButton easyPaisaOptionBtn, jazzCashOptionBtn, gpayOptionBtn, paypalOptionBtn, upiOptionBtn, paytmOptionBtn, phonePeOptionBtn;
    /**
     * This method name is stored with each request. It starts as the first option, but the methods
     * listener and every option click overwrite it.
     */
    String selectedPaymentMethodName="EasyPaisa";
    ImageView  paymentMethodLogoImage;
    LinearLayout noWithdrawalMethodsLayout, withdrawalMethodHolderLayout;
    TextView tv1;
    /**
     * Kept as fields so that onDestroyView can detach the same listener objects from the same
     * references they were added to.
     */
    DatabaseReference withdrawalMethodsRef, accountRef;
    ValueEventListener withdrawalMethodsListener, balanceListener;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them, for example
     * after a configuration change.
     */
    public WithdrawCoinsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    // ONCREATEVIEW() *****************************************************************************
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_withdraw_coins, container, false);

        view.findViewById(R.id.withdrawalOptionListLayout).startAnimation(AnimationUtils.loadAnimation(getActivity(),R.anim.left_to_right_anim));

        rootLayout = view.findViewById(R.id.rootLayout_radeemCoinFragment);
        rootLayout.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_to_top_anim));

        //INIT *************************
        khalilProgressDialog = new KhalilProgressDialog(getActivity(), "Please wait...", R.raw.loading2, false);
        firebaseDatabase = FirebaseDatabase.getInstance();
        accountNumberTB = view.findViewById(R.id.withdrawalAccountNumberTB_withdrawalCoins);
        accountHolderNameTB = view.findViewById(R.id.withdrawalAccounHolderNameTB_withdrawalCoins);
        withdrawalCoinsAmountTB = view.findViewById(R.id.withdrawalCoinsTB_withdrawCoins);
        sendPaymentRequestBtn = view.findViewById(R.id.sendPaymentRequestBtn_withdrawalCoins);
        // Both preference stores are private to the app. They must be fetched here, before
        // setExchangeRateValuesInStrings and the demo-account check read from them.
        accountPref = getActivity().getSharedPreferences("accountPref", Context.MODE_PRIVATE);
        appControlPref = getActivity().getSharedPreferences("appControlPref", Context.MODE_PRIVATE);

        //Payment Option buttons
        easyPaisaOptionBtn = view.findViewById(R.id.easypaisaBtn_withdrawPage);
        jazzCashOptionBtn = view.findViewById(R.id.jazzcashBtn_withdrawPage);
        paymentMethodLogoImage = view.findViewById(R.id.paymentMethodLogoImg);
        gpayOptionBtn = view.findViewById(R.id.GPayBtn_withdrawPage);
        paypalOptionBtn = view.findViewById(R.id.PayPalBtn_withdrawPage);
        upiOptionBtn = view.findViewById(R.id.UPIBtn_withdrawPage);
        paytmOptionBtn = view.findViewById(R.id.PaytmBtn_withdrawPage);
        phonePeOptionBtn = view.findViewById(R.id.PhonePeBtn_withdrawPage);

        //textview
        tv1 = view.findViewById(R.id.tv1_withdrawCoinsFragment);

        //get App Control Details
        SplashActivity.getAppControlDetails(getActivity());
        // Runs right after the app control call and before any request can be built, so the static
        // rate fields hold current preference values when sendPaymentRequest formats the amount.
        setExchangeRateValuesInStrings();

        withdrawalMethodHolderLayout = view.findViewById(R.id.withdrawalMethodsHolderLayout);
        noWithdrawalMethodsLayout = view.findViewById(R.id.noWithdrawalMethodsLayout);

        // When the stored mobile number equals demoAccountNumber, the method list is hidden, the
        // no-methods layout is shown, and no methods listener is attached; that is why
        // onDestroyView checks that listener for null. Both lookups fall back to "0", so when
        // neither key is stored the two values match and this branch is taken.
        if(accountPref.getString("mobileNumber", "0").toString().equals( appControlPref.getString("demoAccountNumber", "0").toString())){
            noWithdrawalMethodsLayout.setVisibility(View.VISIBLE);
            withdrawalMethodHolderLayout.setVisibility(View.GONE);
            view.findViewById(R.id.withdrawalOptionsListLayoutHolder).setVisibility(View.GONE);
            view.findViewById(R.id.tv1_withdrawCoinsFragment).setVisibility(View.GONE);
        }

        else {
            view.findViewById(R.id.withdrawalOptionsListLayoutHolder).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tv1_withdrawCoinsFragment).setVisibility(View.VISIBLE);
            // The progress dialog stays up until the first methods snapshot or a cancellation
            // arrives, and both callbacks dismiss it.
            khalilProgressDialog.showProgressDialog();

            withdrawalMethodsRef = firebaseDatabase.getReference().child("WithdrawalMethods");
            // addValueEventListener fires once with the current data and again on every change
            // under WithdrawalMethods, so switching a method on or off on the server updates this
            // screen while it is open.
            withdrawalMethodsListener = withdrawalMethodsRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {

                    // Each flag is the child's value as text, parsed by Boolean.parseBoolean. Only
                    // "true" in any letter case counts as enabled, so a stored "yes" or "1" reads
                    // as disabled.
                    boolean easyPaisaOption = Boolean.parseBoolean(snapshot.child("easyPaisa").getValue().toString()),
                            jazzCashOption = Boolean.parseBoolean(snapshot.child("jazzCash").getValue().toString()),
                            gpayOption = Boolean.parseBoolean(snapshot.child("gPay").getValue().toString()),
                            paypalOption = Boolean.parseBoolean(snapshot.child("payPal").getValue().toString()),
                            upiOption = Boolean.parseBoolean(snapshot.child("upi").getValue().toString()),
                            paytmOption = Boolean.parseBoolean(snapshot.child("paytm").getValue().toString()),
                            phonePeOption = Boolean.parseBoolean(snapshot.child("phonepe").getValue().toString());

                    // The seven blocks run in a fixed order, and each enabled one selects itself,
                    // so the last enabled method in that order wins. For example, with only the
                    // first two enabled, the second ends up checked and its logo shown. A disabled
                    // method's button is set GONE here, and no branch in this callback makes it
                    // visible again.
                    if (!easyPaisaOption) {
                        easyPaisaOptionBtn.setVisibility(View.GONE);
                    }

                    else {
                        // These are the same selection steps as the matching click listener,
                        // except that the text fields are not cleared, so a server update leaves
                        // typed text in place. Any exception from these calls is swallowed, and
                        // the next block still runs.
                        try {
                            selectedPaymentMethodName = "EasyPaisa";
                            paymentMethodLogoImage.setImageResource(R.drawable.easypaisa_png);
                            accountNumberTB.setHint("Account Number");
                            accountNumberTB.setInputType(InputType.TYPE_CLASS_PHONE);
                            accountNumberTB.requestFocus();

                            upiOptionBtn.setChecked(false);
                            easyPaisaOptionBtn.setChecked(true);
                            jazzCashOptionBtn.setChecked(false);
                            gpayOptionBtn.setChecked(false);
                            paypalOptionBtn.setChecked(false);
                            paytmOptionBtn.setChecked(false);
                            phonePeOptionBtn.setChecked(false);
                        }

                        catch (Exception e) {
                        }
                    }

                    // The second option uses the same phone-keypad setup as the first and differs
                    // only in its name and logo.
                    if (!jazzCashOption) {
                        jazzCashOptionBtn.setVisibility(View.GONE);
                    }

                    else {
                        try  {
                            selectedPaymentMethodName = "JazzCash";
                            paymentMethodLogoImage.setImageResource(R.drawable.jazzcash_logo);
                            accountNumberTB.setHint("Account Number");
                            accountNumberTB.setInputType(InputType.TYPE_CLASS_PHONE);
                            accountNumberTB.requestFocus();

                            upiOptionBtn.setChecked(false);
                            jazzCashOptionBtn.setChecked(true);
                            gpayOptionBtn.setChecked(false);
                            paypalOptionBtn.setChecked(false);
                            easyPaisaOptionBtn.setChecked(false);
                            paytmOptionBtn.setChecked(false);
                            phonePeOptionBtn.setChecked(false);
                        }

                        catch (Exception e)  {
                        }
                    }

                    // The third and fourth options share the "Account Number / Email" hint and the
                    // same input type setting.
                    if (!gpayOption) {
                        gpayOptionBtn.setVisibility(View.GONE);
                    }

                    else {
                        try  {
                            selectedPaymentMethodName = "GPay";
                            paymentMethodLogoImage.setImageResource(R.drawable.gpay_icon);
                            accountNumberTB.setHint("Account Number / Email");
                            accountNumberTB.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                            accountNumberTB.requestFocus();

                            upiOptionBtn.setChecked(false);
                            jazzCashOptionBtn.setChecked(false);
                            gpayOptionBtn.setChecked(true);
                            paypalOptionBtn.setChecked(false);
                            easyPaisaOptionBtn.setChecked(false);
                            paytmOptionBtn.setChecked(false);
                            phonePeOptionBtn.setChecked(false);
                        }

                        catch (Exception e)  {
                        }
                    }

                    if (!paypalOption) {
                        paypalOptionBtn.setVisibility(View.GONE);
                    }

                    else {
                        try  {
                            selectedPaymentMethodName = "PayPal";
                            paymentMethodLogoImage.setImageResource(R.drawable.paypal_icon);
                            accountNumberTB.setHint("Account Number / Email");
                            accountNumberTB.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                            accountNumberTB.requestFocus();

                            upiOptionBtn.setChecked(false);
                            jazzCashOptionBtn.setChecked(false);
                            gpayOptionBtn.setChecked(false);
                            paypalOptionBtn.setChecked(true);
                            easyPaisaOptionBtn.setChecked(false);
                            paytmOptionBtn.setChecked(false);
                            phonePeOptionBtn.setChecked(false);
                        }

                        catch (Exception e)  {
                        }
                    }

                    // This option and the two after it use plain text input, because their account
                    // identifiers are not phone numbers.
                    if (!upiOption) {
                        upiOptionBtn.setVisibility(View.GONE);
                    }

                    else {
                        try  {
                            selectedPaymentMethodName = "UPI";
                            paymentMethodLogoImage.setImageResource(R.drawable.upi_png);
                            accountNumberTB.setHint("UPI ID");
                            accountNumberTB.setInputType(InputType.TYPE_CLASS_TEXT);
                            accountNumberTB.requestFocus();

                            upiOptionBtn.setChecked(true);
                            jazzCashOptionBtn.setChecked(false);
                            gpayOptionBtn.setChecked(false);
                            paypalOptionBtn.setChecked(false);
                            easyPaisaOptionBtn.setChecked(false);
                            paytmOptionBtn.setChecked(false);
                            phonePeOptionBtn.setChecked(false);
                        }

                        catch (Exception e)  {
                        }
                    }

                    if (!paytmOption) {
                        paytmOptionBtn.setVisibility(View.GONE);
                    }

                    else {
                        // This block sets the same fields as its click listener, only in a
                        // different order, and reaches the same end state.
                        try  {
                            selectedPaymentMethodName = "Paytm";
                            accountNumberTB.setHint("Paytm Account ID");
                            paytmOptionBtn.setChecked(true);
                            phonePeOptionBtn.setChecked(false);
                            upiOptionBtn.setChecked(false);
                            paymentMethodLogoImage.setImageResource(R.drawable.paytm_logo);
                            accountNumberTB.setInputType(InputType.TYPE_CLASS_TEXT);
                            accountNumberTB.requestFocus();

                            jazzCashOptionBtn.setChecked(false);
                            gpayOptionBtn.setChecked(false);
                            paypalOptionBtn.setChecked(false);
                            easyPaisaOptionBtn.setChecked(false);
                        }

                        catch (Exception e)  {
                        }
                    }

                    if (!phonePeOption) {
                        phonePeOptionBtn.setVisibility(View.GONE);
                    }

                    else {
                        try  {
                            selectedPaymentMethodName = "PhonePe";
                            phonePeOptionBtn.setChecked(true);
                            paytmOptionBtn.setChecked(false);
                            paymentMethodLogoImage.setImageResource(R.drawable.phonepe_logo);
                            accountNumberTB.setHint("PhonePe Account ID");
                            accountNumberTB.setInputType(InputType.TYPE_CLASS_TEXT);
                            accountNumberTB.requestFocus();

                            upiOptionBtn.setChecked(false);
                            jazzCashOptionBtn.setChecked(false);
                            gpayOptionBtn.setChecked(false);
                            paypalOptionBtn.setChecked(false);
                            easyPaisaOptionBtn.setChecked(false);
                        }

                        catch (Exception e)  {
                        }
                    }

                    // The no-methods layout is shown only when all seven flags are false.
                    // Otherwise the holder and its heading text are shown, which also reverses an
                    // earlier all-disabled state when a method is switched back on.
                    if (!easyPaisaOption && !jazzCashOption && !gpayOption && !paypalOption && !upiOption && !paytmOption && !phonePeOption) {
                        noWithdrawalMethodsLayout.setVisibility(View.VISIBLE);
                        withdrawalMethodHolderLayout.setVisibility(View.GONE);
                        tv1.setVisibility(View.GONE);
                    }

                    else {
                        noWithdrawalMethodsLayout.setVisibility(View.GONE);
                        withdrawalMethodHolderLayout.setVisibility(View.VISIBLE);
                        tv1.setVisibility(View.VISIBLE);
                    }

                    // The dialog is dismissed after every snapshot; the first snapshot ends the
                    // wait that began just before the listener was attached.
                    khalilProgressDialog.dismissProgressDialog();
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    // If the read is refused or cancelled, the dialog is closed and the error's
                    // detail text is shown as a toast.
                    khalilProgressDialog.dismissProgressDialog();
                    Toast.makeText(getActivity(), error.getDetails().toString(), Toast.LENGTH_SHORT).show();
                }
            });
        }

        //Payment Methods Click Listeners ******************************************************************************************

        easyPaisaOptionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each option listener follows the same pattern. It records the method name sent
                // with requests, swaps the logo, and sets the account field's hint and input type.
                // It then checks only its own radio button, unchecks the other six, and clears all
                // three text fields so details typed for one method are not sent under another.
                selectedPaymentMethodName = "EasyPaisa";
                paymentMethodLogoImage.setImageResource(R.drawable.easypaisa_png);
                accountNumberTB.setHint("Account Number");
                // The phone input type brings up a numeric phone keypad for account numbers.
                accountNumberTB.setInputType(InputType.TYPE_CLASS_PHONE);
                accountNumberTB.requestFocus();

                upiOptionBtn.setChecked(false);
                easyPaisaOptionBtn.setChecked(true);
                jazzCashOptionBtn.setChecked(false);
                gpayOptionBtn.setChecked(false);
                paypalOptionBtn.setChecked(false);
                paytmOptionBtn.setChecked(false);
                phonePeOptionBtn.setChecked(false);

                clearEditTextFields();
            }
        });

        // This listener follows the same pattern as the first option, with the Account Number hint
        // and phone keypad.
        jazzCashOptionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPaymentMethodName = "JazzCash";
                paymentMethodLogoImage.setImageResource(R.drawable.jazzcash_logo);
                accountNumberTB.setHint("Account Number");
                accountNumberTB.setInputType(InputType.TYPE_CLASS_PHONE);
                accountNumberTB.requestFocus();

                upiOptionBtn.setChecked(false);
                jazzCashOptionBtn.setChecked(true);
                gpayOptionBtn.setChecked(false);
                paypalOptionBtn.setChecked(false);
                easyPaisaOptionBtn.setChecked(false);
                paytmOptionBtn.setChecked(false);
                phonePeOptionBtn.setChecked(false);

                clearEditTextFields();
            }
        });

        // This listener follows the same pattern, with the "Account Number / Email" hint shared
        // with the next option.
        gpayOptionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPaymentMethodName = "GPay";
                paymentMethodLogoImage.setImageResource(R.drawable.gpay_icon);
                accountNumberTB.setHint("Account Number / Email");
                accountNumberTB.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                accountNumberTB.requestFocus();

                upiOptionBtn.setChecked(false);
                jazzCashOptionBtn.setChecked(false);
                gpayOptionBtn.setChecked(true);
                paypalOptionBtn.setChecked(false);
                easyPaisaOptionBtn.setChecked(false);
                paytmOptionBtn.setChecked(false);
                phonePeOptionBtn.setChecked(false);

                clearEditTextFields();
            }
        });

        paypalOptionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPaymentMethodName = "PayPal";
                paymentMethodLogoImage.setImageResource(R.drawable.paypal_icon);
                accountNumberTB.setHint("Account Number / Email");
                accountNumberTB.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                accountNumberTB.requestFocus();

                upiOptionBtn.setChecked(false);
                jazzCashOptionBtn.setChecked(false);
                gpayOptionBtn.setChecked(false);
                paypalOptionBtn.setChecked(true);
                easyPaisaOptionBtn.setChecked(false);
                paytmOptionBtn.setChecked(false);
                phonePeOptionBtn.setChecked(false);

                clearEditTextFields();
            }
        });

        // This listener follows the same pattern; the "UPI ID" hint and plain text input replace
        // the phone keypad.
        upiOptionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPaymentMethodName = "UPI";
                paymentMethodLogoImage.setImageResource(R.drawable.upi_png);
                accountNumberTB.setHint("UPI ID");
                accountNumberTB.setInputType(InputType.TYPE_CLASS_TEXT);
                accountNumberTB.requestFocus();

                upiOptionBtn.setChecked(true);
                jazzCashOptionBtn.setChecked(false);
                gpayOptionBtn.setChecked(false);
                paypalOptionBtn.setChecked(false);
                easyPaisaOptionBtn.setChecked(false);
                paytmOptionBtn.setChecked(false);
                phonePeOptionBtn.setChecked(false);

                clearEditTextFields();
            }
        });

        // This listener follows the same pattern, with its own account ID hint and plain text
        // input.
        paytmOptionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPaymentMethodName = "Paytm";
                paymentMethodLogoImage.setImageResource(R.drawable.paytm_logo);
                accountNumberTB.setHint("Paytm Account ID");
                accountNumberTB.setInputType(InputType.TYPE_CLASS_TEXT);
                accountNumberTB.requestFocus();

                upiOptionBtn.setChecked(false);
                jazzCashOptionBtn.setChecked(false);
                gpayOptionBtn.setChecked(false);
                paypalOptionBtn.setChecked(false);
                easyPaisaOptionBtn.setChecked(false);
                paytmOptionBtn.setChecked(true);
                phonePeOptionBtn.setChecked(false);

                clearEditTextFields();
            }
        });

        // This listener follows the same pattern as the others; it is the last in the fixed order
        // used by the methods listener.
        phonePeOptionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPaymentMethodName = "PhonePe";
                paymentMethodLogoImage.setImageResource(R.drawable.phonepe_logo);
                accountNumberTB.setHint("PhonePe Account ID");
                accountNumberTB.setInputType(InputType.TYPE_CLASS_TEXT);
                accountNumberTB.requestFocus();

                upiOptionBtn.setChecked(false);
                jazzCashOptionBtn.setChecked(false);
                gpayOptionBtn.setChecked(false);
                paypalOptionBtn.setChecked(false);
                easyPaisaOptionBtn.setChecked(false);
                paytmOptionBtn.setChecked(false);
                phonePeOptionBtn.setChecked(true);

                clearEditTextFields();
            }
        });

        //****************************************************************************************************************************

        return view;
    }


    // set exchange rate values in static string fields ********************************
    public static void setExchangeRateValuesInStrings() {

        try {
            // The keys are read with the same defaults as the field initialisers, so a missing key
            // resets the rate to 0.01 and the symbol to "$". getFloat throws ClassCastException if
            // the key holds a non-float value; the catch then keeps the earlier values.
            exchangeRateAmountTxt = appControlPref.getFloat("coinExchageRate" ,0.01f) ;
            exchangeRateCurrencySymbolTxt = appControlPref.getString("coinExchangeCurrency", "$");

        }
        catch (Exception e) {
            //Do Nothing...
        }
    }


    // ON VIEW CREATED() ***************************************************************************
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // onViewCreated runs after onCreateView, so firebaseDatabase, accountPref and the send
        // button are already assigned when the balance listener is attached and the click handler
        // is set.
        super.onViewCreated(view, savedInstanceState);

        //Get Balance Details
        getBalanceDetails();

        //Send Payment Request Button Clicked...
        sendPaymentRequestBtn.setOnClickListener(v -> checkInputs());
    }

    // check Inputs ***************************************************************************
    private void checkInputs() {

        // The checks run in order and stop at the first empty field, which gets an error marker
        // and focus. Text made only of spaces is not empty and passes.
        if(accountNumberTB.getText().toString().isEmpty()) {
            accountNumberTB.setError("Account Number");
            accountNumberTB.requestFocus();
        }

        else if (accountHolderNameTB.getText().toString().isEmpty()) {
            accountHolderNameTB.setError("Account Holder Name");
            accountHolderNameTB.requestFocus();
        }

        else if (withdrawalCoinsAmountTB.getText().toString().isEmpty()) {
            withdrawalCoinsAmountTB.setError("Withdrawal Coins");
            withdrawalCoinsAmountTB.requestFocus();
        }

        else {
            // The amount text is parsed as an int. The dialog shown next is dismissed by
            // sendPaymentRequest on each of its branches.
            currentEnteredWithdrawalAmount = Integer.parseInt(withdrawalCoinsAmountTB.getText().toString());
            khalilProgressDialog.showProgressDialog();
            sendPaymentRequest();
        }
    }

    //Send Payment Request ***********************************************************************
    private void sendPaymentRequest() {

        // A request is rejected when the amount exceeds the cached balance or is below
        // minimumWithdrawal (default 100). With a balance of 1000 coins, 50 and 1200 are both
        // rejected, while 100 and 1000 pass. Both cases show the same insufficient-balance message
        // with the minimum appended.
        if(currentEnteredWithdrawalAmount > currentWithdrawableBalance || currentEnteredWithdrawalAmount < appControlPref.getInt("minimumWithdrawal", 100)) {
            khalilProgressDialog.dismissProgressDialog();
            withdrawalCoinsAmountTB.setError("insufficient Balance");
            withdrawalCoinsAmountTB.requestFocus();
            Toast.makeText(getActivity(), "Insufficient Balance -- Minimum Withdrawal limit is : " + String.valueOf(appControlPref.getInt("minimumWithdrawal", 100)) , Toast.LENGTH_SHORT).show();
        }

        else {
            // The priced text built next multiplies coins by the float rate. For example, 500
            // coins at 0.01 with "$" gives "5.0 $", then a new line and "(Exchange Rate: 0.01 $)".
            // The same text goes into both the request record and the history record.
            firebaseDatabase = FirebaseDatabase.getInstance();

            //This Withdrawal Amount is in coins, and it is multiplied by the coin exchange rate.

            //string that will contain the converted exchange rate details.
            String exchangedWithdrawalAmountTxt = (currentEnteredWithdrawalAmount * exchangeRateAmountTxt) + " " + exchangeRateCurrencySymbolTxt
                    + "\n (Exchange Rate: " + exchangeRateAmountTxt + " " + exchangeRateCurrencySymbolTxt + ")";

            //Update Balance
            firebaseDatabase.getReference().child("Accounts").child(accountPref.getString("mobileNumber", null))
                    .child("winningBalance").setValue(ServerValue.increment(-currentEnteredWithdrawalAmount)).addOnCompleteListener(new OnCompleteListener<Void>() {
                        // The first write lowers winningBalance with ServerValue.increment, which
                        // the server applies atomically, so a concurrent change to the balance is
                        // not overwritten. For example, 1000 minus 300 leaves 700, and the balance
                        // listener then refreshes currentWithdrawableBalance.
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {

                            // The request records are written only after the deduction succeeds.
                            // If the deduction fails, nothing else has changed yet, so the dialog
                            // is simply dismissed and the exception is shown.
                            if(task.isSuccessful()) {

                                    // Time is formatted as "dd-MM-yyyy hh:mm:ss a", a 12-hour
                                    // clock with an AM/PM marker, using the device's default
                                    // locale and time zone. A space and the mobile number are
                                    // added to form the request number, which keys both the
                                    // WithdrawalRequests entry and the history entry so the two
                                    // can be matched.
                                    String currentDateAndTimeStr = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a").format(new Date());

                                    //make request number by combining currentdatetime and mobile number...
                                    String WithdrawalRequestNumber = currentDateAndTimeStr + " " + accountPref.getString("mobileNumber", "null");

                                    // accountDetails holds the same mobile number passed as the
                                    // user field, so the request record receives that number
                                    // twice.
                                    String accountDetails = accountPref.getString("mobileNumber", "null");

                                    // The second write stores the request under
                                    // WithdrawalRequests. The argument order must match
                                    // WithdrawalRequestDataHolder's constructor: amount text,
                                    // time, account number, holder name, mobile number, request
                                    // number, method name, accountDetails.
                                    firebaseDatabase.getReference().child("WithdrawalRequests").child(WithdrawalRequestNumber).setValue(
                                            new WithdrawalRequestDataHolder(String.valueOf(currentEnteredWithdrawalAmount + " Coins Withdraw = " + exchangedWithdrawalAmountTxt), currentDateAndTimeStr, accountNumberTB.getText().toString(),
                                                    accountHolderNameTB.getText().toString(), accountPref.getString("mobileNumber", "null"), WithdrawalRequestNumber, selectedPaymentMethodName, accountDetails)
                                    ).addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {

                                            if(task.isSuccessful()) {

                                                // The third write adds the user-side copy under
                                                // Accounts/<mobileNumber>/WithdrawalHistory with
                                                // status "Pending", keyed by the same request number
                                                // as the request entry.
                                                firebaseDatabase.getReference().child("Accounts").child(accountPref.getString("mobileNumber", null))
                                                        .child("WithdrawalHistory").child(WithdrawalRequestNumber)
                                                        .setValue(new WithdrawalHistoryDataHolder(String.valueOf(currentEnteredWithdrawalAmount + " Coins Withdraw = " + exchangedWithdrawalAmountTxt), currentDateAndTimeStr, accountNumberTB.getText().toString(),
                                                                accountHolderNameTB.getText().toString(), accountPref.getString("mobileNumber", "null"), "Pending" , selectedPaymentMethodName)).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                            @Override
                                                            public void onComplete(@NonNull Task<Void> task) {

                                                                // All three writes are now in place, so the form is
                                                                // cleared and a success dialog and toast are shown.
                                                                if(task.isSuccessful()) {
                                                                    khalilProgressDialog.dismissProgressDialog();
                                                                    SuccessDialog.showSuccessDialog(getActivity(), "Withdrawal Request Sent", R.raw.email);
                                                                    Toast.makeText(getActivity(), "Withdrawal Request Sent", Toast.LENGTH_SHORT).show();
                                                                    withdrawalCoinsAmountTB.setText("");
                                                                    clearEditTextFields();
                                                                }
                                                                else {
                                                                    // The history write failed, so the request entry is
                                                                    // removed and the deducted coins are added back with
                                                                    // a positive increment. This returns the stored data
                                                                    // to its state before the tap.
                                                                    firebaseDatabase.getReference().child("WithdrawalRequests").child(WithdrawalRequestNumber).removeValue();
                                                                    firebaseDatabase.getReference().child("Accounts").child(accountPref.getString("mobileNumber", null))
                                                                            .child("winningBalance").setValue(ServerValue.increment(currentEnteredWithdrawalAmount));
                                                                    Toast.makeText(getActivity(), "Something Went Wrong -- Withdrawal History", Toast.LENGTH_SHORT).show();
                                                                    khalilProgressDialog.dismissProgressDialog();
                                                                    Toast.makeText(getActivity(), String.valueOf(task.getException()), Toast.LENGTH_SHORT).show();
                                                                }
                                                            }
                                                        });
                                            }

                                            else {
                                                // The request write failed, so only the balance
                                                // deduction needs undoing; the same amount is
                                                // incremented back.
                                                firebaseDatabase.getReference().child("Accounts").child(accountPref.getString("mobileNumber", null))
                                                        .child("winningBalance").setValue(ServerValue.increment(currentEnteredWithdrawalAmount));
                                                Toast.makeText(getActivity(), "Something Went Wrong -- Withdrawal Requests", Toast.LENGTH_SHORT).show();
                                                khalilProgressDialog.dismissProgressDialog();
                                                Toast.makeText(getActivity(), String.valueOf(task.getException()), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                            }

                            else {
                                khalilProgressDialog.dismissProgressDialog();
                                Toast.makeText(getActivity(), task.getException().toString(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    // getBalanceDetails **********************************************************************
    private void getBalanceDetails() {

        // The listener covers the whole Accounts/<mobileNumber> node, so it fires when any child
        // of the account changes, not only winningBalance. Each time, the cached balance is parsed
        // again.
        accountRef = firebaseDatabase.getReference().child("Accounts").child(accountPref.getString("mobileNumber", null));
        balanceListener = accountRef
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // The value's text is parsed as an int, so a stored whole number such as
                        // 700 becomes the new limit that sendPaymentRequest checks against.
                        currentWithdrawableBalance = Integer.parseInt(snapshot.child("winningBalance").getValue().toString());
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        // The progress dialog is closed here as well, in case a request was
                        // waiting when the read was cancelled.
                        khalilProgressDialog.dismissProgressDialog();
                        Toast.makeText(getActivity(), error.getDetails(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    // ON DESTROY VIEW()*******************************************************************************
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The methods listener is null for the demo account, because that branch never attaches
        // it. The balance listener is always attached in onViewCreated, so it is removed without a
        // check. Detaching both stops callbacks from touching views of a destroyed layout.
        if (withdrawalMethodsListener != null) {
            withdrawalMethodsRef.removeEventListener(withdrawalMethodsListener);
        }
        accountRef.removeEventListener(balanceListener);
    }

    // ON START()*************************************************************************************
    @Override
    public void onStart() {
        super.onStart();

        // The connection is checked on every start. When offline, a toast is shown and
        // InternetErrorActivity is started on top, while this fragment stays where it is.
        if (!CheckInternetConnection.check(getActivity())) {

            Toast.makeText(getActivity(), "Internet Error", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getActivity(), InternetErrorActivity.class));

        }
    }

    // ON RESUME()**********************************************************************************
    @Override
    public void onResume() {
        super.onResume();

        // The rate is reread on each resume, so a rate stored while this screen was in the
        // background applies to the next request.
        setExchangeRateValuesInStrings();

        // This repeats the onStart check, so returning to this screen while still offline opens
        // the error screen again.
        if (!CheckInternetConnection.check(getActivity())) {

            Toast.makeText(getActivity(), "Internet Error", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getActivity(), InternetErrorActivity.class));

        }
    }

    //clear edittext texts *************************************************************************
    public void clearEditTextFields() {
        // Empties all three input boxes; this runs on each option switch and after a successful
        // request.
        accountNumberTB.setText("");
        accountHolderNameTB.setText("");
        withdrawalCoinsAmountTB.setText("");
    }
}
