/*
 * Shows the user's saved referral code, shares it with a download link through the system share
 * sheet, and opens a dialog that lists the account's referral history from the realtime database.
 * onCreateView reads the two preference files and fills the code label. onViewCreated then wires
 * both buttons using the fields set there, so the view must be created first. The shared link is
 * the configured one when it is non-empty, otherwise a store URL built from the package name. The
 * history dialog waits for a value listener on the account node before it shows either the list or
 * an empty-state layout.
 */
package com.fenvarex.freefiretournament.Fragments;

import static android.content.Context.MODE_PRIVATE;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvarex.freefiretournament.Adapters.ReferListAdapter;
import com.fenvarex.freefiretournament.AdsControl;
import com.fenvarex.freefiretournament.DataHolder.ReferListDataHolder;
import com.fenvarex.freefiretournament.R;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.startapp.sdk.ads.banner.Banner;

public class ReferFragment extends Fragment {

    /**
     * Found in onCreateView and given click handlers in onViewCreated, which relies on that order.
     */
    Button referBtn,referListBtn;
    TextView referralCodeTv;
    /**
     * Read once from accountPref, so it is null when "myReferCode" was never saved; it feeds both
     * the label and the share text.
     */
    String referralCodeTxt;

    /**
     * appControlPref holds app-wide texts such as the share link and message, while accountPref
     * holds this account's data, including the mobile number used as its database key.
     */
    SharedPreferences appControlPref,accountPref;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_refer, container, false);

        //Banner Ads Show
        AdView admobBannerAdView = view.findViewById(R.id.admobBannerAdView);
        Banner startAppBannerAdView = view.findViewById(R.id.startappBannerAd);
        AdsControl.showBannerAds(getActivity(),admobBannerAdView,startAppBannerAdView);

        referBtn = view.findViewById(R.id.referBtn_referFragment);
        referralCodeTv = view.findViewById(R.id.referralCodeTv_referFragment);
        // Both files are app-private preferences, and getActivity() is available here because
        // onCreateView runs while the fragment is attached.
        appControlPref = getActivity().getSharedPreferences("appControlPref",MODE_PRIVATE);
        accountPref = getActivity().getSharedPreferences("accountPref",MODE_PRIVATE);
        referralCodeTxt = accountPref.getString("myReferCode",null);
        referListBtn = view.findViewById(R.id.checkReferListBtn_referFragment);

        referralCodeTv.setText(referralCodeTxt);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        referralCodeTv.setText(referralCodeTxt);

        // Each tap re-reads the link and message from preferences, so updated values are used
        // without recreating the fragment.
        referBtn.setOnClickListener(v -> {

            String appLink = appControlPref.getString("appLink","");
            // A stored empty link, or a missing key (which defaults to ""), takes the fallback
            // branch that points at this app's own store listing.
            if(appLink.equals("")){

                String packageName = getActivity().getPackageName();
                // The store URL is a fixed details prefix followed by the running app's package
                // name.
                String uri = "https://play.google.com/store/apps/details?id="+packageName;
                String referMessage = appControlPref.getString("referMessage","Download App : ");

                // The message is the intro text, a blank line, the referral code line, a blank
                // line and the link. With no stored intro it starts with "Download App : ".
                final String myShareMsg = referMessage+"\n"+"\n"+"Referral Code: "+referralCodeTxt+"\n"+"\n"+"Download Link: "+uri;
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT,myShareMsg);
                // createChooser makes the target picker appear on every share instead of reusing a
                // default app.
                startActivity(Intent.createChooser(intent,"Refer Now"));

            }else {
                // Same layout as the other branch; only the link differs, taken from the stored
                // value.
                String referMessage = appControlPref.getString("referMessage","Download App : ");

                final String myShareMsg = referMessage+"\n"+"\n"+"Referral Code: "+referralCodeTxt+"\n"+"\n"+"Download Link: "+appLink;
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT,myShareMsg);
                startActivity(Intent.createChooser(intent,"Refer Now"));
            }
        });

        // Each tap builds a new dialog and loads it from the account's history node.
        referListBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = new Dialog(getActivity());
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Window features must be requested before content is set, so this call has to
                // stay ahead of setContentView.
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                // Back or a touch outside closes the dialog.
                dialog.setCancelable(true);
                dialog.setContentView(R.layout.refer_list_layout);

                // The path is the account keyed by the stored mobile number, then its history
                // list, sorted ascending by each entry's referralDate child.
                Query databaseReference = FirebaseDatabase.getInstance().getReference()
                        .child("Accounts")
                        .child(accountPref.getString("mobileNumber",null))
                        .child("ReferListHistory")
                        .orderByChild("referralDate");

                FirebaseRecyclerOptions<ReferListDataHolder> options =
                        new FirebaseRecyclerOptions.Builder<ReferListDataHolder>()
                                .setQuery(databaseReference, ReferListDataHolder.class)
                                .build();

                RecyclerView referListRecyclerView = dialog.findViewById(R.id.recyclerView_referList);
                ProgressBar progressBar = dialog.findViewById(R.id.progressbar_referList);
                LinearLayout referListNotFoundLayout = dialog.findViewById(R.id.referListNotFoundLayout);

                // The listener watches the whole account node, so any change under the account
                // runs onDataChange again, not only changes to the history.
                FirebaseDatabase.getInstance().getReference()
                        .child("Accounts")
                        .child(accountPref.getString("mobileNumber",null))
                        .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // The progress bar stays up until the first snapshot arrives. After that,
                        // the list or the empty-state layout is shown, depending on whether any
                        // history exists.
                        if(snapshot.child("ReferListHistory").exists()){
                            progressBar.setVisibility(View.GONE);
                            referListNotFoundLayout.setVisibility(View.GONE);
                            referListRecyclerView.setVisibility(View.VISIBLE);

                            // A new query and adapter are built on every callback, so each change
                            // swaps a fresh adapter into the list.
                            Query databaseReference1 = FirebaseDatabase.getInstance().getReference()
                                    .child("Accounts")
                                    .child(accountPref.getString("mobileNumber",null))
                                    .child("ReferListHistory")
                                    .orderByChild("referralDate");

                            FirebaseRecyclerOptions<ReferListDataHolder> options1 =
                                    new FirebaseRecyclerOptions.Builder<ReferListDataHolder>()
                                            .setQuery(databaseReference1, ReferListDataHolder.class)
                                            .build();


                            ReferListAdapter referListAdapter = new ReferListAdapter(options1);
                            referListRecyclerView.setAdapter(referListAdapter);
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                            // Reverse layout draws the adapter's last item first. Because the
                            // query is ascending by referralDate, the entry with the highest date
                            // appears at the top.
                            linearLayoutManager.setReverseLayout(true);
                            linearLayoutManager.setStackFromEnd(true);
                            referListRecyclerView.setLayoutManager(linearLayoutManager);
                            // The adapter loads and observes rows only after startListening is
                            // called.
                            referListAdapter.startListening();

                        }else {
                            progressBar.setVisibility(View.GONE);
                            referListRecyclerView.setVisibility(View.GONE);
                            referListNotFoundLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });

                // The dialog shows straight away with its progress state and switches content when
                // the listener first fires.
                dialog.show();
            }
        });


    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }



}
