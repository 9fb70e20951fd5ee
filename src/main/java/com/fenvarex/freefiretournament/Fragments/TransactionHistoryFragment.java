/*
 * Shows transaction history in three tabs, deposit, withdraw and coin sharing, each picked with a
 * Chip that swaps a child fragment into a frame layout. onCreateView inflates the layout, attaches
 * an animation to the root layout, finds the chips and loads the deposit tab as the default.
 * onViewCreated wires each chip to create a new child fragment, place it through loadFragment and
 * mark only that chip as selected. onStart and onResume open InternetErrorActivity when the
 * connection check fails.
 */
package com.fenvarex.freefiretournament.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenvarex.freefiretournament.InternetErrorActivity;
import com.fenvarex.freefiretournament.R;
import com.fenvarex.freefiretournament.Util.CheckInternetConnection;
import com.google.android.material.chip.Chip;

public class TransactionHistoryFragment extends Fragment {

    LinearLayout rootLayout;
    FrameLayout mainFrameLayout;

    Chip depositHistoryBtn, withdrawHistoryBtn, coinSharingHistoryBtn;

    /**
     * Holds the child fragment most recently created by a chip or by the default setup.
     */
    Fragment fragment;

    public TransactionHistoryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transaction_history, container, false);

        rootLayout = view.findViewById(R.id.rootLayout_transactionHistoryFragment);
        Animation bottomTopAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_to_top_anim);
        // The animation loaded from bottom_to_top_anim is set on the root layout each time the
        // view is created.
        rootLayout.setAnimation(bottomTopAnim);

        mainFrameLayout = view.findViewById(R.id.frameLayout_TransactionHistoryFragment);

        depositHistoryBtn = view.findViewById(R.id.depositHistoryBtn);
        withdrawHistoryBtn = view.findViewById(R.id.withdrawHistoryBtn);
        coinSharingHistoryBtn = view.findViewById(R.id.coinShareHistoryBtn);

        // Called in onCreateView, so every newly created view starts on the deposit tab.
        setDefaultFragment();

        return view;
    }

    /**
     * Selects the deposit chip and clears the withdraw chip but leaves the coin sharing chip's
     * selected state untouched.
     */
    private void setDefaultFragment() {
        //Initially Fragment to show
        fragment = new DepositTransactionHistoryFragment();
        loadFragment(fragment);

        depositHistoryBtn.setSelected(true);
        withdrawHistoryBtn.setSelected(false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Every tap builds a new fragment instance, so tapping the current tab again rebuilds its
        // list and adds another back stack entry.
        depositHistoryBtn.setOnClickListener(v -> {
            fragment = new DepositTransactionHistoryFragment();
            loadFragment(fragment);

            depositHistoryBtn.setSelected(true);
            withdrawHistoryBtn.setSelected(false);
            coinSharingHistoryBtn.setSelected(false);
        });

        withdrawHistoryBtn.setOnClickListener(v -> {
            fragment = new WithdrawTransactionHistoryFragment();
            loadFragment(fragment);

            depositHistoryBtn.setSelected(false);
            withdrawHistoryBtn.setSelected(true);
            coinSharingHistoryBtn.setSelected(false);
        });

        coinSharingHistoryBtn.setOnClickListener(v -> {
            fragment = new CoinSharingTransactionHistoryFragment();
            loadFragment(fragment);

            depositHistoryBtn.setSelected(false);
            withdrawHistoryBtn.setSelected(false);
            coinSharingHistoryBtn.setSelected(true);
        });
    }

    //Method for loading a Fragment to container
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frameLayout_TransactionHistoryFragment, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Repeated in onResume, so the check also runs when the user comes back to this screen.
        if (!CheckInternetConnection.check(getActivity())) {
            //If No internet
            Toast.makeText(getActivity(), "Internet Error", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getActivity(), InternetErrorActivity.class));
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        if (!CheckInternetConnection.check(getActivity())) {
            //If No internet
            Toast.makeText(getActivity(), "Internet Error", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getActivity(), InternetErrorActivity.class));
        }
    }

}
