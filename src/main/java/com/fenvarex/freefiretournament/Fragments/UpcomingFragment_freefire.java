/*
 * Builds a header and three chips that choose which child fragment fills
 * R.id.frameLayout_upcomingFragment. The solo variant is placed during view creation, and later
 * clicks replace it with SoloUpcomingFragment_FreeFire, DuoUpcomingFragment_FreeFire or
 * SquadUpcomingFragment_FreeFire. The header title is read from the "freefireCardTitle" key of the
 * "appControlPref" preferences. The chip fields are shared by setDefaultFragment and the click
 * listeners, so they are found before either runs. A failed connectivity check in onStart or
 * onResume shows a toast and opens InternetErrorActivity.
 */
package com.fenvarex.freefiretournament.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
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

public class UpcomingFragment_freefire extends Fragment {

    Chip soloChipBtn , duoChipBtn , squadChipBtn;
    /**
     * Reassigned on every chip click, and passed straight to loadFragment rather than read later.
     */
    Fragment fragment;
    SharedPreferences appControlPref;
    TextView upComingMatchsTitle;

    public UpcomingFragment_freefire() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_upcoming_freefire, container, false);

        // These lookups must precede setDefaultFragment, which calls setSelected on all three
        // chips.
        soloChipBtn = v.findViewById(R.id.soloBtnChip_upcomingFragment);
        duoChipBtn = v.findViewById(R.id.duoBtnChip_upcomingFragment);
        squadChipBtn = v.findViewById(R.id.squadBtnChip_upcomingFragment);


        // Queues the initial solo child as part of creating the view, so no click is needed to
        // fill the frame.
        setDefaultFragment();

        appControlPref = getActivity().getSharedPreferences("appControlPref", Context.MODE_PRIVATE);

        // UpComing Matches Textview..set here data or string
        upComingMatchsTitle = v.findViewById(R.id.upComingMatchesTitle);
        // Falls back to "UpComing Matches" when the preference has no such key.
        upComingMatchsTitle.setText(appControlPref.getString("freefireCardTitle" , "UpComing Matches"));

        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView, so the chips found there are non-null when the listeners are
        // attached.
        soloChipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each listener sets all three chips' selected state, so only the clicked chip
                // stays selected.
                soloChipBtn.setSelected(true);
                duoChipBtn.setSelected(false);
                squadChipBtn.setSelected(false);

                fragment = new SoloUpcomingFragment_FreeFire();
                loadFragment(fragment);
            }
        });


        duoChipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                soloChipBtn.setSelected(false);
                duoChipBtn.setSelected(true);
                squadChipBtn.setSelected(false);

                fragment = new DuoUpcomingFragment_FreeFire();
                loadFragment(fragment);
            }
        });



        squadChipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                soloChipBtn.setSelected(false);
                duoChipBtn.setSelected(false);
                squadChipBtn.setSelected(true);

                fragment = new SquadUpcomingFragment_FreeFire();
                loadFragment(fragment);
            }
        });
    }

    /**
     * Puts the chips and the frame into the same state a solo click produces.
     */
    private void setDefaultFragment() {

        soloChipBtn.setSelected(true);
        duoChipBtn.setSelected(false);
        squadChipBtn.setSelected(false);

        fragment = new SoloUpcomingFragment_FreeFire();
        loadFragment(fragment);

    }

    /**
     * Swaps children through getChildFragmentManager, so they are nested in this fragment.
     * addToBackStack(null) records every replace, the initial one included. For example, default
     * then squad leaves two unnamed entries. commit queues the change rather than applying it
     * immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frameLayout_upcomingFragment, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Repeated in onResume. The error activity opens over the current one, and this fragment
        // stays in place.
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
