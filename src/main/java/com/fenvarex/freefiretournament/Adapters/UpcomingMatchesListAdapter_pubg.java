/*
 * Turns each upcoming-match record from the realtime database into a card with a countdown, prize
 * details and a join button, and runs the whole joining flow from that button. onBindViewHolder
 * fills the card, wires the prize and preview dialogs, and attaches a live listener on the match's
 * MatchJoiningsList whose result sets the button text. The click handler then branches on that
 * text. Joining is a chain of callbacks: balance check, an optional rewarded ad for free matches,
 * confirmation, game ID entry, joining entry write, fee deduction and player counter increment,
 * then a referral payout when the account qualifies. Each holder keeps its live listener so a
 * recycled card can detach it before the next bind.
 */
package com.fenvarex.freefiretournament.Adapters;

import static android.content.Context.MODE_PRIVATE;

import android.app.Activity;
import android.app.Dialog;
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
 * Extends the FirebaseUI adapter, which keeps the list in step with the query in its options and
 * calls onBindViewHolder again for a card whenever that card's record changes. Every binding step
 * below can therefore run many times for the same card. The adapter only receives data between its
 * startListening and stopListening calls, which whoever owns the adapter has to make.
 */
public class UpcomingMatchesListAdapter_pubg extends FirebaseRecyclerAdapter<UpComingMatchesDataHolder,UpcomingMatchesListAdapter_pubg.UpcomingMatchesViewHolder> {
    /**
     * RewardedAd.show needs an Activity, so the constructor stores one for the free-match ad flow.
     * Every other dialog, toast and intent in this adapter uses the card view's context instead.
     */
    Activity activity;
    int cardCount=0;

    /**
     * The options carry the database query and the model class; the FirebaseUI base class turns
     * each child of that query into an UpComingMatchesDataHolder before it calls onBindViewHolder.
     */
    public UpcomingMatchesListAdapter_pubg(@NonNull FirebaseRecyclerOptions<UpComingMatchesDataHolder> options, Activity activity) {
        super(options);
        this.activity = activity;
    }

    /**
     * Runs for each card as it is shown and again whenever that card's record changes, so every
     * click listener, dialog builder and live database listener here is created afresh on each
     * bind. model is the match as it stood at bind time. Dialogs opened later from this card read
     * those captured values, not newer ones, until the card is bound again.
     */
    @Override
    protected void onBindViewHolder(@NonNull UpcomingMatchesViewHolder holder, int position, @NonNull UpComingMatchesDataHolder model) {

        // String.valueOf turns each field into display text; for an object-typed getter that
        // returns null, the card shows the four letters null instead of throwing.
        String matchTitleTxt = String.valueOf(model.getMatchTitle());
        String matchDateTxt = String.valueOf(model.getMatchDate());
        String prizePoolTxt = String.valueOf(model.getMatchPrizePool());
        String perKillTxt = String.valueOf(model.getMatchPerKill());
        String entryFeeTxt = String.valueOf(model.getMatchEntryFee());
        String matchTypeTxt = String.valueOf(model.getMatchType());
        String matchVersionTxt = String.valueOf(model.getMatchVersion());
        String matchMapTxt = String.valueOf(model.getMatchMap());
        // One-element array used as a mutable flag, so the nested try blocks can set it. Its value
        // is later copied into a final local for the joinings listener. It starts as false, so any
        // parsing failure leaves the match treated as still open.
        final boolean[] isTimeOver = {false};

        // Plays the bottom-to-top entry animation on every bind, including rebinds caused by data
        // changes, not only when the card first scrolls into view.
        holder.itemView.startAnimation(AnimationUtils.loadAnimation(holder.itemView.getContext(),R.anim.bottom_to_top_anim));

        //Time Count Down
        try {
            // The countdown field must be two-digit day, two-digit month and four-digit year,
            // separated by hyphens, then a space and hours, minutes and seconds on a 24-hour
            // clock. The text is read in the device's default time zone, so one stored value ends
            // at different moments on devices set to different zones.
            final SimpleDateFormat sdf = new SimpleDateFormat(
                    "dd-MM-yyyy HH:mm:ss");
            final Date currentTime = new Date();
            try {
                // parse gives the target moment. Text in any other layout throws ParseException,
                // which is caught just below. A null countdown string throws a different
                // exception, which the outer catch handles.
                final Date resultdate = new Date(sdf.parse(model.getCountDownDate()).getTime());
                long currentMillis=currentTime.getTime();
                long countDownMillis= resultdate.getTime();
                // The view counts down the difference between the target and now. Example: a
                // target 3,600,000 ms ahead starts the view at one hour. The start value is fixed
                // at bind time, and the view then ticks down on its own.
                holder.countdownView.start(countDownMillis-currentMillis);
                // Only a target strictly before the current time marks the match as over; equal
                // times count as still open. The flag is set once per bind and is not checked
                // again when the countdown reaches zero on screen.
                if(resultdate.compareTo(currentTime)<0) isTimeOver[0] =true;
                else isTimeOver[0] =false;


            } catch (ParseException e) {
                // A badly formatted date leaves the match joinable rather than blocking it; the
                // stack trace goes to the log.
                e.printStackTrace();
                isTimeOver[0] =false;
            }
        }catch (Exception e){
            // Catches everything else, such as a null countdown string, with the same result: the
            // match is treated as not timed out and the countdown view is not started.
            isTimeOver[0] =false;
        }

        //Image Loading
        try {
            // Picasso shows the loading drawable while fetching and the not-found drawable if the
            // load fails. The surrounding catch only covers exceptions thrown while the request is
            // being built, so a bad link cannot stop the rest of the card from binding.
            Picasso.get().load(model.getImageLink())
                    .error(R.drawable.not_found)
                    .placeholder(R.drawable.image_loading)
                    .into(holder.headerImage);
        }catch (Exception e){

        }

        // These plain text fields take the strings prepared at the top of the method, so they show
        // exactly what the record holds, with no formatting or units added.
        holder.matchTitleTv.setText(matchTitleTxt);
        holder.matchDateTv.setText(matchDateTxt);
        holder.matchPrizePoolTv.setText(prizePoolTxt);
        holder.matchPerKillTv.setText(perKillTxt);
        // A zero fee is shown as Free instead of 0. The same zero test decides later whether a
        // rewarded ad runs before the confirmation dialog.
        if(model.getMatchEntryFee()==0){
            holder.matchEntryFeeTv.setText("Free");
        }else {
            holder.matchEntryFeeTv.setText(entryFeeTxt);
        }
        holder.matchTypeTv.setText(matchTypeTxt);
        holder.matchVersionTv.setText(matchVersionTxt);
        holder.matchMapTv.setText(matchMapTxt);
        // Example: 40 joined of 100 gives the label 40/100 and the text Only 60 spots left. Both
        // come from the model captured at bind time, so they change only when the record changes
        // and the card is rebound.
        String joinedOfTotal = model.getMatchJoinedPlayer() + "/" + model.getMatchPlayer();
        String spotsLeftTxt = "Only "+String.valueOf(model.getMatchPlayer()-model.getMatchJoinedPlayer())+" spots left";
        holder.matchSpotsLeftTv.setText(spotsLeftTxt);
        // The progress bar takes floats, so the integer counts are converted through their text
        // form. With 40 joined of 100, the bar gets 40.0 out of a maximum of 100.0, with a floor
        // of 0.0.
        holder.joiningProgressView.setProgress(Float.parseFloat(String.valueOf(model.getMatchJoinedPlayer())));
        holder.joiningProgressView.setMax(Float.parseFloat(String.valueOf(model.getMatchPlayer())));
        holder.joiningProgressView.setMin(0.f);
        holder.joiningProgressView.setAnimating(true);
        holder.joiningProgressView.setAutoAnimate(true);
        // The label on the bar repeats the joined-of-total text built above, for example 40/100.
        holder.joiningProgressView.setLabelText(joinedOfTotal);

        //PrizePool Dropdown Button
        holder.prizePoolDropdownBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = new Dialog(holder.itemView.getContext());
                // requestFeature has to run before setContentView, because Android refuses window
                // feature requests once content has been added. The transparent background lets
                // the layout's own shape show instead of the default dialog frame.
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // The back key closes this dialog; it has no buttons of its own that the code
                // wires up.
                dialog.setCancelable(true);
                dialog.setContentView(R.layout.pool_reward_prizes_layout);
                TextView p1Tv,p2Tv,p3Tv,p4Tv,p5Tv,p6Tv,p7Tv,p8Tv,p9Tv,p10Tv,perKillTv;
                TextView p3Lbl,p4Lbl,p5Lbl,p6Lbl,p7Lbl,p8Lbl,p9Lbl,p10Lbl;

                // The amount views and the rank labels for third to tenth place are looked up
                // separately, so a hidden rank can hide its label as well as its amount.
                p1Tv = dialog.findViewById(R.id.firstPrizeTv);
                p2Tv = dialog.findViewById(R.id.secondPrizeTv);
                p3Tv = dialog.findViewById(R.id.thirdPrizeTv);
                p4Tv = dialog.findViewById(R.id.forthPrizeTv);
                p5Tv = dialog.findViewById(R.id.fifthPrizeTv);
                p6Tv = dialog.findViewById(R.id.sixthPrizeTv);
                p7Tv = dialog.findViewById(R.id.seventhPrizeTv);
                p8Tv = dialog.findViewById(R.id.eighthPrizeTv);
                p9Tv = dialog.findViewById(R.id.ninthPrizeTv);
                p10Tv = dialog.findViewById(R.id.tenthPrizeTv);
                perKillTv = dialog.findViewById(R.id.restPerKillPrizeTv);
                p3Lbl = dialog.findViewById(R.id.p3Tv);
                p4Lbl = dialog.findViewById(R.id.p4Tv);
                p5Lbl = dialog.findViewById(R.id.p5Tv);
                p6Lbl = dialog.findViewById(R.id.p6Tv);
                p7Lbl = dialog.findViewById(R.id.p7Tv);
                p8Lbl = dialog.findViewById(R.id.p8Tv);
                p9Lbl = dialog.findViewById(R.id.p9Tv);
                p10Lbl = dialog.findViewById(R.id.p10Tv);

                // First and second prizes are always displayed as stored; only ranks three to ten
                // can be hidden.
                p1Tv.setText(model.getFirstPrize());
                p2Tv.setText(model.getSecondPrize());
                // A rank whose prize is exactly the text 0 is hidden together with its label, so a
                // match that pays only the top three shows three rows. Any other text, such as 00,
                // is displayed as it is.
                if(model.getThirdPrize().equals("0")){
                    p3Tv.setVisibility(View.GONE);
                    p3Lbl.setVisibility(View.GONE);
                }else {
                    p3Tv.setVisibility(View.VISIBLE);
                    p3Lbl.setVisibility(View.VISIBLE);
                    p3Tv.setText(model.getThirdPrize().toString());
                }
                // The fourth place follows the same exactly-0 rule; the getter name is spelled
                // Forth, as in the model.
                if(model.getForthPrize().equals("0")){
                    p4Tv.setVisibility(View.GONE);
                    p4Lbl.setVisibility(View.GONE);
                }else {
                    p4Tv.setVisibility(View.VISIBLE);
                    p4Lbl.setVisibility(View.VISIBLE);
                    p4Tv.setText(model.getForthPrize().toString());
                }
                if(model.getFifthPrize().equals("0")){
                    p5Tv.setVisibility(View.GONE);
                    p5Lbl.setVisibility(View.GONE);
                }else {
                    p5Tv.setVisibility(View.VISIBLE);
                    p5Lbl.setVisibility(View.VISIBLE);
                    p5Tv.setText(model.getFifthPrize().toString());
                }
                if(model.getSixthPrize().equals("0")){
                    p6Tv.setVisibility(View.GONE);
                    p6Lbl.setVisibility(View.GONE);
                }else {
                    p6Tv.setVisibility(View.VISIBLE);
                    p6Lbl.setVisibility(View.VISIBLE);
                    p6Tv.setText(model.getSixthPrize().toString());
                }
                if(model.getSeventhPrize().equals("0")){
                    p7Tv.setVisibility(View.GONE);
                    p7Lbl.setVisibility(View.GONE);
                }else {
                    p7Tv.setVisibility(View.VISIBLE);
                    p7Lbl.setVisibility(View.VISIBLE);
                    p7Tv.setText(model.getSeventhPrize().toString());
                }
                if(model.getEighthPrize().equals("0")){
                    p8Tv.setVisibility(View.GONE);
                    p8Lbl.setVisibility(View.GONE);
                }else {
                    p8Tv.setVisibility(View.VISIBLE);
                    p8Lbl.setVisibility(View.VISIBLE);
                    p8Tv.setText(model.getEighthPrize().toString());
                }
                if(model.getNinthPrize().equals("0")){
                    p9Tv.setVisibility(View.GONE);
                    p9Lbl.setVisibility(View.GONE);
                }else {
                    p9Tv.setVisibility(View.VISIBLE);
                    p9Lbl.setVisibility(View.VISIBLE);
                    p9Tv.setText(model.getNinthPrize().toString());
                }
                // Tenth is the last ranked prize; anyone below it is covered only by the per-kill
                // amount set next.
                if(model.getTenthPrize().equals("0")){
                    p10Tv.setVisibility(View.GONE);
                    p10Lbl.setVisibility(View.GONE);
                }else {
                    p10Tv.setVisibility(View.VISIBLE);
                    p10Lbl.setVisibility(View.VISIBLE);
                    p10Tv.setText(model.getTenthPrize().toString());
                }
                perKillTv.setText(model.getMatchPerKill());

                // The dialog is shown after every rank has been set or hidden, so it opens already
                // in its final layout.
                dialog.show();

            }
        });

        //Show Card Dialog
        holder.headerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = new Dialog(holder.itemView.getContext());
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setCancelable(true);
                dialog.setContentView(R.layout.card_preview);

                ImageView headerImage = dialog.findViewById(R.id.headerImage_cardPreview);
                TextView cardTitleTv = dialog.findViewById(R.id.cardTitleTv_cardPreview);
                TextView participantsLabelTv = dialog.findViewById(R.id.participantsLabelTv);
                TextView ruleTextLabelTv = dialog.findViewById(R.id.matchRulesLabelTv);
                RecyclerView matchRulesRecyclerView = dialog.findViewById(R.id.recyclerViewForRules_cardPreview);

                // Loads the same image link as the card header into the preview's own image view,
                // with the same placeholder and error drawables and the same catch for
                // request-building errors.
                try {
                    Picasso.get().load(model.getImageLink())
                            .error(R.drawable.not_found)
                            .placeholder(R.drawable.image_loading)
                            .into(headerImage);
                }catch (Exception e){
                }
                // The preview title reuses the text made during the bind, so it shows null text in
                // the same cases the card does.
                cardTitleTv.setText(matchTitleTxt);



                //Match Rules & Participants List
                RecyclerView participantsRecyclerView = dialog.findViewById(R.id.recyclerView_cardPreview);
                // Maps the stored type to its node under UpComingMatches_PUBG: Solo to
                // SoloMatches, Squad to SquadMatches and Duo to DuoMatches. Any other value keeps
                // the starting text Solo, so a type such as Trio would be looked up under a node
                // named Solo.
                String matchTypeTxt = "Solo";
                if(model.getMatchType().equals("Solo")){
                    matchTypeTxt="SoloMatches";
                }else if(model.getMatchType().equals("Squad")){
                    matchTypeTxt="SquadMatches";
                }else if(model.getMatchType().equals("Duo")){
                    matchTypeTxt="DuoMatches";
                }

                // One-time read of the whole match node, used only to learn whether a MatchRules
                // child exists. The result decides whether the rules heading and list are shown at
                // all.
                FirebaseDatabase
                        .getInstance()
                        .getReference("UpComingMatches_PUBG")
                        .child(matchTypeTxt)
                        .child(model.getMatchNumber())
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                // When rules exist, a separate live adapter is attached to the
                                // MatchRules child, so edits to the rules appear while the dialog
                                // stays open.
                                if(snapshot.child("MatchRules").exists()){
                                    ruleTextLabelTv.setVisibility(View.VISIBLE);
                                    matchRulesRecyclerView.setVisibility(View.VISIBLE);
                                    // The callback repeats the type-to-node mapping instead of
                                    // using the outer one; both give the same node for the same
                                    // model.
                                    String matchTypeText = "Solo";
                                    if(model.getMatchType().equals("Solo")){
                                        matchTypeText="SoloMatches";
                                    }else if(model.getMatchType().equals("Squad")){
                                        matchTypeText="SquadMatches";
                                    }else if(model.getMatchType().equals("Duo")){
                                        matchTypeText="DuoMatches";
                                    }
                                    DatabaseReference ref = FirebaseDatabase.getInstance().getReference("UpComingMatches_PUBG").child(matchTypeText).child(model.getMatchNumber()).child("MatchRules");
                                    FirebaseRecyclerOptions<MatchRulesListDataHolder> options = new FirebaseRecyclerOptions.Builder<MatchRulesListDataHolder>()
                                            .setQuery(ref, MatchRulesListDataHolder.class)
                                            .build();
                                    // A new layout manager and adapter are created on each tap,
                                    // because the dialog and its RecyclerView are new each time.
                                    matchRulesRecyclerView.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext()));
                                    MatchRulesListAdapter adapter = new MatchRulesListAdapter(options);
                                    matchRulesRecyclerView.setAdapter(adapter);
                                    // A FirebaseUI adapter shows nothing until startListening is
                                    // called.
                                    adapter.startListening();
                                }else{
                                    // With no rules node, the heading is hidden as well, so the
                                    // dialog does not show an empty section.
                                    ruleTextLabelTv.setVisibility(View.GONE);
                                    matchRulesRecyclerView.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {
                                // A failed read hides the rules section and shows a toast naming
                                // the rules list as the source of the error.
                                ruleTextLabelTv.setVisibility(View.GONE);
                                matchRulesRecyclerView.setVisibility(View.GONE);
                                Toast.makeText(holder.itemView.getContext(), "Something went wrong -- Match Rules Error", Toast.LENGTH_SHORT).show();
                            }
                        });


                // A second, independent one-time read of the same node, this time for the
                // participants list. It may return before or after the rules read, and each
                // callback touches only its own views.
                FirebaseDatabase
                        .getInstance()
                        .getReference("UpComingMatches_PUBG")
                        .child(matchTypeTxt)
                        .child(model.getMatchNumber())
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                // Participants are the entries under MatchJoiningsList, the same
                                // child the joining flow writes to, so a user who has just joined
                                // appears here.
                                if(snapshot.child("MatchJoiningsList").exists()){
                                    participantsLabelTv.setVisibility(View.VISIBLE);
                                    participantsRecyclerView.setVisibility(View.VISIBLE);
                                    String matchTypeText = "Solo";
                                    if(model.getMatchType().equals("Solo")){
                                        matchTypeText="SoloMatches";
                                    }else if(model.getMatchType().equals("Squad")){
                                        matchTypeText="SquadMatches";
                                    }else if(model.getMatchType().equals("Duo")){
                                        matchTypeText="DuoMatches";
                                    }
                                    // Builds a query on the joinings list itself; each entry is
                                    // read as a ParticipantsListDataHolder, so its fields have to
                                    // match what the joining flow stores there.
                                    DatabaseReference ref = FirebaseDatabase.getInstance().getReference("UpComingMatches_PUBG").child(matchTypeText).child(model.getMatchNumber()).child("MatchJoiningsList");
                                    FirebaseRecyclerOptions<ParticipantsListDataHolder> options = new FirebaseRecyclerOptions.Builder<ParticipantsListDataHolder>()
                                            .setQuery(ref, ParticipantsListDataHolder.class)
                                            .build();
                                    participantsRecyclerView.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext()));
                                    ParticipantsListAdapter adapter = new ParticipantsListAdapter(options);
                                    participantsRecyclerView.setAdapter(adapter);
                                    // Listening keeps the participant list live while the dialog
                                    // is open, so joins by other users appear without reopening
                                    // it.
                                    adapter.startListening();
                                }else{
                                    participantsLabelTv.setVisibility(View.GONE);
                                    participantsRecyclerView.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {
                                // A failed read hides the participants section and shows a toast
                                // naming the participants list.
                                participantsLabelTv.setVisibility(View.GONE);
                                participantsRecyclerView.setVisibility(View.GONE);
                                Toast.makeText(holder.itemView.getContext(), "Something went wrong -- Participants List Error", Toast.LENGTH_SHORT).show();
                            }
                        });
                // The dialog opens straight away; both sections fill in or hide when their reads
                // return.
                dialog.show();
            }
        });

        //Displaying Room Id & Password for Particular Account -- Check Joining

            String matchTypeNode = "Solo";
            // accountPref holds the signed-in user's mobileNumber. That number is the key of the
            // user's entry in every match's MatchJoiningsList and of their record under Accounts.
            SharedPreferences accountPref = holder.itemView.getContext().getSharedPreferences("accountPref",MODE_PRIVATE);
            // Same type-to-node mapping as in the preview, with the same Solo fallback; here it
            // chooses which live list decides the join button's state.
            if(model.getMatchType().equals("Solo")){
                matchTypeNode="SoloMatches";
            }else if(model.getMatchType().equals("Squad")){
                matchTypeNode="SquadMatches";
            }else if(model.getMatchType().equals("Duo")){
                matchTypeNode="DuoMatches";
            }
            // Copies the time-over flag into a final local so the listener below can read it. The
            // value is the one computed during this bind.
            final boolean finalIsTimeOverForMatchJoining = isTimeOver[0];
            // A recycled holder may still carry a listener for the match it showed before.
            // Removing it first stops that old list from rewriting this card's button. On a
            // holder's first bind the listener field is null and nothing is removed.
            if(holder.joiningsListener!=null) holder.joiningsRef.removeEventListener(holder.joiningsListener);
            // The reference and the listener are both kept on the holder, so the next bind of this
            // holder can detach exactly this listener.
            holder.joiningsRef = FirebaseDatabase.getInstance().getReference("UpComingMatches_PUBG").child(matchTypeNode).child(model.getMatchNumber()).child("MatchJoiningsList");
            // Unlike the preview reads, this is a live listener. Every change to the joinings
            // list, from any user, reruns the checks below and updates the button.
            holder.joiningsListener = holder.joiningsRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The order of checks sets the priority. A user who is already listed gets Room
                // Details even when the match is full or timed out. Otherwise a past start time
                // gives Time Out before the seat count is looked at. Example: 100 of 100 joined
                // with the user not listed gives Full; 99 of 100 gives Join if the time has not
                // passed.
                if(snapshot.child(accountPref.getString("mobileNumber",null)).exists()){
                        // The button text is its state. The click handler compares against these
                        // exact strings, including the line break in Room\nDetails, so changing a
                        // label here means changing the comparison too.
                        holder.joinBtn.setText("Room\nDetails");
                        holder.joinBtn.setEnabled(true);
                        // The smaller size lets the two-line label fit inside the button.
                        holder.joinBtn.setTextSize(8);
                        holder.joinBtn.setHighlightColor(Color.GRAY);
                    }else if(finalIsTimeOverForMatchJoining){
                        // Time Out disables the button, so no click reaches the handler for a
                        // timed-out match the user has not joined.
                        holder.joinBtn.setText("Time Out");
                        holder.joinBtn.setEnabled(false);
                    }
                    else if(model.getMatchJoinedPlayer()<model.getMatchPlayer()){
                    holder.joinBtn.setText("Join");
                    holder.joinBtn.setEnabled(true);
                }else {
                    // Full is set whenever joined is equal to or above the total, and the button
                    // is disabled.
                    holder.joinBtn.setText("Full");
                    holder.joinBtn.setEnabled(false);
                }
            }

            // Read errors on the live list leave the button with the text it already had.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });




        //Match Joining
        KhalilProgressDialog khalilProgressDialog = new KhalilProgressDialog(holder.itemView.getContext(),"Please Wait...",R.raw.loading2,false);
        // Kept in an array so the anonymous listeners can replace the instance; the Yes handler
        // resets it to FirebaseDatabase.getInstance() before writing.
        final FirebaseDatabase[] firebaseDatabase = {FirebaseDatabase.getInstance()};
        // adsPref holds the switches and the ad unit id that decide which rewarded video, if any,
        // plays before a free match is confirmed.
        SharedPreferences adsPref = holder.itemView.getContext().getSharedPreferences("adsPref",MODE_PRIVATE);
        // Single-slot holders let the callbacks store the loaded ad, the StartApp ad object and
        // the fetched balance. They are shared by all taps on this card until it is bound again.
        RewardedAd[] mRewardedAd = new RewardedAd[1];
        StartAppAd[] startAppAd = {null};
        int[] currentBalance = new int[1];
        // The button's current text picks the action. Join starts the joining flow, Room Details
        // shows the room credentials, and Full disables the button again. Time Out is already
        // disabled, so it does not reach this handler.
        holder.joinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection the user is sent to the internet error screen and nothing
                // else in the handler runs.
                if(!CheckInternetConnection.check(holder.itemView.getContext())) {
                    Toast.makeText(holder.itemView.getContext(), "Internet Error", Toast.LENGTH_SHORT).show();
                    holder.itemView.getContext().startActivity(new Intent(holder.itemView.getContext(), InternetErrorActivity.class));

                }else if(holder.joinBtn.getText().equals("Join")) {

                    // The progress dialog stays up while the account balance is fetched. Each
                    // branch below dismisses it before showing its own dialog.
                    khalilProgressDialog.showProgressDialog();
                    // Reads the user's account once to get the current balance. It is not watched,
                    // so a top-up made after this read counts only on the next tap.
                    firebaseDatabase[0].getReference("Accounts").child(accountPref.getString("mobileNumber",null)).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            // accountBalance is read through its text form and parsed as an int,
                            // so the stored value must be a whole number.
                            currentBalance[0] = Integer.parseInt(snapshot.child("accountBalance").getValue().toString());
                            // A balance equal to the fee is enough. Example: a fee of 20 with a
                            // balance of 20 or 25 goes on to the confirmation path; a balance of
                            // 15 opens the insufficient balance dialog. A free match passes
                            // whenever the balance is zero or more.
                            if(model.getMatchEntryFee() <= currentBalance[0]){
                                // The confirmation dialog is built here but shown later, either
                                // right away or after an ad for free matches. It ignores the back
                                // key, so it closes through No or through those outcomes of the
                                // joining chain that dismiss it.
                                final Dialog confirmMatchDialog = new Dialog(holder.itemView.getContext());
                                confirmMatchDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                                confirmMatchDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                confirmMatchDialog.setCancelable(false);
                                confirmMatchDialog.setContentView(R.layout.confirm_match_joining_dialog);
                                Button yesBtn = confirmMatchDialog.findViewById(R.id.yesBtn_confirmJoiningDialog);
                                Button noBtn = confirmMatchDialog.findViewById(R.id.noBtn_confirmJoiningDialog);
                                // No only closes the confirmation; nothing has been written at
                                // that point, so the user can tap Join again.
                                noBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        confirmMatchDialog.dismiss();
                                    }
                                });
                                // Yes picks the game ID dialog for the match type. The Solo, Squad
                                // and Duo branches run the same chain and differ only in the node
                                // they write under.
                                yesBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Refreshes the shared database handle before the write
                                        // chain starts; every step of the chain below goes through
                                        // this handle.
                                        firebaseDatabase[0] = FirebaseDatabase.getInstance();
                                        if(model.getMatchType().equals("Solo")){
                                            // The game ID dialog can be dismissed with back, which
                                            // drops the join without any write; the confirmation
                                            // dialog stays open behind it.
                                            final Dialog submitGameIDDialog = new Dialog(holder.itemView.getContext());
                                            submitGameIDDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                                            submitGameIDDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                            submitGameIDDialog.setCancelable(true);
                                            submitGameIDDialog.setContentView(R.layout.submit_game_id_dialog);
                                            Button submitGameIDBtn = submitGameIDDialog.findViewById(R.id.submitIDBtn_submitGameIDDialog);
                                            TextInputEditText gameIDnameTb = submitGameIDDialog.findViewById(R.id.gameIDNameTb_submitGameIDDialog);
                                            submitGameIDBtn.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // An empty game ID name stops here with an error on
                                                    // the field; nothing is written.
                                                    if(!gameIDnameTb.getText().toString().isEmpty()) {
                                                        // Disabling and greying the button blocks a second
                                                        // tap while the writes are in flight. The dialog is
                                                        // dismissed when the chain succeeds, so the button
                                                        // is not enabled again on that path.
                                                        submitGameIDBtn.setEnabled(false);
                                                        submitGameIDBtn.setBackgroundColor(Color.GRAY);
                                                        String gameIDNameTxt = gameIDnameTb.getText().toString();
                                                        // First write: stores the user's game ID name and
                                                        // mobile number under MatchJoiningsList, keyed by
                                                        // the mobile number, so repeating it for the same
                                                        // user replaces the entry instead of adding another.
                                                        // This write also fires the card's live listener,
                                                        // which turns the button into Room Details.
                                                        firebaseDatabase[0].getReference("UpComingMatches_PUBG")
                                                                .child("SoloMatches")
                                                                .child(model.getMatchNumber())
                                                                .child("MatchJoiningsList")
                                                                .child(accountPref.getString("mobileNumber",null))
                                                                .setValue(new MatchJoiningDetails(gameIDNameTxt,accountPref.getString("mobileNumber",null)))
                                                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                    @Override
                                                                    public void onComplete(@NonNull Task<Void> task) {
                                                                        // The chain only goes on to charge the fee after the
                                                                        // entry is stored, so a failed entry write costs the
                                                                        // user nothing.
                                                                        if(task.isSuccessful()){
                                                                            // Reads the account once before charging; the fee
                                                                            // write runs inside this read's callback, so it
                                                                            // waits for the read to complete.
                                                                            firebaseDatabase[0].getReference("Accounts")
                                                                                    .child(accountPref.getString("mobileNumber",null))
                                                                                    .addListenerForSingleValueEvent(new ValueEventListener() {
                                                                                        @Override
                                                                                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                                            // ServerValue.increment applies the change on the
                                                                                            // server, adding to whatever balance is stored at
                                                                                            // that moment rather than writing a value computed
                                                                                            // on the device. Example: a fee of 20 sends
                                                                                            // increment(-20) and turns a stored 50 into 30; a
                                                                                            // free match sends increment(0) and leaves the
                                                                                            // balance as it was.
                                                                                            firebaseDatabase[0].getReference("Accounts")
                                                                                                    .child(accountPref.getString("mobileNumber",null))
                                                                                                    .child("accountBalance")
                                                                                                    .setValue(ServerValue.increment(-model.getMatchEntryFee()))
                                                                                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                                        @Override
                                                                                                        public void onComplete(@NonNull Task<Void> task) {
                                                                                                            if(task.isSuccessful()){
                                                                                                                // Reads the match node once; the counter update runs
                                                                                                                // in its callback after the read returns.
                                                                                                                firebaseDatabase[0].getReference("UpComingMatches_PUBG")
                                                                                                                        .child("SoloMatches")
                                                                                                                        .child(model.getMatchNumber())
                                                                                                                        .addListenerForSingleValueEvent(new ValueEventListener() {
                                                                                                                            @Override
                                                                                                                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                                                                                // Adds one to matchJoinedPlayer on the server, so
                                                                                                                                // joins from different devices each count. Example:
                                                                                                                                // a stored 40 becomes 41.
                                                                                                                                firebaseDatabase[0].getReference("UpComingMatches_PUBG")
                                                                                                                                        .child("SoloMatches")
                                                                                                                                        .child(model.getMatchNumber())
                                                                                                                                        .child("matchJoinedPlayer")
                                                                                                                                        .setValue(ServerValue.increment(1))
                                                                                                                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                                                                    @Override
                                                                                                                                    public void onComplete(@NonNull Task<Void> task) {
                                                                                                                                        if(task.isSuccessful()){
                                                                                                                                            // Full success: all three dialogs close and the
                                                                                                                                            // success animation plays. The referral step then
                                                                                                                                            // starts and cannot change the outcome of the join.
                                                                                                                                            khalilProgressDialog.dismissProgressDialog();
                                                                                                                                            submitGameIDDialog.dismiss();
                                                                                                                                            confirmMatchDialog.dismiss();
                                                                                                                                            SuccessDialog.showSuccessDialog(holder.itemView.getContext(),"Match Joined Successfully",R.raw.successful);

                                                                                                                                            //Refer Reward
                                                                                                                                            FirebaseDatabase.getInstance().getReference("Accounts").child(accountPref.getString("mobileNumber",null)).addListenerForSingleValueEvent(new ValueEventListener() {
                                                                                                                                                @Override
                                                                                                                                                public void onDataChange(@NonNull DataSnapshot snapshot) {

                                                                                                                                                    // The referral value is read through toString, so a
                                                                                                                                                    // stored text null marks an account with no
                                                                                                                                                    // referrer.
                                                                                                                                                    String referralNumberTxt = snapshot.child("referralNumber").getValue().toString();
                                                                                                                                                    // Example: a stored referral code without the Refer
                                                                                                                                                    // Reward Paid - prefix qualifies. After payout the
                                                                                                                                                    // same field reads Refer Reward Paid - followed by
                                                                                                                                                    // the code, and later joins skip it.
                                                                                                                                                    if(!referralNumberTxt.equals("null") && !referralNumberTxt.startsWith("Refer Reward Paid - ")) {
                                                                                                                                                        // Reads the whole ReferCodeList node once to turn
                                                                                                                                                        // the code into the referrer's account key.
                                                                                                                                                        FirebaseDatabase.getInstance().getReference("ReferCodeList").addListenerForSingleValueEvent(new ValueEventListener() {
                                                                                                                                                            @Override
                                                                                                                                                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                                                                                                                //Refer Person
                                                                                                                                                                if (snapshot.child(referralNumberTxt).exists()) {
                                                                                                                                                                    // The value stored under the code is the referrer's
                                                                                                                                                                    // mobile number, which is also their key under
                                                                                                                                                                    // Accounts.
                                                                                                                                                                    String referPersonNumber = snapshot.child(referralNumberTxt).getValue().toString();
                                                                                                                                                                    // Reads the referrer's account once; the credit runs
                                                                                                                                                                    // in its callback.
                                                                                                                                                                    FirebaseDatabase.getInstance().getReference("Accounts").child(referPersonNumber).addListenerForSingleValueEvent(new ValueEventListener() {
                                                                                                                                                                        @Override
                                                                                                                                                                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                                                                                                                             // The bonus comes from locally stored app settings
                                                                                                                                                                             // under referralBonus and defaults to 0. With 0 the
                                                                                                                                                                             // rest of the chain still runs and records a zero
                                                                                                                                                                             // payout.
                                                                                                                                                                             int ReferReward = holder.itemView.getContext().getSharedPreferences("appControlPref", MODE_PRIVATE).getInt("referralBonus",0);
                                                                                                                                                                            // Credits the referrer first, through a server-side
                                                                                                                                                                            // increment.
                                                                                                                                                                            FirebaseDatabase.getInstance().getReference("Accounts")
                                                                                                                                                                                    .child(referPersonNumber)
                                                                                                                                                                                    .child("accountBalance")
                                                                                                                                                                                    .setValue(ServerValue.increment(ReferReward))
                                                                                                                                                                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                                                                                                                        @Override
                                                                                                                                                                                        public void onComplete(@NonNull Task<Void> task) {
                                                                                                                                                                                            if(task.isSuccessful()){
                                                                                                                                                                                                // Only after the referrer is credited is the user's
                                                                                                                                                                                                // referral field marked as paid, which is what stops
                                                                                                                                                                                                // later joins from paying again.
                                                                                                                                                                                                FirebaseDatabase.getInstance().getReference("Accounts")
                                                                                                                                                                                                        .child(accountPref.getString("mobileNumber",null))
                                                                                                                                                                                                        .child("referralNumber")
                                                                                                                                                                                                        .setValue("Refer Reward Paid - "+referralNumberTxt)
                                                                                                                                                                                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                                                                                                                                            @Override
                                                                                                                                                                                                            public void onComplete(@NonNull Task<Void> task) {
                                                                                                                                                                                                                if (task.isSuccessful()) {
                                                                                                                                                                                                                    // Records the payout in the referrer's
                                                                                                                                                                                                                    // ReferListHistory under the joining user's number.
                                                                                                                                                                                                                    // Example: a bonus of 10 stores the text 10 Coins
                                                                                                                                                                                                                    // Received.
                                                                                                                                                                                                                    FirebaseDatabase.getInstance().getReference("Accounts")
                                                                                                                                                                                                                            .child(referPersonNumber)
                                                                                                                                                                                                                            .child("ReferListHistory")
                                                                                                                                                                                                                            .child(accountPref.getString("mobileNumber",null))
                                                                                                                                                                                                                            .child("referralReward")
                                                                                                                                                                                                                            .setValue(String.valueOf(ReferReward)+" Coins Received")
                                                                                                                                                                                                                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                                                                                                                                                                @Override
                                                                                                                                                                                                                                public void onComplete(@NonNull Task<Void> task) {
                                                                                                                                                                                                                                    if (task.isSuccessful()) {
                                                                                                                                                                                                                                        // The joining user gets half the bonus by integer
                                                                                                                                                                                                                                        // division: 10 gives 5, 25 gives 12, and 1 gives 0.
                                                                                                                                                                                                                                        int ReferedPersonReward = ReferReward/2;
                                                                                                                                                                                                                                       // Reads the user's account once, then credits the
                                                                                                                                                                                                                                       // half bonus in its callback with a server-side
                                                                                                                                                                                                                                       // increment.
                                                                                                                                                                                                                                       FirebaseDatabase.getInstance().getReference("Accounts").child(accountPref.getString("mobileNumber",null)).addListenerForSingleValueEvent(new ValueEventListener() {
                                                                                                                                                                                                                                           @Override
                                                                                                                                                                                                                                           public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                                                                                                                                                                                               FirebaseDatabase.getInstance().getReference("Accounts").child(accountPref.getString("mobileNumber",null)).child("accountBalance").setValue(ServerValue.increment(ReferedPersonReward)).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                                                                                                                                                                                   @Override
                                                                                                                                                                                                                                                   public void onComplete(@NonNull Task<Void> task) {
                                                                                                                                                                                                                                                       if(task.isSuccessful()) {
                                                                                                                                                                                                                                                           // This long toast is the only notice the user gets
                                                                                                                                                                                                                                                           // of their own referral reward.
                                                                                                                                                                                                                                                           Toast.makeText(holder.itemView.getContext(), "Congratulations ! You have received " + ReferedPersonReward + " Coins as Refer Reward", Toast.LENGTH_LONG).show();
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

                                                                                                                                                // Read errors anywhere in the referral chain end it
                                                                                                                                                // with no message; by then the join itself has
                                                                                                                                                // already gone through.
                                                                                                                                                @Override
                                                                                                                                                public void onCancelled(@NonNull DatabaseError error) {

                                                                                                                                                }
                                                                                                                                            });

                                                                                                                                            //Refer Reward Ends

                                                                                                                                        }else {
                                                                                                                                            // The counter update failed after the entry and the
                                                                                                                                            // fee were written. All three dialogs close, and a
                                                                                                                                            // fixed message is followed by the exception text.
                                                                                                                                            khalilProgressDialog.dismissProgressDialog();
                                                                                                                                            submitGameIDDialog.dismiss();
                                                                                                                                            confirmMatchDialog.dismiss();
                                                                                                                                            Toast.makeText(holder.itemView.getContext(), "Something went Wrong -- Updating Join Player list Error", Toast.LENGTH_SHORT).show();
                                                                                                                                            Toast.makeText(holder.itemView.getContext(), task.getException().toString(), Toast.LENGTH_SHORT).show();
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                });
                                                                                                                            }

                                                                                                                            @Override
                                                                                                                            public void onCancelled(@NonNull DatabaseError error) {
                                                                                                                                // Reading the match node failed, so the counter was
                                                                                                                                // not touched. The dialogs close and the database
                                                                                                                                // error details are shown.
                                                                                                                                khalilProgressDialog.dismissProgressDialog();
                                                                                                                                confirmMatchDialog.dismiss();
                                                                                                                                submitGameIDDialog.dismiss();
                                                                                                                                Toast.makeText(holder.itemView.getContext(), "Something went Wrong -- Updating Join Player list Error", Toast.LENGTH_SHORT).show();
                                                                                                                                Toast.makeText(holder.itemView.getContext(), error.getDetails().toString(), Toast.LENGTH_SHORT).show();
                                                                                                                            }
                                                                                                                        });
                                                                                                            }else {
                                                                                                                // Charging the fee failed, so the entry written
                                                                                                                // first is removed. This keeps a user who did not
                                                                                                                // pay from being listed and seeing Room Details.
                                                                                                                khalilProgressDialog.dismissProgressDialog();
                                                                                                                submitGameIDDialog.dismiss();
                                                                                                                firebaseDatabase[0].getReference("UpComingMatches_PUBG").child("SoloMatches").child(model.getMatchNumber()).child("MatchJoiningsList").child(accountPref.getString("mobileNumber",null)).removeValue();
                                                                                                                confirmMatchDialog.dismiss();
                                                                                                                Toast.makeText(holder.itemView.getContext(), "Something went Wrong -- Match Joining Error", Toast.LENGTH_SHORT).show();
                                                                                                                Toast.makeText(holder.itemView.getContext(), task.getException().toString(), Toast.LENGTH_SHORT).show();
                                                                                                            }
                                                                                                        }
                                                                                                    });
                                                                                        }

                                                                                        @Override
                                                                                        public void onCancelled(@NonNull DatabaseError error) {
                                                                                            // The account read before charging failed. Only the
                                                                                            // progress dialog is dismissed and the error details
                                                                                            // are shown; the confirmation and game ID dialogs
                                                                                            // stay on screen.
                                                                                            khalilProgressDialog.dismissProgressDialog();
                                                                                            Toast.makeText(holder.itemView.getContext(), error.getDetails().toString(), Toast.LENGTH_SHORT).show();
                                                                                        }
                                                                                    });
                                                                        }else {
                                                                            // The entry write failed, so nothing was stored or
                                                                            // charged. The game ID dialog closes but the
                                                                            // confirmation stays, so Yes can be pressed again.
                                                                            khalilProgressDialog.dismissProgressDialog();
                                                                            submitGameIDDialog.dismiss();
                                                                            Toast.makeText(holder.itemView.getContext(), "Something went Wrong -- Match Joining Error", Toast.LENGTH_SHORT).show();
                                                                            Toast.makeText(holder.itemView.getContext(), task.getException().toString(), Toast.LENGTH_SHORT).show();
                                                                        }
                                                                    }
                                                                });
                                                    }else {
                                                        // setError shows the message on the field, and focus
                                                        // returns to it for input.
                                                        gameIDnameTb.setError("Enter Game ID Name");
                                                        gameIDnameTb.requestFocus();
                                                    }
                                                }
                                            });
                                            // The game ID dialog opens on top of the confirmation
                                            // dialog.
                                            submitGameIDDialog.show();
                                        }
                                        else if(model.getMatchType().equals("Squad")){
                                            // Squad matches repeat the Solo chain with every path
                                            // under SquadMatches. The entry still holds one game
                                            // ID name keyed by the user's mobile number.
                                            final Dialog submitGameIDDialog = new Dialog(holder.itemView.getContext());
                                            submitGameIDDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                                            submitGameIDDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                            submitGameIDDialog.setCancelable(true);
                                            submitGameIDDialog.setContentView(R.layout.submit_game_id_dialog);
                                            Button submitGameIDBtn = submitGameIDDialog.findViewById(R.id.submitIDBtn_submitGameIDDialog);
                                            TextInputEditText gameIDnameTb = submitGameIDDialog.findViewById(R.id.gameIDNameTb_submitGameIDDialog);
                                            submitGameIDBtn.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // A blank field stops the Squad flow before any
                                                    // write, exactly as in Solo.
                                                    if(!gameIDnameTb.getText().toString().isEmpty()) {
                                                        submitGameIDBtn.setEnabled(false);
                                                        submitGameIDBtn.setBackgroundColor(Color.GRAY);
                                                        String gameIDNameTxt = gameIDnameTb.getText().toString();
                                                        // The Squad entry goes under SquadMatches, then the
                                                        // match number, then MatchJoiningsList, which is the
                                                        // list a Squad card's live listener watches.
                                                        firebaseDatabase[0].getReference("UpComingMatches_PUBG")
                                                                .child("SquadMatches")
                                                                .child(model.getMatchNumber())
                                                                .child("MatchJoiningsList")
                                                                .child(accountPref.getString("mobileNumber",null))
                                                                .setValue(new MatchJoiningDetails(gameIDNameTxt,accountPref.getString("mobileNumber",null)))
                                                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                    @Override
                                                                    public void onComplete(@NonNull Task<Void> task) {
                                                                        // A stored Squad entry is the condition for charging
                                                                        // the fee.
                                                                        if(task.isSuccessful()){
                                                                            firebaseDatabase[0].getReference("Accounts")
                                                                                    .child(accountPref.getString("mobileNumber",null))
                                                                                    .addListenerForSingleValueEvent(new ValueEventListener() {
                                                                                        @Override
                                                                                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                                            // The Squad fee is charged by the same server-side
                                                                                            // decrement. Example: a fee of 50 on a stored
                                                                                            // balance of 120 leaves 70.
                                                                                            firebaseDatabase[0].getReference("Accounts")
                                                                                                    .child(accountPref.getString("mobileNumber",null))
                                                                                                    .child("accountBalance")
                                                                                                    .setValue(ServerValue.increment(-model.getMatchEntryFee()))
                                                                                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                                        @Override
                                                                                                        public void onComplete(@NonNull Task<Void> task) {
                                                                                                            if(task.isSuccessful()){
                                                                                                                firebaseDatabase[0].getReference("UpComingMatches_PUBG")
                                                                                                                        .child("SquadMatches")
                                                                                                                        .child(model.getMatchNumber())
                                                                                                                        .addListenerForSingleValueEvent(new ValueEventListener() {
                                                                                                                            @Override
                                                                                                                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                                                                                // Each successful Squad join adds exactly one to
                                                                                                                                // matchJoinedPlayer, whatever the team size.
                                                                                                                                firebaseDatabase[0].getReference("UpComingMatches_PUBG")
                                                                                                                                        .child("SquadMatches")
                                                                                                                                        .child(model.getMatchNumber())
                                                                                                                                        .child("matchJoinedPlayer")
                                                                                                                                        .setValue(ServerValue.increment(1))
                                                                                                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                                                            @Override
                                                                                                                            public void onComplete(@NonNull Task<Void> task) {
                                                                                                                                if(task.isSuccessful()){
                                                                                                                                    // On Squad success the three dialogs close in the
                                                                                                                                    // same order as in Solo, then the success animation
                                                                                                                                    // plays.
                                                                                                                                    khalilProgressDialog.dismissProgressDialog();
                                                                                                                                    submitGameIDDialog.dismiss();
                                                                                                                                    confirmMatchDialog.dismiss();
                                                                                                                                    SuccessDialog.showSuccessDialog(holder.itemView.getContext(),"Match Joined Successfully",R.raw.successful);

                                                                                                                                    //Refer Reward
                                                                                                                                    FirebaseDatabase.getInstance().getReference("Accounts").child(accountPref.getString("mobileNumber",null)).addListenerForSingleValueEvent(new ValueEventListener() {
                                                                                                                                        @Override
                                                                                                                                        public void onDataChange(@NonNull DataSnapshot snapshot) {

                                                                                                                                            String referralNumberTxt = snapshot.child("referralNumber").getValue().toString();
                                                                                                                                            // The same two tests decide eligibility here: a
                                                                                                                                            // stored text null or a value that already carries
                                                                                                                                            // the paid prefix skips the payout.
                                                                                                                                            if(!referralNumberTxt.equals("null") && !referralNumberTxt.startsWith("Refer Reward Paid - ")) {
                                                                                                                                                FirebaseDatabase.getInstance().getReference("ReferCodeList").addListenerForSingleValueEvent(new ValueEventListener() {
                                                                                                                                                    @Override
                                                                                                                                                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                                                                                                        //Refer Person
                                                                                                                                                        if (snapshot.child(referralNumberTxt).exists()) {
                                                                                                                                                            // The referrer's key is taken from the code's entry,
                                                                                                                                                            // not from anything the user typed.
                                                                                                                                                            String referPersonNumber = snapshot.child(referralNumberTxt).getValue().toString();
                                                                                                                                                            FirebaseDatabase.getInstance().getReference("Accounts").child(referPersonNumber).addListenerForSingleValueEvent(new ValueEventListener() {
                                                                                                                                                                @Override
                                                                                                                                                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                                                                                                                    // The bonus is read from appControlPref when the
                                                                                                                                                                    // payout runs, so a changed setting affects the next
                                                                                                                                                                    // payout, not earlier ones.
                                                                                                                                                                    int ReferReward = holder.itemView.getContext().getSharedPreferences("appControlPref", MODE_PRIVATE).getInt("referralBonus",0);
                                                                                                                                                                    FirebaseDatabase.getInstance().getReference("Accounts")
                                                                                                                                                                            .child(referPersonNumber)
                                                                                                                                                                            .child("accountBalance")
                                                                                                                                                                            .setValue(ServerValue.increment(ReferReward))
                                                                                                                                                                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                                                                                                                @Override
                                                                                                                                                                                public void onComplete(@NonNull Task<Void> task) {
                                                                                                                                                                                    if(task.isSuccessful()){
                                                                                                                                                                                        // The paid marker keeps the original code after the
                                                                                                                                                                                        // prefix, so the referrer can still be identified
                                                                                                                                                                                        // from the field later.
                                                                                                                                                                                        FirebaseDatabase.getInstance().getReference("Accounts")
                                                                                                                                                                                                .child(accountPref.getString("mobileNumber",null))
                                                                                                                                                                                                .child("referralNumber")
                                                                                                                                                                                                .setValue("Refer Reward Paid - "+referralNumberTxt)
                                                                                                                                                                                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                                                                                                                                    @Override
                                                                                                                                                                                                    public void onComplete(@NonNull Task<Void> task) {
                                                                                                                                                                                                        if (task.isSuccessful()) {
                                                                                                                                                                                                            FirebaseDatabase.getInstance().getReference("Accounts")
                                                                                                                                                                                                                    .child(referPersonNumber)
                                                                                                                                                                                                                    .child("ReferListHistory")
                                                                                                                                                                                                                    .child(accountPref.getString("mobileNumber",null))
                                                                                                                                                                                                                    .child("referralReward")
                                                                                                                                                                                                                    .setValue(String.valueOf(ReferReward)+" Coins Received")
                                                                                                                                                                                                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                                                                                                                                                        @Override
                                                                                                                                                                                                                        public void onComplete(@NonNull Task<Void> task) {
                                                                                                                                                                                                                            if (task.isSuccessful()) {
                                                                                                                                                                                                                                // Example: a bonus of 20 gives the referrer 20 and
                                                                                                                                                                                                                                // this user 10.
                                                                                                                                                                                                                                int ReferedPersonReward = ReferReward/2;
                                                                                                                                                                                                                                FirebaseDatabase.getInstance().getReference("Accounts").child(accountPref.getString("mobileNumber",null)).addListenerForSingleValueEvent(new ValueEventListener() {
                                                                                                                                                                                                                                    @Override
                                                                                                                                                                                                                                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                                                                                                                                                                                        FirebaseDatabase.getInstance().getReference("Accounts").child(accountPref.getString("mobileNumber",null)).child("accountBalance").setValue(ServerValue.increment(ReferedPersonReward)).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                                                                                                                                                                            @Override
                                                                                                                                                                                                                                            public void onComplete(@NonNull Task<Void> task) {
                                                                                                                                                                                                                                                if(task.isSuccessful()) {
                                                                                                                                                                                                                                                    Toast.makeText(holder.itemView.getContext(), "Congratulations ! You have received " + ReferedPersonReward + " Coins as Refer Reward", Toast.LENGTH_LONG).show();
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

                                                                                                                                    //Refer Reward Ends

                                                                                                                                }else {
                                                                                                                                    // The Squad counter update failed after the entry
                                                                                                                                    // and fee were stored; the dialogs close and the
                                                                                                                                    // exception text follows the fixed message.
                                                                                                                                    khalilProgressDialog.dismissProgressDialog();
                                                                                                                                    submitGameIDDialog.dismiss();
                                                                                                                                    confirmMatchDialog.dismiss();
                                                                                                                                    Toast.makeText(holder.itemView.getContext(), "Something went Wrong -- Updating Join Player list Error", Toast.LENGTH_SHORT).show();
                                                                                                                                    Toast.makeText(holder.itemView.getContext(), task.getException().toString(), Toast.LENGTH_SHORT).show();
                                                                                                                                }
                                                                                                                            }
                                                                                                                        });
                                                                                                                            }

                                                                                                                    @Override
                                                                                                                    public void onCancelled(@NonNull DatabaseError error) {
                                                                                                                        // The Squad match read failed before the counter
                                                                                                                        // step; dialogs close and the database error details
                                                                                                                        // are shown.
                                                                                                                        khalilProgressDialog.dismissProgressDialog();
                                                                                                                        confirmMatchDialog.dismiss();
                                                                                                                        submitGameIDDialog.dismiss();
                                                                                                                        Toast.makeText(holder.itemView.getContext(), "Something went Wrong -- Updating Join Player list Error", Toast.LENGTH_SHORT).show();
                                                                                                                        Toast.makeText(holder.itemView.getContext(), error.getDetails().toString(), Toast.LENGTH_SHORT).show();
                                                                                                                    }
                                                                                                                });
                                                                                                            }else {
                                                                                                                khalilProgressDialog.dismissProgressDialog();
                                                                                                                submitGameIDDialog.dismiss();
                                                                                                                // A failed Squad fee write removes the SquadMatches
                                                                                                                // entry, so the user is not left listed without
                                                                                                                // paying.
                                                                                                                firebaseDatabase[0].getReference("UpComingMatches_PUBG").child("SquadMatches").child(model.getMatchNumber()).child("MatchJoiningsList").child(accountPref.getString("mobileNumber",null)).removeValue();
                                                                                                                confirmMatchDialog.dismiss();
                                                                                                                Toast.makeText(holder.itemView.getContext(), "Something went Wrong -- Match Joining Error", Toast.LENGTH_SHORT).show();
                                                                                                                Toast.makeText(holder.itemView.getContext(), task.getException().toString(), Toast.LENGTH_SHORT).show();
                                                                                                            }
                                                                                                        }
                                                                                                    });
                                                                                        }

                                                                                        @Override
                                                                                        public void onCancelled(@NonNull DatabaseError error) {
                                                                                            // The Squad account read failed; as in Solo, only
                                                                                            // the progress dialog is dismissed.
                                                                                            khalilProgressDialog.dismissProgressDialog();
                                                                                            Toast.makeText(holder.itemView.getContext(), error.getDetails().toString(), Toast.LENGTH_SHORT).show();
                                                                                        }
                                                                                    });
                                                                        }else {
                                                                            // The Squad entry write failed, so no fee was taken;
                                                                            // the confirmation stays open for another try.
                                                                            khalilProgressDialog.dismissProgressDialog();
                                                                            submitGameIDDialog.dismiss();
                                                                            Toast.makeText(holder.itemView.getContext(), "Something went Wrong -- Match Joining Error", Toast.LENGTH_SHORT).show();
                                                                            Toast.makeText(holder.itemView.getContext(), task.getException().toString(), Toast.LENGTH_SHORT).show();
                                                                        }
                                                                    }
                                                                });
                                                    }else {
                                                        // An empty Squad game ID name gets the same field
                                                        // error and focus as in Solo.
                                                        gameIDnameTb.setError("Enter Game ID Name");
                                                        gameIDnameTb.requestFocus();
                                                    }
                                                }
                                            });
                                            submitGameIDDialog.show();
                                        }
                                        else if(model.getMatchType().equals("Duo")){
                                            // Duo matches run the same chain under DuoMatches,
                                            // again with a single game ID name per joining user.
                                            final Dialog submitGameIDDialog = new Dialog(holder.itemView.getContext());
                                            submitGameIDDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                                            submitGameIDDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                            submitGameIDDialog.setCancelable(true);
                                            submitGameIDDialog.setContentView(R.layout.submit_game_id_dialog);
                                            Button submitGameIDBtn = submitGameIDDialog.findViewById(R.id.submitIDBtn_submitGameIDDialog);
                                            TextInputEditText gameIDnameTb = submitGameIDDialog.findViewById(R.id.gameIDNameTb_submitGameIDDialog);
                                            submitGameIDBtn.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // The Duo flow needs a non-empty name before
                                                    // anything is written.
                                                    if(!gameIDnameTb.getText().toString().isEmpty()) {
                                                        submitGameIDBtn.setEnabled(false);
                                                        submitGameIDBtn.setBackgroundColor(Color.GRAY);
                                                        String gameIDNameTxt = gameIDnameTb.getText().toString();
                                                        // The Duo entry is keyed by mobile number, which is
                                                        // exactly what the live listener looks up to show
                                                        // Room Details.
                                                        firebaseDatabase[0].getReference("UpComingMatches_PUBG")
                                                                .child("DuoMatches")
                                                                .child(model.getMatchNumber())
                                                                .child("MatchJoiningsList")
                                                                .child(accountPref.getString("mobileNumber",null))
                                                                .setValue(new MatchJoiningDetails(gameIDNameTxt,accountPref.getString("mobileNumber",null)))
                                                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                    @Override
                                                                    public void onComplete(@NonNull Task<Void> task) {
                                                                        if(task.isSuccessful()){
                                                                            firebaseDatabase[0].getReference("Accounts")
                                                                                    .child(accountPref.getString("mobileNumber",null))
                                                                                    .addListenerForSingleValueEvent(new ValueEventListener() {
                                                                                        @Override
                                                                                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                                            // Example: a Duo fee of 10 on a balance of 10 leaves
                                                                                            // 0; the earlier check allowed it because an equal
                                                                                            // balance is enough.
                                                                                            firebaseDatabase[0].getReference("Accounts")
                                                                                                    .child(accountPref.getString("mobileNumber",null))
                                                                                                    .child("accountBalance")
                                                                                                    .setValue(ServerValue.increment(-model.getMatchEntryFee()))
                                                                                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                                        @Override
                                                                                                        public void onComplete(@NonNull Task<Void> task) {
                                                                                                            if(task.isSuccessful()){
                                                                                                                firebaseDatabase[0].getReference("UpComingMatches_PUBG")
                                                                                                                        .child("DuoMatches")
                                                                                                                        .child(model.getMatchNumber())
                                                                                                                        .addListenerForSingleValueEvent(new ValueEventListener() {
                                                                                                                            @Override
                                                                                                                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                                                                                // Example: 9 of 10 becomes 10 of 10, and a card
                                                                                                                                // bound with those counts shows Full to users who
                                                                                                                                // are not listed.
                                                                                                                                firebaseDatabase[0].getReference("UpComingMatches_PUBG")
                                                                                                                                        .child("DuoMatches")
                                                                                                                                        .child(model.getMatchNumber())
                                                                                                                                        .child("matchJoinedPlayer")
                                                                                                                                        .setValue(ServerValue.increment(1))
                                                                                                                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                                                                            @Override
                                                                                                                                            public void onComplete(@NonNull Task<Void> task) {
                                                                                                                                                if(task.isSuccessful()){
                                                                                                                                                    // Duo success closes the dialogs and plays the
                                                                                                                                                    // success animation before the referral check
                                                                                                                                                    // starts.
                                                                                                                                                    khalilProgressDialog.dismissProgressDialog();
                                                                                                                                                    submitGameIDDialog.dismiss();
                                                                                                                                                    confirmMatchDialog.dismiss();
                                                                                                                                                    SuccessDialog.showSuccessDialog(holder.itemView.getContext(),"Match Joined Successfully",R.raw.successful);

                                                                                                                                                    //Refer Reward
                                                                                                                                                    FirebaseDatabase.getInstance().getReference("Accounts").child(accountPref.getString("mobileNumber",null)).addListenerForSingleValueEvent(new ValueEventListener() {
                                                                                                                                                        @Override
                                                                                                                                                        public void onDataChange(@NonNull DataSnapshot snapshot) {

                                                                                                                                                            // The Duo path reads the referral field through
                                                                                                                                                            // toString, the same way as the other types.
                                                                                                                                                            String referralNumberTxt = snapshot.child("referralNumber").getValue().toString();
                                                                                                                                                            if(!referralNumberTxt.equals("null") && !referralNumberTxt.startsWith("Refer Reward Paid - ")) {
                                                                                                                                                                FirebaseDatabase.getInstance().getReference("ReferCodeList").addListenerForSingleValueEvent(new ValueEventListener() {
                                                                                                                                                                    @Override
                                                                                                                                                                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                                                                                                                        //Refer Person
                                                                                                                                                                        if (snapshot.child(referralNumberTxt).exists()) {
                                                                                                                                                                            String referPersonNumber = snapshot.child(referralNumberTxt).getValue().toString();
                                                                                                                                                                            FirebaseDatabase.getInstance().getReference("Accounts").child(referPersonNumber).addListenerForSingleValueEvent(new ValueEventListener() {
                                                                                                                                                                                @Override
                                                                                                                                                                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                                                                                                                                    // The bonus is looked up at the moment of payout,
                                                                                                                                                                                    // with 0 when the setting is absent.
                                                                                                                                                                                    int ReferReward = holder.itemView.getContext().getSharedPreferences("appControlPref", MODE_PRIVATE).getInt("referralBonus",0);
                                                                                                                                                                                    FirebaseDatabase.getInstance().getReference("Accounts")
                                                                                                                                                                                            .child(referPersonNumber)
                                                                                                                                                                                            .child("accountBalance")
                                                                                                                                                                                            .setValue(ServerValue.increment(ReferReward))
                                                                                                                                                                                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                                                                                                                                @Override
                                                                                                                                                                                                public void onComplete(@NonNull Task<Void> task) {
                                                                                                                                                                                                    if(task.isSuccessful()){
                                                                                                                                                                                                        FirebaseDatabase.getInstance().getReference("Accounts")
                                                                                                                                                                                                                .child(accountPref.getString("mobileNumber",null))
                                                                                                                                                                                                                .child("referralNumber")
                                                                                                                                                                                                                .setValue("Refer Reward Paid - "+referralNumberTxt)
                                                                                                                                                                                                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                                                                                                                                                    @Override
                                                                                                                                                                                                                    public void onComplete(@NonNull Task<Void> task) {
                                                                                                                                                                                                                        if (task.isSuccessful()) {
                                                                                                                                                                                                                            FirebaseDatabase.getInstance().getReference("Accounts")
                                                                                                                                                                                                                                    .child(referPersonNumber)
                                                                                                                                                                                                                                    .child("ReferListHistory")
                                                                                                                                                                                                                                    .child(accountPref.getString("mobileNumber",null))
                                                                                                                                                                                                                                    .child("referralReward")
                                                                                                                                                                                                                                    .setValue(String.valueOf(ReferReward)+" Coins Received")
                                                                                                                                                                                                                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                                                                                                                                                                        @Override
                                                                                                                                                                                                                                        public void onComplete(@NonNull Task<Void> task) {
                                                                                                                                                                                                                                            if (task.isSuccessful()) {
                                                                                                                                                                                                                                                // Example: a bonus of 15 pays the referrer 15 and
                                                                                                                                                                                                                                                // this user 7, since integer division drops the
                                                                                                                                                                                                                                                // remainder.
                                                                                                                                                                                                                                                int ReferedPersonReward = ReferReward/2;
                                                                                                                                                                                                                                                FirebaseDatabase.getInstance().getReference("Accounts").child(accountPref.getString("mobileNumber",null)).addListenerForSingleValueEvent(new ValueEventListener() {
                                                                                                                                                                                                                                                    @Override
                                                                                                                                                                                                                                                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                                                                                                                                                                                                        FirebaseDatabase.getInstance().getReference("Accounts").child(accountPref.getString("mobileNumber",null)).child("accountBalance").setValue(ServerValue.increment(ReferedPersonReward)).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                                                                                                                                                                                            @Override
                                                                                                                                                                                                                                                            public void onComplete(@NonNull Task<Void> task) {
                                                                                                                                                                                                                                                                if(task.isSuccessful()) {
                                                                                                                                                                                                                                                                    Toast.makeText(holder.itemView.getContext(), "Congratulations ! You have received " + ReferedPersonReward + " Coins as Refer Reward", Toast.LENGTH_LONG).show();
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

                                                                                                                                                    //Refer Reward Ends

                                                                                                                                                }else {
                                                                                                                                                    // The Duo counter update failed after the entry and
                                                                                                                                                    // fee were stored; dialogs close and the exception
                                                                                                                                                    // text is shown.
                                                                                                                                                    khalilProgressDialog.dismissProgressDialog();
                                                                                                                                                    submitGameIDDialog.dismiss();
                                                                                                                                                    confirmMatchDialog.dismiss();
                                                                                                                                                    Toast.makeText(holder.itemView.getContext(), "Something went Wrong -- Updating Join Player list Error", Toast.LENGTH_SHORT).show();
                                                                                                                                                    Toast.makeText(holder.itemView.getContext(), task.getException().toString(), Toast.LENGTH_SHORT).show();
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        });
                                                                                                                            }

                                                                                                                            @Override
                                                                                                                            public void onCancelled(@NonNull DatabaseError error) {
                                                                                                                                // The Duo match read failed; the counter was not
                                                                                                                                // changed and the error details are shown.
                                                                                                                                khalilProgressDialog.dismissProgressDialog();
                                                                                                                                confirmMatchDialog.dismiss();
                                                                                                                                submitGameIDDialog.dismiss();
                                                                                                                                Toast.makeText(holder.itemView.getContext(), "Something went Wrong -- Updating Join Player list Error", Toast.LENGTH_SHORT).show();
                                                                                                                                Toast.makeText(holder.itemView.getContext(), error.getDetails().toString(), Toast.LENGTH_SHORT).show();
                                                                                                                            }
                                                                                                                        });
                                                                                                            }else {
                                                                                                                khalilProgressDialog.dismissProgressDialog();
                                                                                                                submitGameIDDialog.dismiss();
                                                                                                                // A failed Duo fee write removes the DuoMatches
                                                                                                                // entry written first.
                                                                                                                firebaseDatabase[0].getReference("UpComingMatches_PUBG").child("DuoMatches").child(model.getMatchNumber()).child("MatchJoiningsList").child(accountPref.getString("mobileNumber",null)).removeValue();
                                                                                                                confirmMatchDialog.dismiss();
                                                                                                                Toast.makeText(holder.itemView.getContext(), "Something went Wrong -- Match Joining Error", Toast.LENGTH_SHORT).show();
                                                                                                                Toast.makeText(holder.itemView.getContext(), task.getException().toString(), Toast.LENGTH_SHORT).show();
                                                                                                            }
                                                                                                        }
                                                                                                    });
                                                                                        }

                                                                                        @Override
                                                                                        public void onCancelled(@NonNull DatabaseError error) {
                                                                                            // The Duo account read failed; the progress dialog
                                                                                            // is dismissed and the error details are shown.
                                                                                            khalilProgressDialog.dismissProgressDialog();
                                                                                            Toast.makeText(holder.itemView.getContext(), error.getDetails().toString(), Toast.LENGTH_SHORT).show();
                                                                                        }
                                                                                    });
                                                                        }else {
                                                                            // The Duo entry write failed; nothing was charged,
                                                                            // and the confirmation stays open.
                                                                            khalilProgressDialog.dismissProgressDialog();
                                                                            submitGameIDDialog.dismiss();
                                                                            Toast.makeText(holder.itemView.getContext(), "Something went Wrong -- Match Joining Error", Toast.LENGTH_SHORT).show();
                                                                            Toast.makeText(holder.itemView.getContext(), task.getException().toString(), Toast.LENGTH_SHORT).show();
                                                                        }
                                                                    }
                                                                });
                                                    }else {
                                                        // An empty Duo game ID name is refused with the same
                                                        // field error.
                                                        gameIDnameTb.setError("Enter Game ID Name");
                                                        gameIDnameTb.requestFocus();
                                                    }
                                                }
                                            });
                                            submitGameIDDialog.show();
                                        }else{
                                            // A type other than Solo, Squad or Duo writes nothing;
                                            // a toast is shown and the confirmation stays open.
                                            khalilProgressDialog.dismissProgressDialog();
                                            Toast.makeText(holder.itemView.getContext(), "Something went wrong -- Match Type Error", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });

                                // Free matches go through a rewarded video first when an ad
                                // provider is switched on; paid matches show the confirmation
                                // directly. AdMob is checked before StartApp, so with both
                                // switched on only AdMob runs.
                                if(model.getMatchEntryFee()==0){
                                    khalilProgressDialog.showProgressDialog();
                                    if(adsPref.getBoolean("admobEnabled",false)) {
                                        AdRequest adRequest = new AdRequest.Builder().build();
                                        // The ad unit id comes from adsPref under admobVideoId.
                                        // Loading is asynchronous, and one of the two callbacks
                                        // below ends the progress dialog.
                                        RewardedAd.load(holder.itemView.getContext(), adsPref.getString("admobVideoId",""), adRequest,
                                                new RewardedAdLoadCallback() {
                                                    @Override
                                                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                                                        Log.d("TAG", loadAdError.getMessage());
                                                        mRewardedAd[0] = null;
                                                        khalilProgressDialog.dismissProgressDialog();
                                                        // A failed ad load still opens the confirmation, so
                                                        // a free match stays joinable when no ad is
                                                        // available.
                                                        confirmMatchDialog.show();
                                                    }

                                                    @Override
                                                    public void onAdLoaded(RewardedAd rewardedAd) {
                                                        // The loaded ad is kept in the shared slot and shown
                                                        // at once; it is not stored for a later tap.
                                                        mRewardedAd[0] = rewardedAd;
                                                        Log.d("TAG", "Ad was loaded.");
                                                        khalilProgressDialog.dismissProgressDialog();
                                                        // The confirmation opens only from the earned-reward
                                                        // callback. If the ad is closed before the reward is
                                                        // granted, no dialog opens and the join does not
                                                        // start.
                                                        mRewardedAd[0].show(activity, new OnUserEarnedRewardListener() {
                                                            @Override
                                                            public void onUserEarnedReward(RewardItem rewardItem) {
                                                            confirmMatchDialog.show();
                                                            }
                                                        });
                                                    }
                                                });
                                    }else if(adsPref.getBoolean("startappEnabled",false)){
                                        // StartApp path: a new ad object is created on each tap.
                                        // The confirmation opens when the video completes, when
                                        // the ad is closed, or when it could not be shown, so each
                                        // of these outcomes leads to the confirmation.
                                        khalilProgressDialog.showProgressDialog();
                                        startAppAd[0] = new StartAppAd(holder.itemView.getContext());
                                        // Video completion and closing of the ad can both fire for
                                        // one ad; each calls show on the same dialog object.
                                        startAppAd[0].setVideoListener(new VideoListener() {
                                            @Override
                                            public void onVideoCompleted() {
                                                khalilProgressDialog.dismissProgressDialog();
                                                confirmMatchDialog.show();
                                            }
                                        });
                                        startAppAd[0].showAd(new AdDisplayListener() {
                                            @Override
                                            public void adHidden(Ad ad) {
                                                // Closing the ad opens the confirmation whether or
                                                // not the video was watched to the end.
                                                khalilProgressDialog.dismissProgressDialog();
                                                confirmMatchDialog.show();
                                            }

                                            @Override
                                            public void adDisplayed(Ad ad) {

                                            }

                                            @Override
                                            public void adClicked(Ad ad) {

                                            }

                                            @Override
                                            public void adNotDisplayed(Ad ad) {
                                                // An ad that could not be shown is handled like a
                                                // failed load: the user goes straight to the
                                                // confirmation.
                                                khalilProgressDialog.dismissProgressDialog();
                                                confirmMatchDialog.show();
                                            }
                                        });
                                    }else {
                                        // With no ad provider switched on, a free match is
                                        // confirmed directly, just like a paid one.
                                        khalilProgressDialog.dismissProgressDialog();
                                        confirmMatchDialog.show();
                                    }
                                }else {
                                    // Paid matches skip the ads entirely; the fee itself is
                                    // charged later in the chain.
                                    khalilProgressDialog.dismissProgressDialog();
                                    confirmMatchDialog.show();
                                }
                            }else {
                                // The balance is below the fee: the progress dialog closes and a
                                // dialog offers a deposit.
                                khalilProgressDialog.dismissProgressDialog();
                                final Dialog dialog = new Dialog(holder.itemView.getContext());
                                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                dialog.setCancelable(true);
                                dialog.setContentView(R.layout.insufficient_balance_dialog);
                                Button depositBtn = dialog.findViewById(R.id.depositCoinsBtn_insufficientBalanceDialog);
                                // Deposit opens the wallet screen; the insufficient balance dialog
                                // stays open behind it.
                                depositBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        holder.itemView.getContext().startActivity(new Intent(holder.itemView.getContext(), WalletActivity.class));
                                    }
                                });
                                dialog.show();
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {
                            // The balance read failed, so no dialog opens; the button keeps its
                            // Join text, so another tap starts over.
                            khalilProgressDialog.dismissProgressDialog();
                            Toast.makeText(holder.itemView.getContext(), "Something went wrong -- Balance Details Error", Toast.LENGTH_SHORT).show();
                        }
                    });

                }else if(holder.joinBtn.getText().toString().equals("Room\nDetails")){
                    // The room credentials come from the model captured at bind time; a changed
                    // room id or password shows only after the card is bound again.
                    Dialog dialog = new Dialog(holder.itemView.getContext());
                    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setCancelable(true);
                    dialog.setContentView(R.layout.match_room_details_dialog);
                    TextView roomIdTv = dialog.findViewById(R.id.roomID_roomDetailsDialog);
                    TextView roomPasswordTv = dialog.findViewById(R.id.roomPassword_roomDetailsDialog);
                    // The leading spaces are part of the displayed text.
                    roomIdTv.setText("  Room ID: "+model.getMatchRoomId());
                    roomPasswordTv.setText("  Room Password: "+model.getMatchRoomPassword());
                    dialog.show();
                }else if(holder.joinBtn.getText().toString().equals("Full")){
                    // Disables the button if it was still enabled while showing Full.
                    holder.joinBtn.setEnabled(false);
                }
            }
        });
        //Match Joining End
    }

    /**
     * Inflates the card layout without attaching it to the parent, since RecyclerView adds item
     * views itself.
     */
    @NonNull
    @Override
    public UpcomingMatchesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new UpcomingMatchesViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.upcoming_match_item_layout,parent,false));
    }

    /**
     * Caches the card's views once per holder so binds do not repeat findViewById, and carries the
     * live joinings listener from one bind to the next.
     */
    public class UpcomingMatchesViewHolder extends RecyclerView.ViewHolder{
        TextView matchTitleTv,matchDateTv,matchPrizePoolTv,matchPerKillTv
                ,matchEntryFeeTv,matchMapTv,matchTypeTv,matchVersionTv,matchSpotsLeftTv;
        ImageView headerImage;
        ProgressView joiningProgressView;
        Button joinBtn;
        LinearLayout prizePoolDropdownBtn;
        CountdownView countdownView;
        /**
         * The reference and listener of the live MatchJoiningsList watch for the match this holder
         * last showed. Both stay null until the first bind.
         */
        DatabaseReference joiningsRef;
        ValueEventListener joiningsListener;
        public UpcomingMatchesViewHolder(@NonNull View itemView) {
            super(itemView);

            // Every id here belongs to upcoming_match_item_layout; the bind code uses each of
            // these fields, so the layout has to keep them all.
            matchTitleTv=itemView.findViewById(R.id.matchTitleTv_upcomingMatchItemCard);
            matchDateTv=itemView.findViewById(R.id.matchDateTv_upcomingMatchItemCard);
            matchPrizePoolTv=itemView.findViewById(R.id.matchPrizePoolTv_upcomingMatchItemCard);
            matchPerKillTv=itemView.findViewById(R.id.perKillTv_upcomingMatchItemCard);
            matchEntryFeeTv=itemView.findViewById(R.id.entryFeeTv_upcomingMatchItemCard);
            matchMapTv=itemView.findViewById(R.id.matchMapTv_upcomingMatchItemCard);
            matchTypeTv=itemView.findViewById(R.id.matchTypeTv_upcomingMatchItemCard);
            matchVersionTv=itemView.findViewById(R.id.matchVersionTv_upcomingMatchItemCard);
            matchSpotsLeftTv=itemView.findViewById(R.id.matchSpotsLeftTv_upcomingMatchItemCard);
            headerImage=itemView.findViewById(R.id.headerImage_upcomingMatchItemCard);
            joiningProgressView=itemView.findViewById(R.id.joiningsProgressView_upcomingMatchItemCard);
            joinBtn=itemView.findViewById(R.id.matchJoinBtn_upcomingMatchItemCard);
            prizePoolDropdownBtn=itemView.findViewById(R.id.prizePoolDropdownBtn);
            countdownView=itemView.findViewById(R.id.timeCountDownView);
        }
    }
}
