/*
 * Shows a fixed layout and has no logic of its own; it only inflates its view.
 */
package com.fenvarex.freefiretournament.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.fenvarex.freefiretournament.R;

public class NoDepositMethodAvailabeFragment extends Fragment {

    public NoDepositMethodAvailabeFragment() {
        // Required empty public constructor
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself. Passing true would give the view a parent early and make that add fail.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_no_deposit_method_availabe, container, false);
    }
}
