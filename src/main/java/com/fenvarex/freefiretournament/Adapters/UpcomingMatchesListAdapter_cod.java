/*
 * Binds each upcoming match record from the database to a card: a countdown to the start time, the
 * prize and fee fields, and a progress bar of joined players against capacity. Tapping the header
 * image opens a preview whose rules and participant lists are read from UpComingMatches_COD, under
 * a type node and the match number. A live listener on that match's MatchJoiningsList sets the
 * join button's text, and the click handler reads that text back to pick what to do: start
 * joining, show room details, or stay disabled. Joining runs one callback chain: an internet
 * check, a balance read, an optional rewarded ad for free matches, confirmation, game ID entry,
 * then writes in order (joining entry, fee deduction, player count). After a successful join, a
 * referral payout may follow. The single-element arrays and the progress dialog created per bind
 * are shared by the nested callbacks of one card.
 */
package com.fenvarex.freefiretournament.Adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.iwgang.countdownview.CountdownView;

import com.fenvarex.freefiretournament.DataHolder.MatchJoiningDetails;
import com.fenvarex.freefiretournament.DataHolder.MatchRulesListDataHolder;
import com.fenvarex.freefiretournament.DataHolder.ParticipantsListDataHolder;
import com.fenvarex.freefiretournament.DataHolder.UpComingMatchesDataHolder;
import com.fenvarex.freefiretournament.InternetErrorActivity;
import com.fenvarex.freefiretournament.R;
import com.fenvarex.freefiretournament.Util.CheckInternetConnection;
import com.fenvarex.freefiretournament.Util.KhalilProgressDialog;
import com.fenvarex.freefiretournament.Util.SuccessDialog;
import com.fenvarex.freefiretournament.WalletActivity;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.skydoves.progressview.ProgressView;
import com.squareup.picasso.Picasso;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.VideoListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Items come from the query inside the FirebaseRecyclerOptions given to the constructor. As with
 * the nested rules and participants adapters further down, this adapter fills its list only after
 * its host calls startListening on it.
 */
public class UpcomingMatchesListAdapter_cod extends FirebaseRecyclerAdapter<UpComingMatchesDataHolder, UpcomingMatchesListAdapter_cod.UpcomingMatchesViewHolder> {
    /**
     * RewardedAd.show takes an Activity, not a plain Context, so the hosting Activity is kept here
     * for the free-match ad path. The item view's Context is used for everything else.
     */
    Activity activity;
    int cardCount = 0;
    /**
     * Passes the options up to FirebaseRecyclerAdapter, which owns the query and the snapshot
     * list. Stores the Activity for showing ads later.
     */
    public UpcomingMatchesListAdapter_cod(@NonNull FirebaseRecyclerOptions<UpComingMatchesDataHolder> options, Activity activity) {
        super(options);
        this.activity = activity;
    }
    @Override
    protected void onBindViewHolder(@NonNull UpcomingMatchesViewHolder holder, int position, @NonNull UpComingMatchesDataHolder model) {
        // Each getter result is turned into text with String.valueOf before display. For an object
        // result of null this gives the text null instead of throwing.
        String matchTitleTxt = String.valueOf(model.getMatchTitle());
        String matchDateTxt = String.valueOf(model.getMatchDate());
        String matchPrizePoolTxt = String.valueOf(model.getMatchPrizePool());
        String matchPerKillTxt = String.valueOf(model.getMatchPerKill());
        String matchEntryFeeTxt = String.valueOf(model.getMatchEntryFee());
        String matchTypeTxt = String.valueOf(model.getMatchType());
        String matchVersionTxt = String.valueOf(model.getMatchVersion());
        String matchMapTxt = String.valueOf(model.getMatchMap());

        // The animation restarts on every bind, so a recycled card animates again each time it
        // scrolls back into view.
        holder.itemView.startAnimation(AnimationUtils.loadAnimation(holder.itemView.getContext(), R.anim.bottom_to_top_anim));

        // Becomes true only when the countdown time parses and lies before the current time. A
        // parse failure leaves it false, so such a match can still show Join.
        boolean isTimeOver = false;

        try {
            // Expects day-month-year with 24-hour time, separated by dashes and colons.
            // SimpleDateFormat reads the text in the device's default time zone, so the same
            // stored value points at different instants on devices set to different zones.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            Date currentDate = new Date();
            try {
                // The string is parsed on each bind against a new Date, so the remaining time
                // reflects the moment of binding, not the moment the list first loaded.
                Date date1 = simpleDateFormat.parse(model.getCountDownDate());

                long time1 = date1.getTime();
                long time2 = currentDate.getTime();
                // Milliseconds until the match starts. If the countdown time is 90 minutes after
                // now, dif = 5,400,000. If the time has passed, dif is negative.
                long dif = time1 - time2;
                // Starts the countdown from the computed remaining milliseconds. Rebinding the
                // card restarts it from a freshly computed value.
                holder.countdownView.start(dif);

                // A strictly earlier start time marks the match as over. A time equal to now to
                // the millisecond does not.
                if (date1.compareTo(currentDate) < 0) {
                    isTimeOver=true;
                }

            } catch (ParseException e) {
                // On a malformed date the countdown is never started and isTimeOver stays false.
                // The outer catch also swallows any other exception from this block, such as one
                // from a missing countdown string, with the same result.
                e.printStackTrace();
            }
        }catch (Exception e){}



        try {
            // The error and placeholder drawables cover a failed or slow download. Any exception
            // thrown while building the request is ignored, and the header image keeps whatever it
            // showed before.
            Picasso.get().load(model.getImageLink()).error(R.drawable.not_found).placeholder(R.drawable.image_loading).into(holder.headerImage);
        }catch (Exception e){}

        holder.matchTitleTv.setText(matchTitleTxt);
        holder.matchDateTv.setText(matchDateTxt);
        holder.matchPrizePoolTv.setText(matchPrizePoolTxt);
        holder.matchPerKillTv.setText(matchPerKillTxt);
        // The numeric fee, not the text, is compared with zero. A fee of 0 shows Free, and any
        // other value shows the number as text.
        if (model.getMatchEntryFee() == 0){
            holder.matchEntryFeeTv.setText("Free");
        }else{
            holder.matchEntryFeeTv.setText(matchEntryFeeTxt);
        }
        holder.matchTypeTv.setText(matchTypeTxt);
        holder.matchVersionTv.setText(matchVersionTxt);
        holder.matchMapTv.setText(matchMapTxt);


        // Shows joined over capacity. With 45 joined and 48 places the label reads 45/48.
        String labelTxt = model.getMatchJoinedPlayer()+"/"+model.getMatchPlayer();
        // Capacity minus joined. For 45 of 48 this gives Only 3 spots left. A full match gives
        // Only 0 spots left, and it would go negative if the joined count ever exceeded capacity.
        String spotsLeftTxt = "Only "+ String.valueOf(model.getMatchPlayer() - model.getMatchJoinedPlayer()) + " spots left";
        holder.matchSpotsLeftTv.setText(spotsLeftTxt);
        // Each count is turned into text and then parsed as a float, so 45 becomes 45.0. Progress
        // is set before the maximum, then the minimum is fixed at 0.
        holder.joiningProgressView.setProgress(Float.parseFloat(String.valueOf(model.getMatchJoinedPlayer())));
        holder.joiningProgressView.setMax(Float.parseFloat(String.valueOf(model.getMatchPlayer())));
        holder.joiningProgressView.setMin(0);
        // Animation flags are set after the values, so the bar animates toward the progress just
        // assigned.
        holder.joiningProgressView.setAnimating(true);
        holder.joiningProgressView.setAutoAnimate(true);
        holder.joiningProgressView.setLabelText(labelTxt);


        // Opens a new prize-breakdown dialog on each tap. Nothing is reused between taps, so each
        // dialog reads the prize fields of the model captured at bind time.
        holder.prizePoolDropdownBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = new Dialog(holder.itemView.getContext());
                // The no-title feature is requested before setContentView, because Android throws
                // if a window feature is requested after content has been added.
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                // A transparent window background lets the layout's own background and shape show
                // instead of the default dialog frame.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setCancelable(true);
                dialog.setContentView(R.layout.pool_reward_prizes_layout);

                TextView firstPrizeTv = dialog.findViewById(R.id.firstPrizeTv);
                TextView secondPrizeTv = dialog.findViewById(R.id.secondPrizeTv);
                TextView thirdPrizeTv = dialog.findViewById(R.id.thirdPrizeTv);
                TextView forthPrizeTv = dialog.findViewById(R.id.forthPrizeTv);
                TextView fifthPrizeTv = dialog.findViewById(R.id.fifthPrizeTv);
                TextView sixthPrizeTv = dialog.findViewById(R.id.sixthPrizeTv);
                TextView seventhPrizeTv = dialog.findViewById(R.id.seventhPrizeTv);
                TextView eighthPrizeTv = dialog.findViewById(R.id.eighthPrizeTv);
                TextView ninthPrizeTv = dialog.findViewById(R.id.ninthPrizeTv);
                TextView tenthPrizeTv = dialog.findViewById(R.id.tenthPrizeTv);
                TextView restPerKillPrizeTv = dialog.findViewById(R.id.restPerKillPrizeTv);

                TextView thirdPrizeLabelTv = dialog.findViewById(R.id.p3Tv);
                TextView forthPrizeLabelTv = dialog.findViewById(R.id.p4Tv);
                TextView fifthPrizeLabelTv = dialog.findViewById(R.id.p5Tv);
                TextView sixthPrizeLabelTv = dialog.findViewById(R.id.p6Tv);
                TextView seventhPrizeLabelTv = dialog.findViewById(R.id.p7Tv);
                TextView eighthPrizeLabelTv = dialog.findViewById(R.id.p8Tv);
                TextView ninthPrizeLabelTv = dialog.findViewById(R.id.p9Tv);
                TextView tenthPrizeLabelTv = dialog.findViewById(R.id.p10Tv);



                // First and second prize are set with no zero check, so their rows keep the
                // visibility the layout defines.
                firstPrizeTv.setText(model.getFirstPrize());
                secondPrizeTv.setText(model.getSecondPrize());
                // The check is exact string equality with "0". A value such as "0.0" or " 0" does
                // not match, and it stays visible with that text. The same rule applies to places
                // four to ten below.
                if(model.getThirdPrize().equals("0")){
                    thirdPrizeTv.setVisibility(View.GONE);
                    thirdPrizeLabelTv.setVisibility(View.GONE);
                }else{
                    // Sets both views back to VISIBLE explicitly instead of relying on the layout
                    // default, so a non-zero prize always shows its row.
                    thirdPrizeTv.setVisibility(View.VISIBLE);
                    thirdPrizeLabelTv.setVisibility(View.VISIBLE);
                    thirdPrizeTv.setText(model.getThirdPrize().toString());
                }
                if (model.getForthPrize().equals("0")) {
                    forthPrizeTv.setVisibility(View.GONE);
                    forthPrizeLabelTv.setVisibility(View.GONE);
                }else{
                    forthPrizeTv.setVisibility(View.VISIBLE);
                    forthPrizeLabelTv.setVisibility(View.VISIBLE);
                    forthPrizeTv.setText(model.getForthPrize().toString());
                }
                if (model.getFifthPrize().equals("0")) {
                    fifthPrizeTv.setVisibility(View.GONE);
                    fifthPrizeLabelTv.setVisibility(View.GONE);
                }else{
                    fifthPrizeTv.setVisibility(View.VISIBLE);
                    fifthPrizeLabelTv.setVisibility(View.VISIBLE);
                    fifthPrizeTv.setText(model.getFifthPrize().toString());
                }
                if (model.getSixthPrize().equals("0")) {
                    sixthPrizeTv.setVisibility(View.GONE);
                    sixthPrizeLabelTv.setVisibility(View.GONE);
                }else{
                    sixthPrizeTv.setVisibility(View.VISIBLE);
                    sixthPrizeLabelTv.setVisibility(View.VISIBLE);
                    sixthPrizeTv.setText(model.getSixthPrize().toString());
                }
                if (model.getSeventhPrize().equals("0")) {
                    seventhPrizeTv.setVisibility(View.GONE);
                    seventhPrizeLabelTv.setVisibility(View.GONE);
                }else{
                    seventhPrizeTv.setVisibility(View.VISIBLE);
                    seventhPrizeLabelTv.setVisibility(View.VISIBLE);
                    seventhPrizeTv.setText(model.getSeventhPrize().toString());
                }
                if (model.getEighthPrize().equals("0")) {
                    eighthPrizeTv.setVisibility(View.GONE);
                    eighthPrizeLabelTv.setVisibility(View.GONE);
                }else{
                    eighthPrizeTv.setVisibility(View.VISIBLE);
                    eighthPrizeLabelTv.setVisibility(View.VISIBLE);
                    eighthPrizeTv.setText(model.getEighthPrize().toString());
                }
                if (model.getNinthPrize().equals("0")) {
                    ninthPrizeTv.setVisibility(View.GONE);
                    ninthPrizeLabelTv.setVisibility(View.GONE);
                }else{
                    ninthPrizeTv.setVisibility(View.VISIBLE);
                    ninthPrizeLabelTv.setVisibility(View.VISIBLE);
                    ninthPrizeTv.setText(model.getNinthPrize().toString());
                }
                if (model.getTenthPrize().equals("0")) {
                    tenthPrizeTv.setVisibility(View.GONE);
                    tenthPrizeLabelTv.setVisibility(View.GONE);
                }else{
                    tenthPrizeTv.setVisibility(View.VISIBLE);
                    tenthPrizeLabelTv.setVisibility(View.VISIBLE);
                    tenthPrizeTv.setText(model.getTenthPrize().toString());
                }
                // The per-kill reward is shown unconditionally, with no zero check like the ranked
                // places.
                restPerKillPrizeTv.setText(model.getMatchPerKill());



                // The dialog is cancelable, so back or an outside tap closes it. No state is kept
                // after it closes.
                dialog.show();
            }
        });

        // Opens a preview of the match with its title, image, rules and participants. The rules
        // and participants come from two separate one-time reads of the same match node.
        holder.headerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = new Dialog(holder.itemView.getContext());
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setCancelable(true);
                dialog.setContentView(R.layout.card_preview);

                // All views are looked up from the dialog's own layout. These ids differ from the
                // card's ids, and the card's views are not reused here.
                ImageView headerImage = dialog.findViewById(R.id.headerImage_cardPreview);
                TextView cardTitleTv = dialog.findViewById(R.id.cardTitleTv_cardPreview);
                TextView participantsLabel = dialog.findViewById(R.id.participantsLabelTv);
                TextView matchRulesLabel = dialog.findViewById(R.id.matchRulesLabelTv);
                RecyclerView rulesRecyclerview = dialog.findViewById(R.id.recyclerViewForRules_cardPreview);


                try {
                    Picasso.get().load(model.getImageLink()).error(R.drawable.not_found).placeholder(R.drawable.image_loading).into(headerImage);
                }catch (Exception e){}

                // Uses the title text captured at bind time, so it matches what the card showed
                // even if the record has changed since.
                cardTitleTv.setText(matchTitleTxt);


                RecyclerView recyclerView = dialog.findViewById(R.id.recyclerView_cardPreview);
                // Maps the match type to its database node: Solo to SoloMatches, Squad to
                // SquadMatches, Duo to DuoMatches. Any other type, including different letter
                // case, keeps the default "Solo" as the node name.
                String nodeName="Solo";
                if (model.getMatchType().equals("Solo")){
                    nodeName="SoloMatches";
                } else if (model.getMatchType().equals("Squad")) {
                    nodeName="SquadMatches";
                } else if (model.getMatchType().equals("Duo")) {
                    nodeName="DuoMatches";
                }

                // match rules checking
                FirebaseDatabase.getInstance().getReference("UpComingMatches_COD").child(nodeName).child(model.getMatchNumber()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // The rules list is built only when a MatchRules child exists under the
                        // match. Otherwise its label and list are hidden, so the preview has no
                        // empty rules section.
                        if(snapshot.child("MatchRules").exists()){
                            matchRulesLabel.setVisibility(View.VISIBLE);
                            rulesRecyclerview.setVisibility(View.VISIBLE);

                            // Repeats the type-to-node mapping used for the outer read, so the
                            // nested query points at the same match node the existence check
                            // looked at.
                            String nodeName2="Solo";
                            if (model.getMatchType().equals("Solo")){
                                nodeName2="SoloMatches";
                            } else if (model.getMatchType().equals("Squad")) {
                                nodeName2="SquadMatches";
                            } else if (model.getMatchType().equals("Duo")) {
                                nodeName2="DuoMatches";
                            }
                            // The nested adapter queries the MatchRules child directly, so each
                            // child under it becomes one rule row.
                            DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("UpComingMatches_COD").child(nodeName2).child(model.getMatchNumber()).child("MatchRules");
                            FirebaseRecyclerOptions<MatchRulesListDataHolder> options =
                                    new FirebaseRecyclerOptions.Builder<MatchRulesListDataHolder>()
                                            .setQuery(databaseReference, MatchRulesListDataHolder.class)
                                            .build();
                            // The layout manager is set before the adapter, because RecyclerView
                            // lays out nothing without one.
                            rulesRecyclerview.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext()));
                            MatchRulesListAdapter matchRulesListAdapter = new MatchRulesListAdapter(options);
                            rulesRecyclerview.setAdapter(matchRulesListAdapter);
                            // FirebaseRecyclerAdapter fills its list only after startListening, so
                            // without this call the rules section would stay empty even though it
                            // is visible.
                            matchRulesListAdapter.startListening();


                        }else{
                            // With no MatchRules child, both the label and the list are hidden.
                            matchRulesLabel.setVisibility(View.GONE);
                            rulesRecyclerview.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        // A cancelled read hides the rules section like the no-rules case and also
                        // shows a toast naming the rules read.
                        matchRulesLabel.setVisibility(View.GONE);
                        rulesRecyclerview.setVisibility(View.GONE);
                        Toast.makeText(holder.itemView.getContext(), "Something went wrong -- Match Rules Error", Toast.LENGTH_SHORT).show();
                    }
                });



                // Joiners participant checking
                FirebaseDatabase.getInstance().getReference("UpComingMatches_COD").child(nodeName).child(model.getMatchNumber()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // Builds the participant list only when MatchJoiningsList exists under the
                        // match, which means at least one player has joined. A match with no
                        // joinings hides the label and list.
                        if(snapshot.child("MatchJoiningsList").exists()){
                            participantsLabel.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.VISIBLE);

                            String nodeName2="Solo";
                            if (model.getMatchType().equals("Solo")){
                                nodeName2="SoloMatches";
                            } else if (model.getMatchType().equals("Squad")) {
                                nodeName2="SquadMatches";
                            } else if (model.getMatchType().equals("Duo")) {
                                nodeName2="DuoMatches";
                            }
                            // Queries MatchJoiningsList itself, so each joined player's entry,
                            // keyed by mobile number, becomes one participant row.
                            DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("UpComingMatches_COD").child(nodeName2).child(model.getMatchNumber()).child("MatchJoiningsList");
                            FirebaseRecyclerOptions<ParticipantsListDataHolder> options =
                                    new FirebaseRecyclerOptions.Builder<ParticipantsListDataHolder>()
                                            .setQuery(databaseReference, ParticipantsListDataHolder.class)
                                            .build();
                            // As with the rules list, the layout manager goes in before the
                            // adapter, and startListening must follow for rows to arrive.
                            recyclerView.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext()));
                            ParticipantsListAdapter participantsListAdapter = new ParticipantsListAdapter(options);
                            recyclerView.setAdapter(participantsListAdapter);
                            participantsListAdapter.startListening();


                        }else{
                            // No joinings yet, so the participants label and list are hidden.
                            participantsLabel.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        // A cancelled read hides the participant section and shows a toast that
                        // names the participants list.
                        participantsLabel.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        Toast.makeText(holder.itemView.getContext(), "Something went wrong -- Participants List Error", Toast.LENGTH_SHORT).show();
                    }
                });


                // The dialog is shown straight away. Both sections fill in or hide later, when
                // their reads return on the main thread.
                dialog.show();
            }
        });


        //        Join button setup


        final SharedPreferences accountPrefForListener = holder.itemView.getContext().getSharedPreferences("accountPref", Context.MODE_PRIVATE);
        // The same type-to-node mapping, computed once here for the live listener. An unrecognised
        // type again falls back to "Solo".
        String nodeNameForListener="Solo";
        if (model.getMatchType().equals("Solo")){
            nodeNameForListener="SoloMatches";
        } else if (model.getMatchType().equals("Squad")) {
            nodeNameForListener="SquadMatches";
        } else if (model.getMatchType().equals("Duo")) {
            nodeNameForListener="DuoMatches";
        }
        // isTimeOver is reassigned above, so it is not effectively final and Java forbids
        // capturing it in the anonymous listener. This final copy carries its bind-time value in.
        boolean finalIsTimeOverForMatchJoining = isTimeOver;
        // Holders are recycled, so the listener left by the previously bound match is detached
        // first. Without this, the old match's joinings would keep rewriting this card's button
        // after it shows a different match.
        if (holder.joiningsListener != null) holder.joiningsRef.removeEventListener(holder.joiningsListener);
        // The reference and the listener are kept on the holder, so the next bind of this holder
        // can detach exactly this pair.
        holder.joiningsRef = FirebaseDatabase.getInstance().getReference("UpComingMatches_COD").child(nodeNameForListener).child(model.getMatchNumber()).child("MatchJoiningsList");
        // addValueEventListener fires once with the current data and again on every change under
        // MatchJoiningsList. The button therefore follows joins from other devices while the card
        // stays bound.
        holder.joiningsListener = holder.joiningsRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The player counts as joined when a child keyed by the stored mobile number
                // exists. This is the same key the join flow writes under, so a successful join
                // flips this card to Room Details on the next update.
                if(snapshot.child(accountPrefForListener.getString("mobileNumber",null)).exists()){
                    // The click handler compares against this exact text, including the newline.
                    // Changing the wording here without changing it there leaves the button doing
                    // nothing.
                    holder.joinBtn.setText("Room\nDetails");
                    holder.joinBtn.setEnabled(true);
                    // setTextSize with one argument uses scaled pixels, so the two-line label
                    // shrinks to 8 sp to fit the button.
                    holder.joinBtn.setTextSize(8);
                    holder.joinBtn.setHighlightColor(Color.GRAY);
                }else {

                    // For players who have not joined, time is checked before capacity. A match
                    // that is both over and full reads Time Out, not Full.
                    if (finalIsTimeOverForMatchJoining){
                        holder.joinBtn.setText("Time Out");
                        holder.joinBtn.setEnabled(false);
                    } else if(model.getMatchJoinedPlayer() < model.getMatchPlayer()){
                        holder.joinBtn.setText("Join");
                        holder.joinBtn.setEnabled(true);
                    }else{
                        holder.joinBtn.setText("Full");
                        holder.joinBtn.setEnabled(false);
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });



        // One progress dialog per bound card. It is shared by every step of this card's join flow,
        // so each success and failure path dismisses it.
        final KhalilProgressDialog khalilProgressDialog = new KhalilProgressDialog(holder.itemView.getContext(), "Please Wait...", R.raw.loading2, false);
        // Single-element arrays let the anonymous listeners below reassign these values, because
        // Java only lets them capture effectively final locals.
        final FirebaseDatabase[] firebaseDatabase = {FirebaseDatabase.getInstance()};
        final SharedPreferences accountPref = holder.itemView.getContext().getSharedPreferences("accountPref", Context.MODE_PRIVATE);
        // Holds the balance read at click time. It is compared with the entry fee and is not used
        // after that check.
        final int[] currentBalance = new int[1];
        // Ad settings are read from here at click time: admobEnabled and startappEnabled, both
        // defaulting to false, and admobVideoId, which defaults to an empty unit id.
        final SharedPreferences adsPref = holder.itemView.getContext().getSharedPreferences("adsPref",Context.MODE_PRIVATE);
        final RewardedAd[] mRewardedAd = new RewardedAd[1];
        final StartAppAd[] startAppAd={null};
        // The button text set by the joinings listener selects the action. Join starts the paid or
        // free join flow, Room\nDetails shows the room, and Full disables the button. Time Out is
        // already disabled and does not reach here.
        holder.joinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no connection, the handler shows a toast, opens InternetErrorActivity and
                // stops. Nothing is read or written.
                if (!CheckInternetConnection.check(holder.itemView.getContext())){
                    Toast.makeText(holder.itemView.getContext(), "Internet Error", Toast.LENGTH_SHORT).show();
                    holder.itemView.getContext().startActivity(new Intent(holder.itemView.getContext(), InternetErrorActivity.class));
                }else {
                    if (holder.joinBtn.getText().equals("Join")){
                        // The progress dialog stays up across the balance read and is dismissed in
                        // every branch of its result.
                        khalilProgressDialog.showProgressDialog();
                        // The account is looked up by the mobile number stored in accountPref. The
                        // balance is read fresh on each tap, not cached from an earlier tap.
                        firebaseDatabase[0].getReference("Accounts").child(accountPref.getString("mobileNumber",null)).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                // The balance is read as text and parsed as an int. A stored value
                                // such as 120 becomes 120, while a non-integer value like 12.5
                                // throws NumberFormatException inside the callback.
                                currentBalance[0] =Integer.parseInt(snapshot.child("accountBalance").getValue().toString());
                                // A fee equal to the balance is allowed. For a fee of 20, a
                                // balance of 20 continues to confirmation, while 19 opens the
                                // insufficient-balance dialog.
                                if (model.getMatchEntryFee() <= currentBalance[0]){
                                    khalilProgressDialog.dismissProgressDialog();
                                    // The confirm dialog is built here but shown further down. For
                                    // a free match it appears only after the ad step, and for a
                                    // paid match it appears at once.
                                    Dialog confirmDialog = new Dialog(holder.itemView.getContext());
                                    confirmDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                                    confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    // Not cancelable, so back or an outside tap cannot close it.
                                    // Only the No button or a finished join dismisses it.
                                    confirmDialog.setCancelable(false);
                                    confirmDialog.setContentView(R.layout.confirm_match_joining_dialog);

                                    Button yesBtn = confirmDialog.findViewById(R.id.yesBtn_confirmJoiningDialog);
                                    Button noBtn = confirmDialog.findViewById(R.id.noBtn_confirmJoiningDialog);

                                    noBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            confirmDialog.dismiss();
                                        }
                                    });

                                    // The Yes button chooses a submission path by match type.
                                    // Solo, Squad and Duo run the same steps against their own
                                    // node, and any other type ends with an error toast.
                                    yesBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Refreshes the shared database handle before any
                                            // writes. All later steps in this branch go through
                                            // firebaseDatabase[0].
                                            firebaseDatabase[0] = FirebaseDatabase.getInstance();


                                            // Solo path. The steps chain through completion
                                            // callbacks: write the joining entry, read the
                                            // account, deduct the fee, read the match, then add
                                            // one to the joined count. Each step starts only after
                                            // the one before it succeeds.
                                            if (model.getMatchType().equals("Solo")) {


                                                Dialog submitDialog = new Dialog(holder.itemView.getContext());
                                                submitDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                                                submitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                submitDialog.setCancelable(true);
                                                // The game-ID dialog is cancelable. Closing it
                                                // before submitting writes nothing and leaves the
                                                // confirm dialog open behind it.
                                                submitDialog.setContentView(R.layout.submit_game_id_dialog);

                                                Button submitBtn = submitDialog.findViewById(R.id.submitIDBtn_submitGameIDDialog);
                                                TextInputEditText gameName = submitDialog.findViewById(R.id.gameIDNameTb_submitGameIDDialog);



                                                submitBtn.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {

                                                        // Only a fully empty field is rejected.
                                                        // Whitespace-only input counts as a name and is
                                                        // stored as typed.
                                                        if(!gameName.getText().toString().isEmpty()) {

                                                            // The button is greyed out and disabled as soon as a
                                                            // valid name is submitted, so a second tap cannot
                                                            // start a second write chain. No failure path turns
                                                            // it back on, so a retry after a failure needs a new
                                                            // submit dialog.
                                                            submitBtn.setEnabled(false);
                                                            submitBtn.setBackgroundColor(Color.GRAY);

                                                            String gameIDNameTxt = gameName.getText().toString();
                                                            // The joining entry is keyed by the player's mobile
                                                            // number, so submitting again for the same match
                                                            // replaces that player's entry instead of adding a
                                                            // second one. This is the key the joinings listener
                                                            // checks.
                                                            firebaseDatabase[0].getReference("UpComingMatches_COD").child("SoloMatches").child(model.getMatchNumber()).child("MatchJoiningsList").child(accountPref.getString("mobileNumber",null)).setValue(new MatchJoiningDetails(gameIDNameTxt,accountPref.getString("mobileNumber",null))).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                @Override
                                                                public void onComplete(@NonNull Task<Void> task) {
                                                                    if(task.isSuccessful()){
                                                                        // The account is read before the deduction, but the
                                                                        // snapshot goes unused. The read only sequences the
                                                                        // next write behind a successful fetch.
                                                                        firebaseDatabase[0].getReference("Accounts").child(accountPref.getString("mobileNumber",null)).addListenerForSingleValueEvent(new ValueEventListener() {
                                                                            @Override
                                                                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                                // ServerValue.increment applies the change on the
                                                                                // server, so the stored balance drops by the fee
                                                                                // even if it changed since the check. A fee of 20 on
                                                                                // a balance of 50 leaves 30. A free match increments
                                                                                // by 0.
                                                                                firebaseDatabase[0].getReference("Accounts").child(accountPref.getString("mobileNumber",null)).child("accountBalance").setValue(ServerValue.increment(-model.getMatchEntryFee())).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                    @Override
                                                                                    public void onComplete(@NonNull Task<Void> task) {
                                                                                        if(task.isSuccessful()){
                                                                                            // The match node is read and its snapshot ignored,
                                                                                            // so the count update starts only after that read
                                                                                            // succeeds.
                                                                                            firebaseDatabase[0].getReference("UpComingMatches_COD").child("SoloMatches").child(model.getMatchNumber()).addListenerForSingleValueEvent(new ValueEventListener() {
                                                                                                @Override
                                                                                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                                                    // The joined count is raised with a server-side
                                                                                                    // increment of 1, so two players joining at once
                                                                                                    // both count. This raises the total but does not
                                                                                                    // recheck capacity.
                                                                                                    firebaseDatabase[0].getReference("UpComingMatches_COD").child("SoloMatches").child(model.getMatchNumber()).child("matchJoinedPlayer").setValue(ServerValue.increment(1)).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                                        @Override
                                                                                                        public void onComplete(@NonNull Task<Void> task) {
                                                                                                            // Full success closes all three dialogs and shows
                                                                                                            // the success dialog. The referral payout then runs
                                                                                                            // in the background, and its result shows only as a
                                                                                                            // final toast.
                                                                                                            if(task.isSuccessful()){
                                                                                                                khalilProgressDialog.dismissProgressDialog();
                                                                                                                submitDialog.dismiss();
                                                                                                                confirmDialog.dismiss();
                                                                                                                SuccessDialog.showSuccessDialog(holder.itemView.getContext(),"Match Joined Successfully", R.raw.successful);


                                                                                                                // Reads the joining player's account again, this
                                                                                                                // time for its referralNumber field.
                                                                                                                FirebaseDatabase.getInstance().getReference("Accounts").child(accountPref.getString("mobileNumber",null)).addListenerForSingleValueEvent(new ValueEventListener() {
                                                                                                                    @Override
                                                                                                                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                                                                        // The referral field holds either the text null, a
                                                                                                                        // referral code, or a code prefixed with Refer
                                                                                                                        // Reward Paid -. Only a bare code goes on to the
                                                                                                                        // payout.
                                                                                                                        String referralNumber = snapshot.child("referralNumber").getValue().toString();
                                                                                                                        // The paid prefix written further down makes this
                                                                                                                        // check fail on later joins, so each referral pays
                                                                                                                        // at most once per account, as long as that marker
                                                                                                                        // write succeeded.
                                                                                                                        if(!referralNumber.equals("null") && !referralNumber.startsWith("Refer Reward Paid - ")){
                                                                                                                        // ReferCodeList maps each referral code to the
                                                                                                                        // referring account's key. The whole list is read,
                                                                                                                        // and the code is looked up as a child.
                                                                                                                        FirebaseDatabase.getInstance().getReference("ReferCodeList").addListenerForSingleValueEvent(new ValueEventListener() {
                                                                                                                            @Override
                                                                                                                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                                                                                // A code with no entry in ReferCodeList ends the
                                                                                                                                // payout quietly: no credit, no marker, no toast.
                                                                                                                                if(snapshot.child(referralNumber).exists()) {
                                                                                                                                    String referralPersonNumber = snapshot.child(referralNumber).getValue().toString();

                                                                                                                                    // The referrer's account is read, but its snapshot
                                                                                                                                    // goes unused, so the credit is written only after
                                                                                                                                    // that read succeeds.
                                                                                                                                    FirebaseDatabase.getInstance().getReference("Accounts").child(referralPersonNumber).addListenerForSingleValueEvent(new ValueEventListener() {
                                                                                                                                        @Override
                                                                                                                                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                                                                                            // The bonus comes from the local appControlPref at
                                                                                                                                            // payout time and defaults to 0. With 0 the chain
                                                                                                                                            // still runs, credits 0 to both sides and marks the
                                                                                                                                            // referral as paid.
                                                                                                                                            int ReferReward = holder.itemView.getContext().getSharedPreferences("appControlPref",Context.MODE_PRIVATE).getInt("referralBonus",0);
                                                                                                                                            // Credits the referrer first. Every later step,
                                                                                                                                            // including the paid marker, depends on this write
                                                                                                                                            // succeeding.
                                                                                                                                            FirebaseDatabase.getInstance().getReference("Accounts").child(referralPersonNumber).child("accountBalance").setValue(ServerValue.increment(ReferReward)).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                                                                                @Override
                                                                                                                                                public void onComplete(@NonNull Task<Void> task) {
                                                                                                                                                    if(task.isSuccessful()){
                                                                                                                                                        // set refer PAID tag on own account for preventing double Reward in other times
                                                                                                                                                        FirebaseDatabase.getInstance().getReference("Accounts").child(accountPref.getString("mobileNumber",null)).child("referralNumber").setValue("Refer Reward Paid - " + referralNumber).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                                                                                            @Override
                                                                                                                                                            public void onComplete(@NonNull Task<Void> task) {
                                                                                                                                                                // The history entry is written only after the paid
                                                                                                                                                                // marker is stored. A failed marker stops the chain
                                                                                                                                                                // before any history is written or the joiner is
                                                                                                                                                                // credited.
                                                                                                                                                                if(task.isSuccessful()){
                                                                                                                                                                    // set refer details in refer list history in refer person account for preserving the number
                                                                                                                                                                    FirebaseDatabase.getInstance().getReference("Accounts").child(referralPersonNumber).child("ReferListHistory").child(accountPref.getString("mobileNumber",null)).child("referralReward").setValue(String.valueOf(ReferReward) + " Coins Received").addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                                                                                                        @Override
                                                                                                                                                                        public void onComplete(@NonNull Task<Void> task) {
                                                                                                                                                                            // The joiner's share is half the referrer's bonus,
                                                                                                                                                                            // by integer division. A bonus of 10 gives 5, a
                                                                                                                                                                            // bonus of 7 gives 3, and a bonus of 1 gives 0.
                                                                                                                                                                            if(task.isSuccessful()){
                                                                                                                                                                                // half of the reward for own account

                                                                                                                                                                                int ReferReward_forRefferedPerson = ReferReward / 2;
                                                                                                                                                                                // Reads the joiner's account, ignoring the snapshot,
                                                                                                                                                                                // before crediting it. This follows the same
                                                                                                                                                                                // read-then-increment pattern as the fee deduction.
                                                                                                                                                                                FirebaseDatabase.getInstance().getReference("Accounts").child(accountPref.getString("mobileNumber",null)).addListenerForSingleValueEvent(new ValueEventListener() {
                                                                                                                                                                                    @Override
                                                                                                                                                                                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                                                                                                                                        // Server-side increment of the joiner's balance by
                                                                                                                                                                                        // the half share. On failure nothing is shown, and
                                                                                                                                                                                        // the referrer's credit and the paid marker stay in
                                                                                                                                                                                        // place.
                                                                                                                                                                                        FirebaseDatabase.getInstance().getReference("Accounts").child(accountPref.getString("mobileNumber",null)).child("accountBalance").setValue(ServerValue.increment(ReferReward_forRefferedPerson)).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                                                                                                                            @Override
                                                                                                                                                                                            public void onComplete(@NonNull Task<Void> task) {
                                                                                                                                                                                                if(task.isSuccessful()){
                                                                                                                                                                                                    // This toast is the only sign to the user that the
                                                                                                                                                                                                    // referral paid out.
                                                                                                                                                                                                    Toast.makeText(holder.itemView.getContext(), "Congratulations ! You have received " + ReferReward_forRefferedPerson +" Coins as Refer Reward", Toast.LENGTH_LONG).show();
                                                                                                                                                                                                }
                                                                                                                                                                                            }
                                                                                                                                                                                        });
                                                                                                                                                                                    }

                                                                                                                                                                                    @Override
                                                                                                                                                                                    public void onCancelled(@NonNull DatabaseError error) {

                                                                                                                                                                                    }
                                                                                                                                                                                });
                                                                                                                                                                            }
                                                                                                                                                                        }
                                                                                                                                                                    });
                                                                                                                                                                }
                                                                                                                                                            }
                                                                                                                                                        });
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            });
                                                                                                                                        }

                                                                                                                                        @Override
                                                                                                                                        public void onCancelled(@NonNull DatabaseError error) {

                                                                                                                                        }
                                                                                                                                    });
                                                                                                                                }
                                                                                                                            }

                                                                                                                            @Override
                                                                                                                            public void onCancelled(@NonNull DatabaseError error) {

                                                                                                                            }
                                                                                                                        });
                                                                                                                        }
                                                                                                                    }

                                                                                                                    @Override
                                                                                                                    public void onCancelled(@NonNull DatabaseError error) {

                                                                                                                    }
                                                                                                                });
                                                                                                            }else{
                                                                                                                // Failure to raise the joined count closes every
                                                                                                                // dialog and shows two toasts. The joining entry and
                                                                                                                // the fee deduction are already stored and stay as
                                                                                                                // they are.
                                                                                                                khalilProgressDialog.dismissProgressDialog();
                                                                                                                submitDialog.dismiss();
                                                                                                                confirmDialog.dismiss();
                                                                                                                Toast.makeText(holder.itemView.getContext(), "Something went Wrong -- Updating Join Player list Error", Toast.LENGTH_SHORT).show();
                                                                                                                Toast.makeText(holder.itemView.getContext(), task.getException().toString(), Toast.LENGTH_SHORT).show();
                                                                                                            }
                                                                                                        }
                                                                                                    });
                                                                                                }

                                                                                                @Override
                                                                                                public void onCancelled(@NonNull DatabaseError error) {
                                                                                                    // A cancelled match read also closes all dialogs.
                                                                                                    // The entry and the deducted fee stay, and the
                                                                                                    // joined count is not raised.
                                                                                                    khalilProgressDialog.dismissProgressDialog();
                                                                                                    confirmDialog.dismiss();
                                                                                                    submitDialog.dismiss();
                                                                                                    Toast.makeText(holder.itemView.getContext(), "Something went Wrong -- Updating Join Player list Error", Toast.LENGTH_SHORT).show();
                                                                                                    Toast.makeText(holder.itemView.getContext(), error.getDetails().toString(), Toast.LENGTH_SHORT).show();

                                                                                                }
                                                                                            });
                                                                                        }else{
                                                                                            // When the fee deduction fails, the joining entry
                                                                                            // written first is removed, so the joinings listener
                                                                                            // does not show Room Details to a player who has not
                                                                                            // paid. The removal result is not checked.
                                                                                            khalilProgressDialog.dismissProgressDialog();
                                                                                            submitDialog.dismiss();
                                                                                            firebaseDatabase[0].getReference("UpComingMatches_COD").child("SoloMatches").child(model.getMatchNumber()).child("MatchJoiningsList").child(accountPref.getString("mobileNumber",null)).removeValue();
                                                                                            confirmDialog.dismiss();
                                                                                            Toast.makeText(holder.itemView.getContext(), "Something went Wrong -- Match Joining Error", Toast.LENGTH_SHORT).show();
                                                                                            Toast.makeText(holder.itemView.getContext(), task.getException().toString(), Toast.LENGTH_SHORT).show();

                                                                                        }
                                                                                    }
                                                                                });
                                                                            }

                                                                            @Override
                                                                            public void onCancelled(@NonNull DatabaseError error) {
                                                                                // A cancelled account read dismisses only the
                                                                                // progress dialog. The submit dialog stays open with
                                                                                // its button disabled, and the joining entry stays
                                                                                // written.
                                                                                khalilProgressDialog.dismissProgressDialog();
                                                                                Toast.makeText(holder.itemView.getContext(), error.getDetails().toString(), Toast.LENGTH_SHORT).show();
                                                                            }
                                                                        });

                                                                    }else{
                                                                        // When writing the joining entry fails, nothing else
                                                                        // was written. The confirm dialog stays open behind
                                                                        // the closed submit dialog.
                                                                        khalilProgressDialog.dismissProgressDialog();
                                                                        submitDialog.dismiss();
                                                                        Toast.makeText(holder.itemView.getContext(), "Something went Wrong -- Match Joining Error", Toast.LENGTH_SHORT).show();
                                                                        Toast.makeText(holder.itemView.getContext(), task.getException().toString(), Toast.LENGTH_SHORT).show();

                                                                    }
                                                                }
                                                            });
                                                        }else{
                                                            // An empty name shows the field's error and focuses
                                                            // it. The button stays enabled, so the player can
                                                            // correct the name and submit again.
                                                            gameName.setError("Enter Game ID Name");
                                                            gameName.requestFocus();
                                                        }

                                                    }
                                                });
                                                // Only the submit dialog is shown here. The confirm
                                                // dialog stays beneath it until the chain succeeds
                                                // or a failure path dismisses it.
                                                submitDialog.show();











                                            }else if(model.getMatchType().equals("Squad")){


                                                // Squad path: the same game-ID dialog as Solo, with
                                                // the same cancel behaviour.
                                                Dialog submitDialog = new Dialog(holder.itemView.getContext());
                                                submitDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                                                submitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                submitDialog.setCancelable(true);
                                                submitDialog.setContentView(R.layout.submit_game_id_dialog);

                                                Button submitBtn = submitDialog.findViewById(R.id.submitIDBtn_submitGameIDDialog);
                                                TextInputEditText gameName = submitDialog.findViewById(R.id.gameIDNameTb_submitGameIDDialog);



                                                submitBtn.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {

                                                        // Same input rule as Solo: only an empty field is
                                                        // rejected, and whitespace passes.
                                                        if(!gameName.getText().toString().isEmpty()) {

                                                            submitBtn.setEnabled(false);
                                                            submitBtn.setBackgroundColor(Color.GRAY);
                                                            String gameIDNameTxt = gameName.getText().toString();
                                                            // Squad path: the same ordered chain as Solo (entry,
                                                            // account read, fee deduction, match read, count
                                                            // increment), with every path under SquadMatches. A
                                                            // squad join still writes one entry, keyed by the
                                                            // submitting player's number.
                                                            firebaseDatabase[0].getReference("UpComingMatches_COD").child("SquadMatches").child(model.getMatchNumber()).child("MatchJoiningsList").child(accountPref.getString("mobileNumber",null)).setValue(new MatchJoiningDetails(gameIDNameTxt,accountPref.getString("mobileNumber",null))).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                @Override
                                                                public void onComplete(@NonNull Task<Void> task) {
                                                                    if(task.isSuccessful()){
                                                                        firebaseDatabase[0].getReference("Accounts").child(accountPref.getString("mobileNumber",null)).addListenerForSingleValueEvent(new ValueEventListener() {
                                                                            @Override
                                                                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                                // The fee deduction is the same server-side
                                                                                // increment as in Solo, by the negative entry fee
                                                                                // from the bound model.
                                                                                firebaseDatabase[0].getReference("Accounts").child(accountPref.getString("mobileNumber",null)).child("accountBalance").setValue(ServerValue.increment(-model.getMatchEntryFee())).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                    @Override
                                                                                    public void onComplete(@NonNull Task<Void> task) {
                                                                                        if(task.isSuccessful()){
                                                                                            firebaseDatabase[0].getReference("UpComingMatches_COD").child("SquadMatches").child(model.getMatchNumber()).addListenerForSingleValueEvent(new ValueEventListener() {
                                                                                                @Override
                                                                                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                                                    // Raises SquadMatches' joined count by one per
                                                                                                    // submitting player, not by the size of a squad.
                                                                                                    firebaseDatabase[0].getReference("UpComingMatches_COD").child("SquadMatches").child(model.getMatchNumber()).child("matchJoinedPlayer").setValue(ServerValue.increment(1)).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                                        @Override
                                                                                                        public void onComplete(@NonNull Task<Void> task) {
                                                                                                            if(task.isSuccessful()){
                                                                                                                khalilProgressDialog.dismissProgressDialog();
                                                                                                                submitDialog.dismiss();
                                                                                                                confirmDialog.dismiss();
                                                                                                                SuccessDialog.showSuccessDialog(holder.itemView.getContext(),"Match Joined Successfully", R.raw.successful);


                                                                                                                // The Squad referral payout repeats the Solo steps
                                                                                                                // and order exactly. It skips referral values of
                                                                                                                // null or already marked as paid.
                                                                                                                FirebaseDatabase.getInstance().getReference("Accounts").child(accountPref.getString("mobileNumber",null)).addListenerForSingleValueEvent(new ValueEventListener() {
                                                                                                                    @Override
                                                                                                                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                                                                        String referralNumber = snapshot.child("referralNumber").getValue().toString();
                                                                                                                        if(!referralNumber.equals("null") && !referralNumber.startsWith("Refer Reward Paid - ")){
                                                                                                                            FirebaseDatabase.getInstance().getReference("ReferCodeList").addListenerForSingleValueEvent(new ValueEventListener() {
                                                                                                                                @Override
                                                                                                                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                                                                                    if(snapshot.child(referralNumber).exists()) {
                                                                                                                                        String referralPersonNumber = snapshot.child(referralNumber).getValue().toString();

                                                                                                                                        FirebaseDatabase.getInstance().getReference("Accounts").child(referralPersonNumber).addListenerForSingleValueEvent(new ValueEventListener() {
                                                                                                                                            @Override
                                                                                                                                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                                                                                                // Same bonus source and default of 0 as Solo, read
                                                                                                                                                // from appControlPref when the payout runs.
                                                                                                                                                int ReferReward = holder.itemView.getContext().getSharedPreferences("appControlPref",Context.MODE_PRIVATE).getInt("referralBonus",0);
                                                                                                                                                FirebaseDatabase.getInstance().getReference("Accounts").child(referralPersonNumber).child("accountBalance").setValue(ServerValue.increment(ReferReward)).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                                                                                    @Override
                                                                                                                                                    public void onComplete(@NonNull Task<Void> task) {
                                                                                                                                                        if(task.isSuccessful()){
// set refer PAID tag on own account for preventing double Reward in other times
                                                                                                                                                            FirebaseDatabase.getInstance().getReference("Accounts").child(accountPref.getString("mobileNumber",null)).child("referralNumber").setValue("Refer Reward Paid - " + referralNumber).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                                                                                                @Override
                                                                                                                                                                public void onComplete(@NonNull Task<Void> task) {
                                                                                                                                                                    if(task.isSuccessful()){
// set refer details in refer list history in refer person account for preserving the number
                                                                                                                                                                        FirebaseDatabase.getInstance().getReference("Accounts").child(referralPersonNumber).child("ReferListHistory").child(accountPref.getString("mobileNumber",null)).child("referralReward").setValue(String.valueOf(ReferReward) + " Coins Received").addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                                                                                                            @Override
                                                                                                                                                                            public void onComplete(@NonNull Task<Void> task) {
                                                                                                                                                                                if(task.isSuccessful()){
// half of the reward for own account
                                                                                                                                                                                    int ReferReward_forRefferedPerson = ReferReward / 2;
                                                                                                                                                                                    FirebaseDatabase.getInstance().getReference("Accounts").child(accountPref.getString("mobileNumber",null)).addListenerForSingleValueEvent(new ValueEventListener() {
                                                                                                                                                                                        @Override
                                                                                                                                                                                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                                                                                                                                            FirebaseDatabase.getInstance().getReference("Accounts").child(accountPref.getString("mobileNumber",null)).child("accountBalance").setValue(ServerValue.increment(ReferReward_forRefferedPerson)).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                                                                                                                                @Override
                                                                                                                                                                                                public void onComplete(@NonNull Task<Void> task) {

                                                                                                                                                                                                    if(task.isSuccessful()){
                                                                                                                                                                                                        Toast.makeText(holder.itemView.getContext(), "Congratulations ! You have received " + ReferReward_forRefferedPerson +" Coins as Refer Reward", Toast.LENGTH_LONG).show();
                                                                                                                                                                                                    }
                                                                                                                                                                                                }
                                                                                                                                                                                            });
                                                                                                                                                                                        }

                                                                                                                                                                                        @Override
                                                                                                                                                                                        public void onCancelled(@NonNull DatabaseError error) {

                                                                                                                                                                                        }
                                                                                                                                                                                    });



                                                                                                                                                                                }
                                                                                                                                                                            }
                                                                                                                                                                        });
                                                                                                                                                                    }
                                                                                                                                                                }
                                                                                                                                                            });



                                                                                                                                                        }
                                                                                                                                                    }
                                                                                                                                                });


                                                                                                                                            }

                                                                                                                                            @Override
                                                                                                                                            public void onCancelled(@NonNull DatabaseError error) {

                                                                                                                                            }
                                                                                                                                        });
                                                                                                                                    }
                                                                                                                                }

                                                                                                                                @Override
                                                                                                                                public void onCancelled(@NonNull DatabaseError error) {

                                                                                                                                }
                                                                                                                            });
                                                                                                                        }
                                                                                                                    }

                                                                                                                    @Override
                                                                                                                    public void onCancelled(@NonNull DatabaseError error) {

                                                                                                                    }
                                                                                                                });




                                                                                                            }else{
                                                                                                                // A count failure on Squad closes all dialogs and
                                                                                                                // leaves the entry and deducted fee in place, as in
                                                                                                                // Solo.
                                                                                                                khalilProgressDialog.dismissProgressDialog();
                                                                                                                submitDialog.dismiss();
                                                                                                                confirmDialog.dismiss();
                                                                                                                Toast.makeText(holder.itemView.getContext(), "Something went Wrong -- Updating Join Player list Error", Toast.LENGTH_SHORT).show();
                                                                                                                Toast.makeText(holder.itemView.getContext(), task.getException().toString(), Toast.LENGTH_SHORT).show();
                                                                                                            }
                                                                                                        }
                                                                                                    });
                                                                                                }

                                                                                                @Override
                                                                                                public void onCancelled(@NonNull DatabaseError error) {
                                                                                                    // A cancelled Squad match read behaves like Solo:
                                                                                                    // dialogs closed, count not raised.
                                                                                                    khalilProgressDialog.dismissProgressDialog();
                                                                                                    confirmDialog.dismiss();
                                                                                                    submitDialog.dismiss();
                                                                                                    Toast.makeText(holder.itemView.getContext(), "Something went Wrong -- Updating Join Player list Error", Toast.LENGTH_SHORT).show();
                                                                                                    Toast.makeText(holder.itemView.getContext(), error.getDetails().toString(), Toast.LENGTH_SHORT).show();
                                                                                                }
                                                                                            });
                                                                                        }else{
                                                                                            // Squad rollback: when the deduction fails, the
                                                                                            // entry under SquadMatches is removed so the
                                                                                            // joinings listener does not show Room Details.
                                                                                            khalilProgressDialog.dismissProgressDialog();
                                                                                            submitDialog.dismiss();
                                                                                            firebaseDatabase[0].getReference("UpComingMatches_COD").child("SquadMatches").child(model.getMatchNumber()).child("MatchJoiningsList").child(accountPref.getString("mobileNumber",null)).removeValue();
                                                                                            confirmDialog.dismiss();
                                                                                            Toast.makeText(holder.itemView.getContext(), "Something went Wrong -- Match Joining Error", Toast.LENGTH_SHORT).show();
                                                                                            Toast.makeText(holder.itemView.getContext(), task.getException().toString(), Toast.LENGTH_SHORT).show();
                                                                                        }
                                                                                    }
                                                                                });
                                                                            }

                                                                            @Override
                                                                            public void onCancelled(@NonNull DatabaseError error) {
                                                                                // As in Solo, only the progress dialog closes on a
                                                                                // cancelled account read. The submit dialog stays
                                                                                // open with its button disabled.
                                                                                khalilProgressDialog.dismissProgressDialog();
                                                                                Toast.makeText(holder.itemView.getContext(), error.getDetails().toString(), Toast.LENGTH_SHORT).show();
                                                                            }
                                                                        });

                                                                    }else{
                                                                        // The Squad entry write failed, so nothing was
                                                                        // changed in the database.
                                                                        khalilProgressDialog.dismissProgressDialog();
                                                                        submitDialog.dismiss();
                                                                        Toast.makeText(holder.itemView.getContext(), "Something went Wrong -- Match Joining Error", Toast.LENGTH_SHORT).show();
                                                                        Toast.makeText(holder.itemView.getContext(), task.getException().toString(), Toast.LENGTH_SHORT).show();
                                                                    }
                                                                }
                                                            });
                                                        }else{
                                                            // Same empty-name handling as Solo.
                                                            gameName.setError("Enter Game ID Name");
                                                            gameName.requestFocus();
                                                        }

                                                    }
                                                });
                                                // Shows the Squad submit dialog above the confirm
                                                // dialog.
                                                submitDialog.show();






                                            }else if (model.getMatchType().equals("Duo")) {

                                                // Duo path: the same game-ID dialog and behaviour as
                                                // the other two types.
                                                Dialog submitDialog = new Dialog(holder.itemView.getContext());
                                                submitDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                                                submitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                submitDialog.setCancelable(true);
                                                submitDialog.setContentView(R.layout.submit_game_id_dialog);

                                                Button submitBtn = submitDialog.findViewById(R.id.submitIDBtn_submitGameIDDialog);
                                                TextInputEditText gameName = submitDialog.findViewById(R.id.gameIDNameTb_submitGameIDDialog);



                                                submitBtn.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {

                                                        // Duo applies the same check: only a completely
                                                        // empty name is rejected.
                                                        if(!gameName.getText().toString().isEmpty()) {

                                                            submitBtn.setEnabled(false);
                                                            submitBtn.setBackgroundColor(Color.GRAY);
                                                            String gameIDNameTxt = gameName.getText().toString();
                                                            // Duo path: the same ordered chain under DuoMatches.
                                                            // One entry is keyed by the submitting player's
                                                            // number, and the count rises by one.
                                                            firebaseDatabase[0].getReference("UpComingMatches_COD").child("DuoMatches").child(model.getMatchNumber()).child("MatchJoiningsList").child(accountPref.getString("mobileNumber",null)).setValue(new MatchJoiningDetails(gameIDNameTxt,accountPref.getString("mobileNumber",null))).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                @Override
                                                                public void onComplete(@NonNull Task<Void> task) {
                                                                    if(task.isSuccessful()){
                                                                        firebaseDatabase[0].getReference("Accounts").child(accountPref.getString("mobileNumber",null)).addListenerForSingleValueEvent(new ValueEventListener() {
                                                                            @Override
                                                                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                                // Server-side deduction of the bound model's entry
                                                                                // fee, as in the other paths.
                                                                                firebaseDatabase[0].getReference("Accounts").child(accountPref.getString("mobileNumber",null)).child("accountBalance").setValue(ServerValue.increment(-model.getMatchEntryFee())).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                    @Override
                                                                                    public void onComplete(@NonNull Task<Void> task) {
                                                                                        if(task.isSuccessful()){
                                                                                            firebaseDatabase[0].getReference("UpComingMatches_COD").child("DuoMatches").child(model.getMatchNumber()).addListenerForSingleValueEvent(new ValueEventListener() {
                                                                                                @Override
                                                                                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                                                    // Raises DuoMatches' joined count by one after the
                                                                                                    // match read succeeds.
                                                                                                    firebaseDatabase[0].getReference("UpComingMatches_COD").child("DuoMatches").child(model.getMatchNumber()).child("matchJoinedPlayer").setValue(ServerValue.increment(1)).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                                        @Override
                                                                                                        public void onComplete(@NonNull Task<Void> task) {
                                                                                                            if(task.isSuccessful()){
                                                                                                                khalilProgressDialog.dismissProgressDialog();
                                                                                                                submitDialog.dismiss();
                                                                                                                confirmDialog.dismiss();
                                                                                                                SuccessDialog.showSuccessDialog(holder.itemView.getContext(),"Match Joined Successfully", R.raw.successful);


                                                                                                                FirebaseDatabase.getInstance().getReference("Accounts").child(accountPref.getString("mobileNumber",null)).addListenerForSingleValueEvent(new ValueEventListener() {
                                                                                                                    @Override
                                                                                                                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                                                                        // The Duo referral payout repeats the Solo steps and
                                                                                                                        // order, including the check that skips paid or null
                                                                                                                        // referrals.
                                                                                                                        String referralNumber = snapshot.child("referralNumber").getValue().toString();
                                                                                                                        if(!referralNumber.equals("null") && !referralNumber.startsWith("Refer Reward Paid - ")){
                                                                                                                            FirebaseDatabase.getInstance().getReference("ReferCodeList").addListenerForSingleValueEvent(new ValueEventListener() {
                                                                                                                                @Override
                                                                                                                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                                                                                    if(snapshot.child(referralNumber).exists()) {
                                                                                                                                        String referralPersonNumber = snapshot.child(referralNumber).getValue().toString();

                                                                                                                                        FirebaseDatabase.getInstance().getReference("Accounts").child(referralPersonNumber).addListenerForSingleValueEvent(new ValueEventListener() {
                                                                                                                                            @Override
                                                                                                                                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                                                                                                // Bonus source as before: appControlPref's
                                                                                                                                                // referralBonus, defaulting to 0.
                                                                                                                                                int ReferReward = holder.itemView.getContext().getSharedPreferences("appControlPref",Context.MODE_PRIVATE).getInt("referralBonus",0);
                                                                                                                                                FirebaseDatabase.getInstance().getReference("Accounts").child(referralPersonNumber).child("accountBalance").setValue(ServerValue.increment(ReferReward)).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                                                                                    @Override
                                                                                                                                                    public void onComplete(@NonNull Task<Void> task) {
                                                                                                                                                        if(task.isSuccessful()){
// set refer PAID tag on own account for preventing double Reward in other times
                                                                                                                                                            FirebaseDatabase.getInstance().getReference("Accounts").child(accountPref.getString("mobileNumber",null)).child("referralNumber").setValue("Refer Reward Paid - " + referralNumber).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                                                                                                @Override
                                                                                                                                                                public void onComplete(@NonNull Task<Void> task) {
                                                                                                                                                                    if(task.isSuccessful()){
// set refer details in refer list history in refer person account for preserving the number
                                                                                                                                                                        FirebaseDatabase.getInstance().getReference("Accounts").child(referralPersonNumber).child("ReferListHistory").child(accountPref.getString("mobileNumber",null)).child("referralReward").setValue(String.valueOf(ReferReward) + " Coins Received").addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                                                                                                            @Override
                                                                                                                                                                            public void onComplete(@NonNull Task<Void> task) {
                                                                                                                                                                                if(task.isSuccessful()){
// half of the reward for own account
                                                                                                                                                                                    int ReferReward_forRefferedPerson = ReferReward / 2;
                                                                                                                                                                                    FirebaseDatabase.getInstance().getReference("Accounts").child(accountPref.getString("mobileNumber",null)).addListenerForSingleValueEvent(new ValueEventListener() {
                                                                                                                                                                                        @Override
                                                                                                                                                                                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                                                                                                                                            FirebaseDatabase.getInstance().getReference("Accounts").child(accountPref.getString("mobileNumber",null)).child("accountBalance").setValue(ServerValue.increment(ReferReward_forRefferedPerson)).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                                                                                                                                @Override
                                                                                                                                                                                                public void onComplete(@NonNull Task<Void> task) {

                                                                                                                                                                                                    if(task.isSuccessful()){
                                                                                                                                                                                                        Toast.makeText(holder.itemView.getContext(), "Congratulations ! You have received " + ReferReward_forRefferedPerson +" Coins as Refer Reward", Toast.LENGTH_LONG).show();
                                                                                                                                                                                                    }
                                                                                                                                                                                                }
                                                                                                                                                                                            });
                                                                                                                                                                                        }

                                                                                                                                                                                        @Override
                                                                                                                                                                                        public void onCancelled(@NonNull DatabaseError error) {

                                                                                                                                                                                        }
                                                                                                                                                                                    });



                                                                                                                                                                                }
                                                                                                                                                                            }
                                                                                                                                                                        });
                                                                                                                                                                    }
                                                                                                                                                                }
                                                                                                                                                            });



                                                                                                                                                        }
                                                                                                                                                    }
                                                                                                                                                });


                                                                                                                                            }

                                                                                                                                            @Override
                                                                                                                                            public void onCancelled(@NonNull DatabaseError error) {

                                                                                                                                            }
                                                                                                                                        });
                                                                                                                                    }
                                                                                                                                }

                                                                                                                                @Override
                                                                                                                                public void onCancelled(@NonNull DatabaseError error) {

                                                                                                                                }
                                                                                                                            });
                                                                                                                        }
                                                                                                                    }

                                                                                                                    @Override
                                                                                                                    public void onCancelled(@NonNull DatabaseError error) {

                                                                                                                    }
                                                                                                                });





                                                                                                                                            }else{
                                                                                                                // A count failure on Duo closes all dialogs and
                                                                                                                // keeps the entry and deduction, matching the other
                                                                                                                // paths.
                                                                                                                khalilProgressDialog.dismissProgressDialog();
                                                                                                                submitDialog.dismiss();
                                                                                                                confirmDialog.dismiss();
                                                                                                                Toast.makeText(holder.itemView.getContext(), "Something went Wrong -- Updating Join Player list Error", Toast.LENGTH_SHORT).show();
                                                                                                                Toast.makeText(holder.itemView.getContext(), task.getException().toString(), Toast.LENGTH_SHORT).show();
                                                                                                            }
                                                                                                        }
                                                                                                    });
                                                                                                }

                                                                                                @Override
                                                                                                public void onCancelled(@NonNull DatabaseError error) {
                                                                                                    // A cancelled Duo match read closes the dialogs
                                                                                                    // without raising the count.
                                                                                                    khalilProgressDialog.dismissProgressDialog();
                                                                                                    confirmDialog.dismiss();
                                                                                                    submitDialog.dismiss();
                                                                                                    Toast.makeText(holder.itemView.getContext(), "Something went Wrong -- Updating Join Player list Error", Toast.LENGTH_SHORT).show();
                                                                                                    Toast.makeText(holder.itemView.getContext(), error.getDetails().toString(), Toast.LENGTH_SHORT).show();
                                                                                                }
                                                                                            });
                                                                                        }else{
                                                                                            // Duo rollback of the joining entry when the fee
                                                                                            // deduction fails, as in Solo and Squad.
                                                                                            khalilProgressDialog.dismissProgressDialog();
                                                                                            submitDialog.dismiss();
                                                                                            firebaseDatabase[0].getReference("UpComingMatches_COD").child("DuoMatches").child(model.getMatchNumber()).child("MatchJoiningsList").child(accountPref.getString("mobileNumber",null)).removeValue();
                                                                                            confirmDialog.dismiss();
                                                                                            Toast.makeText(holder.itemView.getContext(), "Something went Wrong -- Match Joining Error", Toast.LENGTH_SHORT).show();
                                                                                            Toast.makeText(holder.itemView.getContext(), task.getException().toString(), Toast.LENGTH_SHORT).show();
                                                                                        }
                                                                                    }
                                                                                });
                                                                            }

                                                                            @Override
                                                                            public void onCancelled(@NonNull DatabaseError error) {
                                                                                // Only the progress dialog closes when the Duo
                                                                                // account read is cancelled.
                                                                                khalilProgressDialog.dismissProgressDialog();
                                                                                Toast.makeText(holder.itemView.getContext(), error.getDetails().toString(), Toast.LENGTH_SHORT).show();
                                                                            }
                                                                        });

                                                                    }else{
                                                                        // The Duo entry write failed, so nothing was stored.
                                                                        khalilProgressDialog.dismissProgressDialog();
                                                                        submitDialog.dismiss();
                                                                        Toast.makeText(holder.itemView.getContext(), "Something went Wrong -- Match Joining Error", Toast.LENGTH_SHORT).show();
                                                                        Toast.makeText(holder.itemView.getContext(), task.getException().toString(), Toast.LENGTH_SHORT).show();
                                                                    }
                                                                }
                                                            });
                                                        }else{
                                                            // Same empty-name error and focus as the other
                                                            // paths.
                                                            gameName.setError("Enter Game ID Name");
                                                            gameName.requestFocus();
                                                        }

                                                    }
                                                });
                                                // Shows the Duo submit dialog on top of the
                                                // still-open confirm dialog.
                                                submitDialog.show();








                                            } else {
                                                // A match type outside Solo, Squad and Duo shows a
                                                // toast. The confirm dialog stays open, since it can
                                                // only be closed with No.
                                                khalilProgressDialog.dismissProgressDialog();
                                                Toast.makeText(holder.itemView.getContext(), "Something went wrong -- Match Type Error", Toast.LENGTH_SHORT).show();
                                            }

                                        }
                                    });

                                    // Free matches put a rewarded ad before the confirm dialog.
                                    // AdMob is tried first when enabled, then StartApp. With
                                    // neither enabled, or for paid matches, the dialog opens at
                                    // once.
                                    if(model.getMatchEntryFee() == 0){

                                        khalilProgressDialog.showProgressDialog();
                                        if(adsPref.getBoolean("admobEnabled",false)) {

                                            AdRequest adRequest = new AdRequest.Builder().build();

                                            // The ad unit id comes from adsPref. When admobVideoId
                                            // is unset the empty default is passed, and the load
                                            // then fails, falling through to the failure callback.
                                            RewardedAd.load(holder.itemView.getContext(), adsPref.getString("admobVideoId", ""), adRequest, new RewardedAdLoadCallback() {
                                                @Override
                                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                                    Log.d("TAG", loadAdError.getMessage());
                                                    // A failed load clears the ad slot and still opens
                                                    // the confirm dialog, so an ad error does not stop a
                                                    // free join.
                                                    mRewardedAd[0] = null;
                                                    khalilProgressDialog.dismissProgressDialog();
                                                    confirmDialog.show();
                                                }

                                                @Override
                                                public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                                                    mRewardedAd[0] = rewardedAd;
                                                    Log.d("TAG", "Ad was loaded.");
                                                    khalilProgressDialog.dismissProgressDialog();
                                                    // The ad is shown on the stored Activity. The
                                                    // confirm dialog opens only from the reward
                                                    // callback, so closing the ad before earning the
                                                    // reward leaves no dialog to continue with.
                                                    mRewardedAd[0].show(activity, new OnUserEarnedRewardListener() {
                                                        @Override
                                                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                                            confirmDialog.show();
                                                        }
                                                    });
                                                }
                                            });
                                        }else if(adsPref.getBoolean("startappEnabled",false)){
                                            // StartApp path. A new StartAppAd is made on each tap,
                                            // and the confirm dialog opens when the video
                                            // completes, when the ad is hidden, or when it could
                                            // not be displayed.
                                            khalilProgressDialog.showProgressDialog();
                                            startAppAd[0] = new StartAppAd(holder.itemView.getContext());
                                            // The video-completed callback opens the confirm
                                            // dialog, as the hidden and not-displayed callbacks
                                            // below also do. One ad can reach more than one of
                                            // them, each calling show on the same dialog.
                                            startAppAd[0].setVideoListener(new VideoListener() {
                                                @Override
                                                public void onVideoCompleted() {
                                                    khalilProgressDialog.dismissProgressDialog();
                                                    confirmDialog.show();
                                                }
                                            });
                                            startAppAd[0].showAd(new AdDisplayListener() {
                                                @Override
                                                public void adHidden(Ad ad) {
                                                    // Closing the ad opens the confirm dialog whether or
                                                    // not a video finished, so StartApp, unlike AdMob,
                                                    // does not require the full view.
                                                    khalilProgressDialog.dismissProgressDialog();
                                                    confirmDialog.show();
                                                }

                                                @Override
                                                public void adDisplayed(Ad ad) {

                                                }

                                                @Override
                                                public void adClicked(Ad ad) {

                                                }

                                                @Override
                                                public void adNotDisplayed(Ad ad) {
                                                    // When no ad could be displayed, the join goes ahead
                                                    // without one.
                                                    khalilProgressDialog.dismissProgressDialog();
                                                    confirmDialog.show();

                                                }
                                            });
                                        }
                                        else{
                                            // With both ad networks disabled, a free match goes
                                            // straight to confirmation.
                                            khalilProgressDialog.dismissProgressDialog();
                                            confirmDialog.show();
                                        }

                                    }else{
                                        // A paid match skips ads and opens the confirm dialog
                                        // right after the balance check.
                                        khalilProgressDialog.dismissProgressDialog();
                                        confirmDialog.show();
                                    }

                                }else{

                                    // A balance below the fee opens the insufficient-balance
                                    // dialog. No database writes happen on this path.
                                    khalilProgressDialog.dismissProgressDialog();
                                    Dialog balanceDialog = new Dialog(holder.itemView.getContext());
                                    balanceDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                                    balanceDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    balanceDialog.setCancelable(true);
                                    balanceDialog.setContentView(R.layout.insufficient_balance_dialog);

                                    Button depositBtn = balanceDialog.findViewById(R.id.depositCoinsBtn_insufficientBalanceDialog);

                                    depositBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The deposit button opens WalletActivity from the
                                            // item view's Context. The dialog stays open behind
                                            // the new screen.
                                            holder.itemView.getContext().startActivity(new Intent(holder.itemView.getContext(), WalletActivity.class));
                                        }
                                    });

                                    balanceDialog.show();


                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {
                                // A cancelled balance read stops the flow with a toast. No dialog
                                // opens.
                                khalilProgressDialog.dismissProgressDialog();
                                Toast.makeText(holder.itemView.getContext(), "Something went wrong -- Balance Details Error", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }else if( holder.joinBtn.getText().toString().equals("Room\nDetails") ){
                        // For players who have joined, a new dialog shows the room ID and password
                        // each time.
                        Dialog dialog = new Dialog(holder.itemView.getContext());
                        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setCancelable(true);
                        dialog.setContentView(R.layout.match_room_details_dialog);

                        TextView roomIdTv = dialog.findViewById(R.id.roomID_roomDetailsDialog);
                        TextView roomPasswordTv = dialog.findViewById(R.id.roomPassword_roomDetailsDialog);
                        // The room ID and password come from the model captured at bind. A room
                        // assigned after that bind shows here only after the card is bound again.
                        roomIdTv.setText("  Room ID: " + model.getMatchRoomId());
                        roomPasswordTv.setText("  Room Password: " + model.getMatchRoomPassword());

                        dialog.show();
                    } else if(holder.joinBtn.getText().toString().equals("Full")){
                        // Full is normally set already disabled by the listener, so this branch
                        // runs only if the button was enabled while reading Full.
                        holder.joinBtn.setEnabled(false);
                    }
                }
            }
        });


    }

    @NonNull
    @Override
    public UpcomingMatchesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false, because RecyclerView attaches item views itself and
        // throws if a view already has a parent.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.upcoming_match_item_layout, parent, false);
        return new UpcomingMatchesViewHolder(view);
    }

    /**
     * Caches the card's views so each bind does no lookups. It also carries the live joinings
     * reference and listener, so a rebind can detach the previous match's listener from this
     * holder.
     */
    public class UpcomingMatchesViewHolder extends RecyclerView.ViewHolder{
        TextView matchTitleTv, matchDateTv, matchVersionTv, matchMapTv, matchTypeTv, matchPrizePoolTv, matchPerKillTv, matchEntryFeeTv, matchSpotsLeftTv;
        ImageView headerImage;
        ProgressView joiningProgressView;
        Button joinBtn;
        LinearLayout prizePoolDropdownBtn;
        CountdownView countdownView;
        /**
         * The MatchJoiningsList reference the current listener is attached to. It is null until
         * the first bind, which is why the rebind path checks the listener before removing.
         */
        DatabaseReference joiningsRef;
        /**
         * The live listener returned by addValueEventListener. It is kept so it can be passed to
         * removeEventListener when this holder is bound to another match.
         */
        ValueEventListener joiningsListener;
        /**
         * Looks up every card view once per holder. The reference and listener fields stay null
         * until onBindViewHolder sets them.
         */
        public UpcomingMatchesViewHolder(@NonNull View itemView) {
            super(itemView);
            matchTitleTv = itemView.findViewById(R.id.matchTitleTv_upcomingMatchItemCard);
            matchDateTv = itemView.findViewById(R.id.matchDateTv_upcomingMatchItemCard);
            matchPrizePoolTv = itemView.findViewById(R.id.matchPrizePoolTv_upcomingMatchItemCard);
            matchPerKillTv = itemView.findViewById(R.id.perKillTv_upcomingMatchItemCard);
            matchEntryFeeTv = itemView.findViewById(R.id.entryFeeTv_upcomingMatchItemCard);
            matchMapTv = itemView.findViewById(R.id.matchMapTv_upcomingMatchItemCard);
            matchTypeTv = itemView.findViewById(R.id.matchTypeTv_upcomingMatchItemCard);
            matchVersionTv = itemView.findViewById(R.id.matchVersionTv_upcomingMatchItemCard);
            matchSpotsLeftTv = itemView.findViewById(R.id.matchSpotsLeftTv_upcomingMatchItemCard);
            headerImage = itemView.findViewById(R.id.headerImage_upcomingMatchItemCard);
            joiningProgressView = itemView.findViewById(R.id.joiningsProgressView_upcomingMatchItemCard);
            joinBtn = itemView.findViewById(R.id.matchJoinBtn_upcomingMatchItemCard);
            prizePoolDropdownBtn = itemView.findViewById(R.id.prizePoolDropdownBtn);
            countdownView = itemView.findViewById(R.id.timeCountDownView);
        }
    }
}
