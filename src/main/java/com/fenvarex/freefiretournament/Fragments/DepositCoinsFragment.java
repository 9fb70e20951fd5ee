/*
 * Shows a deposit screen where two radio buttons swap a child page inside depositCoinsFrameLayout
 * between a payment-ID page and a coins top-up page. Which buttons are visible, and which page
 * loads first, come from the topUpEnable and paymentIdSystemEnable flags under the "AppControl"
 * database node, watched live while the view exists. When the stored mobile number equals the
 * stored demo number, the database is never read and the no-method page is shown instead. The
 * currentFragment key records the page a click last chose, so a second click on the selected
 * button does nothing.
 */
package com.fenvarex.freefiretournament.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenvarex.freefiretournament.InternetErrorActivity;
import com.fenvarex.freefiretournament.R;
import com.fenvarex.freefiretournament.Util.CheckInternetConnection;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class DepositCoinsFragment extends Fragment {

    //Layout
    LinearLayout rootLayout;

    //Radio Button
    RadioButton paymentIDRadioBtn,coinsTopUpRadioBtn;

    //Fragment
    String currentFragment = "paymentIDFragment";

    //Shared Preferences
    SharedPreferences appControlPref,accountPref;

    //Firebase Variables
    FirebaseDatabase firebaseDatabase;
    /**
     * Set only when the database branch of onCreateView runs; the demo-account path returns before
     * it is assigned.
     */
    DatabaseReference appControlRef;
    /**
     * Stays null on the demo-account path, which is why onDestroyView checks it before removing.
     */
    ValueEventListener appControlListener;

    //App Controller Variables
    boolean isTopUpCoinsEnalbed = false;
    /**
     * Both flags start false and keep the last values read from AppControl, so onDataChange can
     * tell a real change in the offered methods from a repeat of the same values.
     */
    boolean isPaymentIdSystemEnalbed = false;

    public DepositCoinsFragment() {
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
        View view = inflater.inflate(R.layout.fragment_deposit_coins, container, false);

        //Adding Animation
        rootLayout = view.findViewById(R.id.rootLayout_adCoinFragment);
        // The slide-in animation is attached to the root layout once, each time the view is
        // inflated.
        rootLayout.setAnimation(AnimationUtils.loadAnimation(getActivity(),R.anim.bottom_to_top_anim));

        //Initialize
        paymentIDRadioBtn = view.findViewById(R.id.paymentIDRadioBtn);
        coinsTopUpRadioBtn = view.findViewById(R.id.coinsTopUpRadioBtn);
        // appControlPref supplies the demo number and accountPref the user's own number; the two
        // are compared just below.
        appControlPref = getActivity().getSharedPreferences("appControlPref",Context.MODE_PRIVATE);
        accountPref = getActivity().getSharedPreferences("accountPref",Context.MODE_PRIVATE);

        //Callers
        paymentIDRadioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on the page already shown does nothing, so the same fragment is not
                // pushed onto the child back stack twice. "paymentIDFragment" matches the initial
                // value of currentFragment, so the first click on this button is also ignored.
                if (currentFragment.equals("paymentIDFragment")) {

                } else {
                    currentFragment = "paymentIDFragment";
                    paymentIDRadioBtn.setChecked(true);
                    coinsTopUpRadioBtn.setChecked(false);
                    loadFragment(new PaymentIdFragment());
                }
            }
        });

        coinsTopUpRadioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key "coisTopUpFragment" is compared only with the value assigned just below,
                // so the two strings must stay identical.
                if (currentFragment.equals("coisTopUpFragment")) {

                } else {
                    currentFragment = "coisTopUpFragment";
                    paymentIDRadioBtn.setChecked(false);
                    coinsTopUpRadioBtn.setChecked(true);
                    loadFragment(new CoinsTopUpFragment());
                }
            }
        });

        /*Retrieving Data on Which Deposit System to Appear and Loading that specific-----------*/
            if (accountPref.getString("mobileNumber","0").toString().equals(appControlPref.getString("demoAccountNumber","0").toString())) {
                // Both lookups default to "0", so an account with neither key stored also lands
                // here. The early return skips the listener and leaves appControlListener null.
                loadFragment(new NoDepositMethodAvailabeFragment());
                return view;
            } else {
                //Do Nothing
            }

        firebaseDatabase = FirebaseDatabase.getInstance();
        appControlRef = firebaseDatabase.getReference("AppControl");
        // The listener fires once with the current AppControl data and again on every change under
        // that node, until onDestroyView removes it.
        appControlListener = appControlRef.addValueEventListener(new ValueEventListener() {
            // sameMethods is computed before the flags are overwritten, so it compares the new
            // snapshot with the previous values. It is false on the first call because the frame
            // holds no child page yet. Both keys must exist under AppControl, since
            // getValue().toString() is called on each.
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                //Same methods as the page already shown: the user's choice stays
                boolean sameMethods = getChildFragmentManager().findFragmentById(R.id.depositCoinsFrameLayout) != null
                        && isTopUpCoinsEnalbed == Boolean.parseBoolean(snapshot.child("topUpEnable").getValue().toString())
                        && isPaymentIdSystemEnalbed == Boolean.parseBoolean(snapshot.child("paymentIdSystemEnable").getValue().toString());
                //Copy Value to Var
                isTopUpCoinsEnalbed = Boolean.parseBoolean(snapshot.child("topUpEnable").getValue().toString());
                // Button visibility is refreshed on every update, even when the page itself is
                // kept.
                if (isTopUpCoinsEnalbed) {
                    coinsTopUpRadioBtn.setVisibility(View.VISIBLE);
                } else {
                    coinsTopUpRadioBtn.setVisibility(View.GONE);
                }
                isPaymentIdSystemEnalbed = Boolean.parseBoolean(snapshot.child("paymentIdSystemEnable").getValue().toString());
                if (isPaymentIdSystemEnalbed) {
                    paymentIDRadioBtn.setVisibility(View.VISIBLE);
                } else {
                    paymentIDRadioBtn.setVisibility(View.GONE);
                }

                //Loading Fragments According to the Data, when it changed
                //TopupCoins and PaymentIdSystem
                if (sameMethods) {
                    // Unchanged flags keep the page the user picked. Example: both methods are
                    // enabled and the user switched to top-up. A new update with both still true
                    // returns here. An update with topUpEnable now false passes on and loads the
                    // payment-ID page.
                    return;
                }
                // The four branches cover every flag combination. Whenever payment ID is enabled,
                // it is the default page, whether or not top-up is also on.
                if (!isPaymentIdSystemEnalbed&&!isTopUpCoinsEnalbed) {
                    loadFragment(new NoDepositMethodAvailabeFragment());
                } else if (!isPaymentIdSystemEnalbed&&isTopUpCoinsEnalbed) {
                    loadFragment(new CoinsTopUpFragment());
                    coinsTopUpRadioBtn.setChecked(true);
                    paymentIDRadioBtn.setChecked(false);
                } else if (isPaymentIdSystemEnalbed&&!isTopUpCoinsEnalbed) {
                    loadFragment(new PaymentIdFragment());
                    paymentIDRadioBtn.setChecked(true);
                    coinsTopUpRadioBtn.setChecked(false);
                } else if (isPaymentIdSystemEnalbed&&isTopUpCoinsEnalbed) {
                    loadFragment(new PaymentIdFragment());
                    paymentIDRadioBtn.setChecked(true);
                    coinsTopUpRadioBtn.setChecked(false);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // A cancelled read is only logged, so the buttons keep their previous visibility
                // and no page is loaded.
                Log.d("error","on Checking of TopUpEnable and Payment ID System Enable : "+error.getDetails().toString());
            }
        });
        /*--------------------------------------------------------------------------------*/

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (appControlListener != null) {
            // Detaching here stops onDataChange from touching buttons that belong to a destroyed
            // view.
            appControlRef.removeEventListener(appControlListener);
        }
    }



    //Checking Internet State
    @Override
    public void onStart() {
        super.onStart();
        // If there is no connection, a toast is shown and InternetErrorActivity is started.
        // onResume repeats the same check.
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


    //Loading Fragment
    private void loadFragment(Fragment fragment) {
        // The child manager keeps the pages inside this fragment's own frame. replace swaps out
        // whatever page is there, and addToBackStack lets Back return to the previous page before
        // leaving this screen.
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.depositCoinsFrameLayout,fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
}
