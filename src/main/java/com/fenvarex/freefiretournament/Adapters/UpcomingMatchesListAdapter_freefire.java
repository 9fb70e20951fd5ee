/*
 * Binds each upcoming match from a Firebase-backed list to a card and runs the whole join flow
 * from that card. onBindViewHolder fills the card from the model and starts a countdown to the
 * match time. It also attaches a live listener on the match's joinings list, and that listener
 * sets the join button's text; the click handler then branches on that text. Joining reads the
 * account balance, may put a rewarded ad in front of free matches, and asks for confirmation and a
 * game ID. It then chains Realtime Database writes: add the joining entry, take the fee, count the
 * player and pay any pending referral bonus, each started only from the previous write's
 * completion callback.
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
import android.view.animation.Animation;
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
 * RecyclerView adapter fed by a FirebaseRecyclerAdapter query of UpComingMatchesDataHolder models.
 * Every row gets its own click listeners, dialogs and database listeners, created inside
 * onBindViewHolder. Because rows are recycled, onBindViewHolder must detach the row's previous
 * joinings listener before it attaches a new one. The rest of the per-row state lives in local
 * variables that the anonymous callbacks capture.
 */
public class UpcomingMatchesListAdapter_freefire extends FirebaseRecyclerAdapter<UpComingMatchesDataHolder, UpcomingMatchesListAdapter_freefire.UpcomingMatchesViewHolder> {

    /**
     * Host activity passed in by the caller. The rewarded-ad show call needs an Activity rather
     * than a plain Context, and that call is the only place this field is read.
     */
    Activity activity;
    int cardCount = 0;
    /**
     * The options carry the database query and the model class that the parent adapter uses to
     * turn each child snapshot into an UpComingMatchesDataHolder. The activity is kept for the
     * rewarded-ad step of a free-match join.
     */
    public UpcomingMatchesListAdapter_freefire(@NonNull FirebaseRecyclerOptions<UpComingMatchesDataHolder> options, Activity activity) {
        super(options);
        this.activity = activity;
    }


    /**
     * Called by the Firebase adapter for each visible row with the model already parsed from its
     * snapshot. It fills the static text first, then wires three interactions: prize breakdown,
     * match preview and join. Finally it keeps a live listener that decides what the join button
     * offers. The values captured here are fixed for this bind, and a later change to the match
     * node only shows up when the adapter rebinds the row.
     */
    @Override
    protected void onBindViewHolder(@NonNull UpcomingMatchesViewHolder holder, int position, @NonNull UpComingMatchesDataHolder model) {

        // String.valueOf turns each model field into display text. Numeric fields such as the
        // entry fee, per-kill reward and prize pool become plain digits here, with no currency or
        // formatting added.
        String matchTitleTxt = String.valueOf(model.getMatchTitle());
        String matchDate = String.valueOf(model.getMatchDate());
        String matchPrizePool = String.valueOf(model.getMatchPrizePool());
        String matchPerKill = String.valueOf(model.getMatchPerKill());
        String matchEntryFee = String.valueOf(model.getMatchEntryFee());
        String matchType = String.valueOf(model.getMatchType());
        String matchVersion = String.valueOf(model.getMatchVersion());
        String matchMap = String.valueOf(model.getMatchMap());


        // The slide-in animation is loaded and started on every bind. A recycled row scrolling
        // back into view therefore animates again, not only rows shown for the first time.
        Animation animation = AnimationUtils.loadAnimation(holder.itemView.getContext(),R.anim.bottom_to_top_anim);
        holder.itemView.startAnimation(animation);

        // Marks whether the match start time has already passed. It stays false whenever the
        // countdown value cannot be parsed, so a bad or missing date leaves joining open rather
        // than closed.
        boolean ifTimeOver = false;

        // The outer catch covers any runtime exception beyond ParseException thrown while reading
        // or parsing the countdown value. In that case the flag is forced back to false, so an
        // unreadable date never blocks the join button.
        try {
            String dateInput = model.getCountDownDate();
            // The countdown value must be day-month-year followed by a 24-hour time with seconds.
            // SimpleDateFormat built without a zone or locale interprets the text in the device's
            // default time zone, so the same stored string can mean different instants on devices
            // set to different zones.
            String pattern = "dd-MM-yyyy HH:mm:ss";
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            // Captures "now" once, so the remaining time and the time-over check below compare
            // against the same instant.
            Date currentLocalTime = new Date();

            try {
                // Parse the input string to a Date object
                Date date = format.parse(dateInput);

                long currentTime = currentLocalTime.getTime();
                // Milliseconds left until the match. For example, a start time ninety seconds
                // ahead of now gives 90000. A start time already past gives a negative number, and
                // the check below also marks that case as time over.
                long timeDifference = date.getTime() - currentTime;

                // Starts the card's countdown from the remaining milliseconds. The countdown runs
                // on the device clock from this moment and is restarted from a fresh difference on
                // each rebind.
                holder.countdownView.start(timeDifference);

                // Check if the date is before the current time
                if (date.compareTo(currentLocalTime) < 0) {
                    ifTimeOver = true;
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        catch (Exception e)
        {
            ifTimeOver = false;
        }
        // Copy into a final local because the anonymous joinings listener below reads it, and Java
        // only lets inner classes capture effectively final locals.
        final boolean finalIsTimeOverForMatchJoining = ifTimeOver;

        try
        {
            // Picasso loads the header image asynchronously, showing the loading drawable
            // meanwhile and the not-found drawable if the load fails. The surrounding catch only
            // absorbs exceptions thrown synchronously by building the request, such as from an
            // unusable image link, and leaves the image view untouched in that case.
            Picasso.get().load(model.getImageLink()).error(R.drawable.not_found).placeholder(R.drawable.image_loading).into(holder.headerImage);
        }
        catch (Exception e)
        {
        }

        holder.matchTitleTv.setText(matchTitleTxt);
        holder.matchDateTv.setText(matchDate);
        holder.matchPrizePoolTv.setText(matchPrizePool);
        holder.matchPerKillTv.setText(matchPerKill);
        // An entry fee of exactly zero is shown as "Free" instead of the number. The same zero
        // test later decides whether the rewarded-ad step runs before the confirmation dialog.
        if(model.getMatchEntryFee() == 0)
        {
            holder.matchEntryFeeTv.setText("Free");
        }
        else {
            holder.matchEntryFeeTv.setText(matchEntryFee);
        }
        holder.matchTypeTv.setText(matchType);
        holder.matchVersionTv.setText(matchVersion);
        holder.matchMapTv.setText(matchMap);

        // Example: with 48 player slots and 30 joined, the progress label reads "30/48" and the
        // spots line reads "Only 18 spots left". Both values come from the model as bound, not
        // from the live listener.
        String progressLabel = model.getMatchJoinedPlayer() + "/" + model.getMatchPlayer();
        String spotLeftLabel = "Only " + (model.getMatchPlayer() - model.getMatchJoinedPlayer()) + " spots left";

        holder.matchSpotsLeftTv.setText(spotLeftLabel);

        // The progress bar works in floats, so the joined and total counts are converted through
        // their string form. The bar then shows joined players against the total, from a minimum
        // of zero, e.g. 30 of 48 fills a little under two thirds.
        holder.joiningProgressView.setProgress(Float.parseFloat(String.valueOf(model.getMatchJoinedPlayer())));
        holder.joiningProgressView.setMax(Float.parseFloat(String.valueOf(model.getMatchPlayer())));
        holder.joiningProgressView.setMin(0);
        // Animation is turned on so the bar animates toward the progress value whenever the row is
        // bound, with the "joined/total" text as its label.
        holder.joiningProgressView.setAnimating(true);
        holder.joiningProgressView.setAutoAnimate(true);
        holder.joiningProgressView.setLabelText(progressLabel);


        // Tapping the prize-pool row builds a fresh dialog each time listing the ranked prizes
        // from the model. Nothing is cached between taps, so every open reflects the model
        // captured at the last bind.
        holder.prizePoolDropdownBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dialog prizePoolDialog;
                prizePoolDialog = new Dialog(holder.itemView.getContext());
                // The no-title feature has to be requested before setContentView is called,
                // because Android rejects requestFeature once content has been set. The
                // transparent background lets the layout's own shape show through.
                prizePoolDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                prizePoolDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                prizePoolDialog.setCancelable(true);
                prizePoolDialog.setContentView(R.layout.pool_reward_prizes_layout);

                // One text view per rank from first to tenth, plus one for the per-kill reward
                // paid to everyone else. Ranks three to ten each come with a label view that is
                // hidden together with its value.
                TextView firstPrize, secondPrize, thirdPrize, forthPrize, fifthPrize, sixthPrize, seventhPrize, eighthPrize,
                        ninthPrize, tenthPrize, restPerKillPrize;

                TextView p3Label, p4Label, p5Label, p6Label, p7Label, p8Label, p9Label, p10Label;

                firstPrize = prizePoolDialog.findViewById(R.id.firstPrizeTv);
                secondPrize = prizePoolDialog.findViewById(R.id.secondPrizeTv);
                thirdPrize = prizePoolDialog.findViewById(R.id.thirdPrizeTv);
                forthPrize = prizePoolDialog.findViewById(R.id.forthPrizeTv);
                fifthPrize = prizePoolDialog.findViewById(R.id.fifthPrizeTv);
                sixthPrize = prizePoolDialog.findViewById(R.id.sixthPrizeTv);
                seventhPrize = prizePoolDialog.findViewById(R.id.seventhPrizeTv);
                eighthPrize = prizePoolDialog.findViewById(R.id.eighthPrizeTv);
                ninthPrize = prizePoolDialog.findViewById(R.id.ninthPrizeTv);
                tenthPrize = prizePoolDialog.findViewById(R.id.tenthPrizeTv);

                restPerKillPrize = prizePoolDialog.findViewById(R.id.restPerKillPrizeTv);

                p3Label = prizePoolDialog.findViewById(R.id.p3Tv);
                p4Label = prizePoolDialog.findViewById(R.id.p4Tv);
                p5Label = prizePoolDialog.findViewById(R.id.p5Tv);
                p6Label = prizePoolDialog.findViewById(R.id.p6Tv);
                p7Label = prizePoolDialog.findViewById(R.id.p7Tv);
                p8Label = prizePoolDialog.findViewById(R.id.p8Tv);
                p9Label = prizePoolDialog.findViewById(R.id.p9Tv);
                p10Label = prizePoolDialog.findViewById(R.id.p10Tv);

                //Setup Texts
                firstPrize.setText(model.getFirstPrize());
                secondPrize.setText(model.getSecondPrize());

                // A rank whose prize text is exactly "0" is hidden along with its label. The
                // comparison is on text, so a value such as "00" or an empty string would still be
                // displayed. Each later rank repeats the same rule independently, so a gap is
                // possible, e.g. fifth hidden while sixth is shown.
                if (model.getThirdPrize().equals("0")) {
                    thirdPrize.setVisibility(View.GONE);
                    p3Label.setVisibility(View.GONE);
                } else {
                    thirdPrize.setVisibility(View.VISIBLE);
                    p3Label.setVisibility(View.VISIBLE);
                    thirdPrize.setText(model.getThirdPrize().toString());
                }
                // Fourth rank uses the same "0"-means-hidden rule as the third, and sets its
                // label's visibility the same way.
                if (model.getForthPrize().equals("0")) {
                    forthPrize.setVisibility(View.GONE);
                    p4Label.setVisibility(View.GONE);
                } else {
                    forthPrize.setVisibility(View.VISIBLE);
                    p4Label.setVisibility(View.VISIBLE);
                    forthPrize.setText(model.getForthPrize().toString());
                }
                // Fifth rank follows the same rule. Visibility is set in both branches because the
                // dialog is freshly inflated, which keeps each rank's state explicit rather than
                // relying on layout defaults.
                if (model.getFifthPrize().equals("0")) {
                    fifthPrize.setVisibility(View.GONE);
                    p5Label.setVisibility(View.GONE);
                } else {
                    fifthPrize.setVisibility(View.VISIBLE);
                    p5Label.setVisibility(View.VISIBLE);
                    fifthPrize.setText(model.getFifthPrize().toString());
                }
                // Sixth rank follows the same rule as the ranks above.
                if (model.getSixthPrize().equals("0")) {
                    sixthPrize.setVisibility(View.GONE);
                    p6Label.setVisibility(View.GONE);
                } else {
                    sixthPrize.setVisibility(View.VISIBLE);
                    p6Label.setVisibility(View.VISIBLE);
                    sixthPrize.setText(model.getSixthPrize().toString());
                }
                // Seventh rank follows the same rule as the ranks above.
                if (model.getSeventhPrize().equals("0")) {
                    seventhPrize.setVisibility(View.GONE);
                    p7Label.setVisibility(View.GONE);
                } else {
                    seventhPrize.setVisibility(View.VISIBLE);
                    p7Label.setVisibility(View.VISIBLE);
                    seventhPrize.setText(model.getSeventhPrize().toString());
                }
                // Eighth rank follows the same rule as the ranks above.
                if (model.getEighthPrize().equals("0")) {
                    eighthPrize.setVisibility(View.GONE);
                    p8Label.setVisibility(View.GONE);
                } else {
                    eighthPrize.setVisibility(View.VISIBLE);
                    p8Label.setVisibility(View.VISIBLE);
                    eighthPrize.setText(model.getEighthPrize().toString());
                }
                // Ninth rank follows the same rule as the ranks above.
                if (model.getNinthPrize().equals("0")) {
                    ninthPrize.setVisibility(View.GONE);
                    p9Label.setVisibility(View.GONE);
                } else {
                    ninthPrize.setVisibility(View.VISIBLE);
                    p9Label.setVisibility(View.VISIBLE);
                    ninthPrize.setText(model.getNinthPrize().toString());
                }
                // Tenth rank is the last one checked; anything beyond tenth place is covered only
                // by the per-kill line.
                if (model.getTenthPrize().equals("0")) {
                    tenthPrize.setVisibility(View.GONE);
                    p10Label.setVisibility(View.GONE);
                } else {
                    tenthPrize.setVisibility(View.VISIBLE);
                    p10Label.setVisibility(View.VISIBLE);
                    tenthPrize.setText(model.getTenthPrize().toString());
                }
                // The rest line shows the per-kill reward text, and the dialog is shown only after
                // every rank has been filled and its visibility set.
                restPerKillPrize.setText(model.getMatchPerKill());
                prizePoolDialog.show();
            }
        });

        // Tapping the header image opens a preview dialog with the same image and title. It also
        // holds two lists, match rules and participants, each filled only if its child node exists
        // under the match in the database.
        holder.headerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dialog matchPreviewDialog;
                matchPreviewDialog = new Dialog(holder.itemView.getContext());
                matchPreviewDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                matchPreviewDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                matchPreviewDialog.setCancelable(true);
                matchPreviewDialog.setContentView(R.layout.card_preview);

                ImageView headerImageView;
                headerImageView = matchPreviewDialog.findViewById(R.id.headerImage_cardPreview);

                TextView cardTitleTv;
                cardTitleTv = matchPreviewDialog.findViewById(R.id.cardTitleTv_cardPreview);

                TextView participantsLabelTv, ruleTextLabelTv;
                participantsLabelTv = matchPreviewDialog.findViewById(R.id.participantsLabelTv);
                ruleTextLabelTv = matchPreviewDialog.findViewById(R.id.matchRulesLabelTv);

                RecyclerView matchRulesRecyclerView;
                matchRulesRecyclerView = matchPreviewDialog.findViewById(R.id.recyclerViewForRules_cardPreview);

                // Same Picasso chain as the card header, but targeting the preview's image view.
                // Synchronous failures are absorbed and leave the preview image empty.
                try {
                    Picasso.get().load(model.getImageLink()).error(R.drawable.not_found).placeholder(R.drawable.image_loading).into(headerImageView);
                } catch (Exception e) {
                }

                cardTitleTv.setText(matchTitleTxt);

                RecyclerView participantsRecyclerView;
                participantsRecyclerView = matchPreviewDialog.findViewById(R.id.recyclerView_cardPreview);

                // Chooses the database child under which this match type is stored: Solo, Squad
                // and Duo map to SoloMatches, SquadMatches and DuoMatches. Any other type text
                // maps to the node name Solo. The same mapping is written out again further down
                // in this method, so a new match type has to be added in every copy.
                String matchNodeString;
                if (model.getMatchType().equals("Solo")) {
                    matchNodeString = "SoloMatches";
                } else if (model.getMatchType().equals("Squad")) {
                    matchNodeString = "SquadMatches";
                } else if (model.getMatchType().equals("Duo")) {
                    matchNodeString = "DuoMatches";
                } else {
                    matchNodeString = "Solo";
                }

                // One-time read of the whole match node, used only to check whether a MatchRules
                // child exists. The rules label and list are hidden when it is absent, so an empty
                // rules section never shows.
                FirebaseDatabase.getInstance().getReference("UpComingMatches_FreeFire").child(matchNodeString).child(model.getMatchNumber())
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                if (snapshot.child("MatchRules").exists()) {

                                    ruleTextLabelTv.setVisibility(View.VISIBLE);
                                    matchRulesRecyclerView.setVisibility(View.VISIBLE);


                                    // The node name is derived again inside the callback with the
                                    // same mapping as above, so this copy must be kept in step
                                    // with the outer one.
                                    String matchNodeString;
                                    if (model.getMatchType().equals("Solo")) {
                                        matchNodeString = "SoloMatches";
                                    } else if (model.getMatchType().equals("Squad")) {
                                        matchNodeString = "SquadMatches";
                                    } else if (model.getMatchType().equals("Duo")) {
                                        matchNodeString = "DuoMatches";
                                    } else {
                                        matchNodeString = "Solo";
                                    }
                                    // Points a FirebaseRecyclerAdapter at the MatchRules child so
                                    // every rule entry becomes one row, parsed as
                                    // MatchRulesListDataHolder.
                                    DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("UpComingMatches_FreeFire")
                                            .child(matchNodeString)
                                            .child(model.getMatchNumber()).child("MatchRules");

                                    FirebaseRecyclerOptions<MatchRulesListDataHolder> options = new FirebaseRecyclerOptions.Builder<MatchRulesListDataHolder>().
                                            setQuery(databaseReference, MatchRulesListDataHolder.class).build();

                                    // The layout manager has to be set before rows can be laid
                                    // out. startListening is what makes a FirebaseRecyclerAdapter
                                    // attach its query and begin receiving rule entries; without
                                    // it the list stays empty.
                                    matchRulesRecyclerView.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext()));
                                    MatchRulesListAdapter matchRulesListAdapter = new MatchRulesListAdapter(options);
                                    matchRulesRecyclerView.setAdapter(matchRulesListAdapter);
                                    matchRulesListAdapter.startListening();


                                } else {
                                    // No MatchRules child means the rules label and list are both
                                    // hidden rather than shown empty.
                                    ruleTextLabelTv.setVisibility(View.GONE);
                                    matchRulesRecyclerView.setVisibility(View.GONE);
                                }

                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {
                                // A cancelled read, for example when database rules deny access,
                                // hides the rules section and shows a short error toast naming the
                                // rules list.
                                ruleTextLabelTv.setVisibility(View.GONE);
                                matchRulesRecyclerView.setVisibility(View.GONE);

                                Toast.makeText(holder.itemView.getContext(), "Something went wrong -- Match Rules Error", Toast.LENGTH_SHORT).show();
                            }
                        });

                // A second, independent one-time read of the same match node checks for a
                // MatchJoiningsList child. This read and the rules read run concurrently and may
                // complete in either order; each only touches its own views.
                FirebaseDatabase.getInstance().getReference("UpComingMatches_FreeFire").child(matchNodeString).child(model.getMatchNumber()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.child("MatchJoiningsList").exists()) {

                            participantsLabelTv.setVisibility(View.VISIBLE);
                            participantsRecyclerView.setVisibility(View.VISIBLE);

                            // Same type-to-node mapping again, used to build the path to the
                            // participants list.
                            String matchNodeString;
                            if (model.getMatchType().equals("Solo")) {
                                matchNodeString = "SoloMatches";
                            } else if (model.getMatchType().equals("Squad")) {
                                matchNodeString = "SquadMatches";
                            } else if (model.getMatchType().equals("Duo")) {
                                matchNodeString = "DuoMatches";
                            } else {
                                matchNodeString = "Solo";
                            }
                            // Each child under MatchJoiningsList becomes one participant row,
                            // parsed as ParticipantsListDataHolder. The join flow writes these
                            // entries keyed by the player's mobile number.
                            DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("UpComingMatches_FreeFire")
                                    .child(matchNodeString)
                                    .child(model.getMatchNumber()).child("MatchJoiningsList");

                            FirebaseRecyclerOptions<ParticipantsListDataHolder> options = new FirebaseRecyclerOptions.Builder<ParticipantsListDataHolder>().
                                    setQuery(databaseReference, ParticipantsListDataHolder.class).build();

                            // Same set-up as the rules list: layout manager, adapter, then
                            // startListening so participant entries stream into the list.
                            participantsRecyclerView.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext()));
                            ParticipantsListAdapter participantsListAdapter = new ParticipantsListAdapter(options);
                            participantsRecyclerView.setAdapter(participantsListAdapter);
                            participantsListAdapter.startListening();

                        } else {
                            // With no joinings yet, the participants label and list are hidden.
                            participantsLabelTv.setVisibility(View.GONE);
                            participantsRecyclerView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        // On a cancelled read the participants section is hidden and a toast names
                        // the participants list as the failing part.
                        participantsLabelTv.setVisibility(View.GONE);
                        participantsRecyclerView.setVisibility(View.GONE);

                        Toast.makeText(holder.itemView.getContext(), "Something went wrong -- Participants List Error", Toast.LENGTH_SHORT).show();
                    }
                });

                // The preview is shown at once. The rules and participants sections appear or
                // disappear later, whenever their reads complete.
                matchPreviewDialog.show();
            }
        });

        // A recycled holder may still carry a live listener on the previous match's joinings list.
        // It is removed first, so the old match's updates cannot overwrite this row's join button.
        // The listener and reference are always assigned together below, so a non-null listener
        // implies a usable reference.
        if (holder.joiningsListener != null) holder.joiningsRef.removeEventListener(holder.joiningsListener);
        // Same type-to-node mapping, written as a chained conditional, pointing at this match's
        // MatchJoiningsList. The reference is stored on the holder so the next bind can detach
        // from it.
        holder.joiningsRef = FirebaseDatabase.getInstance().getReference("UpComingMatches_FreeFire").
                child((model.getMatchType().equals("Solo")) ? "SoloMatches" : (model.getMatchType().equals("Squad")) ? "SquadMatches" :
                        (model.getMatchType().equals("Duo")) ? "DuoMatches" : "Solo")
                .child(model.getMatchNumber()).child("MatchJoiningsList");
        // Continuous listener that fires once with the current joinings and again on every change.
        // It alone sets the join button's text. The click handler later dispatches on that exact
        // text, so "Join", "Room\nDetails" and "Full" must match in both places.
        holder.joiningsListener = holder.joiningsRef
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        SharedPreferences accountPref;
                        // The signed-in user's mobile number from the accountPref preferences is
                        // the key under which their joining entry is stored. The lookup depends on
                        // that preference having been saved earlier.
                        accountPref = holder.itemView.getContext().getSharedPreferences("accountPref", Context.MODE_PRIVATE);

                        // An entry under the user's number means they have already joined. The
                        // button then offers room details regardless of time or capacity, in two
                        // lines at size 8 (scaled pixels, the TextView default unit) so the longer
                        // text fits.
                        if (snapshot.child(accountPref.getString("mobileNumber", null)).exists()) {
                            holder.joinBtn.setText("Room\nDetails");
                            holder.joinBtn.setEnabled(true);
                            holder.joinBtn.setTextSize(8);
                            holder.joinBtn.setHighlightColor(Color.GRAY);
                        } else {
                            // Not yet joined and past the start time: the button reads "Time Out"
                            // and is disabled. A disabled button delivers no clicks, so the click
                            // handler has no branch for this text.
                            if (finalIsTimeOverForMatchJoining) {
                                holder.joinBtn.setText("Time Out");
                                holder.joinBtn.setEnabled(false);
                            } else {
                                // Capacity uses the counts from the bound model, not from this
                                // snapshot. Example: 47 of 48 joined shows "Join"; 48 of 48 shows
                                // "Full" and disables the button.
                                if (model.getMatchJoinedPlayer() < model.getMatchPlayer()) {
                                    holder.joinBtn.setText("Join");
                                    holder.joinBtn.setEnabled(true);
                                } else {
                                    holder.joinBtn.setText("Full");
                                    holder.joinBtn.setEnabled(false);
                                }
                            }
                        }
                    }

                    // A cancelled joinings read changes nothing, so the button keeps whatever text
                    // and enabled state it already had.
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });

        // One progress dialog per bind, shared by every asynchronous step of this row's join flow.
        // Steps show and dismiss it many times over one join.
        KhalilProgressDialog khalilProgressDialog = new KhalilProgressDialog(holder.itemView.getContext(), "Please Wait...",
                R.raw.loading2, false);
        // Single-element arrays let the anonymous callbacks below replace a value that an outer
        // local would not allow them to reassign. The database slot is also reassigned in the Yes
        // handler.
        FirebaseDatabase[] firebaseDatabase = {FirebaseDatabase.getInstance()};
        SharedPreferences accountPref, adsPref;
        accountPref = holder.itemView.getContext().getSharedPreferences("accountPref", Context.MODE_PRIVATE);
        // Holds the balance read at the start of a join, so the entry-fee comparison and the
        // dialogs that follow all see one value.
        int[] currentBalance = new int[1];

        // adsPref holds the switches and the ad unit id that decide whether a free match first
        // shows an AdMob or a StartApp ad.
        adsPref = holder.itemView.getContext().getSharedPreferences("adsPref", Context.MODE_PRIVATE);

        // Slots for the loaded rewarded ad and the StartApp ad object, filled from ad callbacks on
        // each free-match join attempt.
        final RewardedAd[] mRewardedAd = {null};
        final StartAppAd[] startAppAd = {null};


        // Join button handler. It does nothing without a network connection, and otherwise acts on
        // the button's current text as set by the joinings listener.
        holder.joinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The connectivity check runs first on every tap. Without a connection the user
                // gets a toast and is sent to InternetErrorActivity instead of starting any
                // database work.
                if (CheckInternetConnection.check(holder.itemView.getContext())) {

                    // "Join" starts the full flow: read balance, compare with fee, optional ad,
                    // confirmation, game ID, then the chain of writes.
                    if (holder.joinBtn.getText().equals("Join")) {
                        khalilProgressDialog.showProgressDialog();
                        // The progress dialog covers the one-time read of the user's account node,
                        // keyed by the stored mobile number.
                        firebaseDatabase[0].getReference("Accounts").child(accountPref.getString("mobileNumber", null)).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                // The account's accountBalance is expected to hold an integer; its
                                // text form is parsed. The result is kept in the shared slot for
                                // the comparison below.
                                currentBalance[0] = Integer.parseInt(snapshot.child("accountBalance").getValue().toString());

                                // Joining is allowed when the fee is not more than the balance, so
                                // an exact match passes. Example: fee 30 with balance 30
                                // continues; fee 30 with balance 25 opens the insufficient-balance
                                // dialog. A free match passes for any balance of zero or more.
                                if (model.getMatchEntryFee() <= currentBalance[0]) {

                                    // The progress dialog is dismissed before the confirmation
                                    // dialog is built, so the two are never on screen together.
                                    khalilProgressDialog.dismissProgressDialog();

                                    Dialog confirmMatchDialog;

                                    confirmMatchDialog = new Dialog(holder.itemView.getContext());
                                    confirmMatchDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                                    confirmMatchDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    // The confirmation dialog cannot be dismissed by back press or
                                    // outside touch. Only No, or the later steps of the Yes flow,
                                    // close it.
                                    confirmMatchDialog.setCancelable(false);
                                    confirmMatchDialog.setContentView(R.layout.confirm_match_joining_dialog);

                                    Button yesBtn, noBtn;
                                    yesBtn = confirmMatchDialog.findViewById(R.id.yesBtn_confirmJoiningDialog);
                                    noBtn = confirmMatchDialog.findViewById(R.id.noBtn_confirmJoiningDialog);

                                    // No just closes the confirmation. Nothing has been written to
                                    // the database at this point, so there is nothing to undo.
                                    noBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            confirmMatchDialog.dismiss();
                                        }
                                    });

                                    // Yes opens a game-ID dialog specific to the match type. Each
                                    // type branch writes under its own node name, so the branch
                                    // must agree with the node used by the joinings listener for
                                    // this row.
                                    yesBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            // Refills the shared slot with the default
                                            // FirebaseDatabase instance before any write of this
                                            // flow uses it.
                                            firebaseDatabase[0] = FirebaseDatabase.getInstance();

                                            // Solo branch: all of its writes go under the
                                            // SoloMatches node.
                                            if (model.getMatchType().equals("Solo")) {
                                                Dialog submitGameIdDialog;
                                                submitGameIdDialog = new Dialog(holder.itemView.getContext());
                                                submitGameIdDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                                                submitGameIdDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                // The game-ID dialog can be cancelled, leaving the
                                                // confirmation dialog open behind it so the user can
                                                // try again or choose No.
                                                submitGameIdDialog.setCancelable(true);
                                                submitGameIdDialog.setContentView(R.layout.submit_game_id_dialog);

                                                Button submitBtn = submitGameIdDialog.findViewById(R.id.submitIDBtn_submitGameIDDialog);
                                                TextInputEditText gameIdName = submitGameIdDialog.findViewById(R.id.gameIDNameTb_submitGameIDDialog);

                                                // Submit validates the name and then runs the write
                                                // chain. Every later step starts from the previous
                                                // step's completion callback, so the order is fixed:
                                                // joining entry, fee, joined count, referral.
                                                submitBtn.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        // Only a completely empty field is rejected. A name
                                                        // made only of spaces passes, because the text is
                                                        // not trimmed before the check.
                                                        if (!gameIdName.getText().toString().isEmpty()) {

                                                            // Submit is disabled and greyed as soon as a valid
                                                            // name is entered. Further taps then cannot start a
                                                            // second write chain while the first is running.
                                                            submitBtn.setEnabled(false);
                                                            submitBtn.setBackgroundColor(Color.GRAY);

                                                            // The game name and the mobile number are written as
                                                            // a MatchJoiningDetails entry under
                                                            // MatchJoiningsList, keyed by the mobile number. A
                                                            // repeat join by the same number would overwrite the
                                                            // entry rather than add a second one. This write
                                                            // also triggers the row's joinings listener, which
                                                            // flips the button to room details.
                                                            String gameIDNameTxt = gameIdName.getText().toString();

                                                            //Adding Username and mobile number in Joining List
                                                            //If matchType is Solo
                                                            firebaseDatabase[0].getReference("UpComingMatches_FreeFire").child("SoloMatches").
                                                                    child(model.getMatchNumber()).child("MatchJoiningsList").
                                                                    child(accountPref.getString("mobileNumber", null)).setValue(new MatchJoiningDetails(gameIDNameTxt, accountPref.getString("mobileNumber", null))).
                                                                    addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                        @Override
                                                                        public void onComplete(@NonNull Task<Void> task) {
                                                                            // Only a successful joining write moves on to
                                                                            // charging the fee. On failure the game-ID dialog
                                                                            // closes and nothing else has been written.
                                                                            if (task.isSuccessful()) {

                                                                                // One-time read of the user's account. The fee
                                                                                // deduction is issued from its callback, so it
                                                                                // always starts after this read has completed.
                                                                                firebaseDatabase[0].getReference("Accounts").
                                                                                        child(accountPref.getString("mobileNumber", null)).
                                                                                        addListenerForSingleValueEvent(new ValueEventListener() {
                                                                                            @Override
                                                                                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                                                // The fee is applied with a server-side increment of
                                                                                                // the negated fee, so the server does the
                                                                                                // subtraction atomically against the current stored
                                                                                                // balance. Example: fee 20 turns a stored balance of
                                                                                                // 50 into 30. A fee of 0 leaves it unchanged.
                                                                                                firebaseDatabase[0].getReference("Accounts").
                                                                                                        child(accountPref.getString("mobileNumber", null)).
                                                                                                        child("accountBalance").setValue(ServerValue.increment(-model.getMatchEntryFee())).
                                                                                                        addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                                            @Override
                                                                                                            public void onComplete(@NonNull Task<Void> task) {
                                                                                                                // Only a successful deduction goes on to count the
                                                                                                                // player. A failed deduction is handled in the else
                                                                                                                // branch further down.
                                                                                                                if (task.isSuccessful()) {

                                                                                                                    // One-time read of the SoloMatches match node. Its
                                                                                                                    // callback issues the joined-count increment, which
                                                                                                                    // keeps that step after the read.
                                                                                                                    firebaseDatabase[0].getReference("UpComingMatches_FreeFire").child("SoloMatches").child(model.getMatchNumber()).
                                                                                                                            addListenerForSingleValueEvent(new ValueEventListener() {
                                                                                                                                @Override
                                                                                                                                public void onDataChange(@NonNull DataSnapshot snapshot) {

                                                                                                                                    // Adds one to matchJoinedPlayer on the server, e.g.
                                                                                                                                    // 30 becomes 31. The list query sees the change, so
                                                                                                                                    // the card's spots-left text and progress update on
                                                                                                                                    // the next rebind.
                                                                                                                                    firebaseDatabase[0].getReference("UpComingMatches_FreeFire").child("SoloMatches").child(model.getMatchNumber()).
                                                                                                                                            child("matchJoinedPlayer").setValue(ServerValue.increment(1)).
                                                                                                                                            addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                                                                                @Override
                                                                                                                                                public void onComplete(@NonNull Task<Void> task) {
                                                                                                                                                    // With the count updated the join is complete. The
                                                                                                                                                    // progress, game-ID and confirmation dialogs are
                                                                                                                                                    // closed before the success dialog appears.
                                                                                                                                                    if (task.isSuccessful()) {

                                                                                                                                                        khalilProgressDialog.dismissProgressDialog();

                                                                                                                                                        submitGameIdDialog.dismiss();
                                                                                                                                                        confirmMatchDialog.dismiss();

                                                                                                                                                        // The success dialog is shown before the referral
                                                                                                                                                        // step starts. The referral work runs afterwards in
                                                                                                                                                        // the background, and its only visible result is a
                                                                                                                                                        // toast.
                                                                                                                                                        SuccessDialog.showSuccessDialog(holder.itemView.getContext(), "Match Joined Successfully", R.raw.successful);

                                                                                                                                                        //Refer Reward Code Added Here

                                                                                                                                                        FirebaseDatabase.getInstance().getReference("Accounts")
                                                                                                                                                                .child(accountPref.getString("mobileNumber", null))
                                                                                                                                                                .addListenerForSingleValueEvent(new ValueEventListener() {
                                                                                                                                                                    // Reads the joiner's account again to fetch
                                                                                                                                                                    // referralNumber. A referral bonus is paid at most
                                                                                                                                                                    // once per account, because the marker written below
                                                                                                                                                                    // changes this field.
                                                                                                                                                                    @Override
                                                                                                                                                                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                                                                                                                        // The field's value is turned into text. If the
                                                                                                                                                                        // field is absent, getValue returns null and
                                                                                                                                                                        // toString throws inside this callback, so accounts
                                                                                                                                                                        // are expected to always carry referralNumber.
                                                                                                                                                                        String referNumber = snapshot.child("referralNumber").getValue().toString();

                                                                                                                                                                        // Two values skip the bonus: the literal text
                                                                                                                                                                        // "null", used for accounts without a referrer, and
                                                                                                                                                                        // any value already carrying the "Refer Reward Paid
                                                                                                                                                                        // - " prefix written after a payout. Example: a code
                                                                                                                                                                        // not yet paid proceeds; the same code after its
                                                                                                                                                                        // payout is skipped.
                                                                                                                                                                        if (!referNumber.equals("null") && !referNumber.startsWith("Refer Reward Paid - ")) {


                                                                                                                                                                            // ReferCodeList maps each referral code to the
                                                                                                                                                                            // referrer's mobile number. The whole list is read
                                                                                                                                                                            // once to look up this account's code.
                                                                                                                                                                            FirebaseDatabase.getInstance().getReference("ReferCodeList").addListenerForSingleValueEvent(new ValueEventListener() {
                                                                                                                                                                                @Override
                                                                                                                                                                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                                                                                                                                    // An unknown code ends the referral step quietly,
                                                                                                                                                                                    // without any message.
                                                                                                                                                                                    if (snapshot.child(referNumber).exists()) {
                                                                                                                                                                                        // The stored value is the referrer's mobile number,
                                                                                                                                                                                        // which is also the key of the referrer's account
                                                                                                                                                                                        // node.
                                                                                                                                                                                        String mobileNumberOfReferPerson = snapshot.child(referNumber).getValue().toString();

                                                                                                                                                                                        // One-time read of the referrer's account. The bonus
                                                                                                                                                                                        // payout is issued from its callback, so it runs
                                                                                                                                                                                        // only after this read completes.
                                                                                                                                                                                        FirebaseDatabase.getInstance().getReference("Accounts")
                                                                                                                                                                                                .child(mobileNumberOfReferPerson).addListenerForSingleValueEvent(new ValueEventListener() {
                                                                                                                                                                                                    @Override
                                                                                                                                                                                                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                                                                                                                                                        // The bonus amount comes from the locally stored
                                                                                                                                                                                                        // appControlPref value referralBonus. If it was
                                                                                                                                                                                                        // never saved it defaults to 0, and the chain still
                                                                                                                                                                                                        // runs and marks the referral paid with a zero
                                                                                                                                                                                                        // payout.
                                                                                                                                                                                                        SharedPreferences appControlPref;
                                                                                                                                                                                                        appControlPref = holder.itemView.getContext().getSharedPreferences("appControlPref", Context.MODE_PRIVATE);
                                                                                                                                                                                                        int referRewardAmount = appControlPref.getInt("referralBonus", 0);
                                                                                                                                                                                                        // Credits the referrer with the full bonus by a
                                                                                                                                                                                                        // server-side increment. Example: a bonus of 25
                                                                                                                                                                                                        // raises the referrer's balance by 25.
                                                                                                                                                                                                        FirebaseDatabase.getInstance().getReference("Accounts").child(mobileNumberOfReferPerson)
                                                                                                                                                                                                                .child("accountBalance").setValue(ServerValue.increment(referRewardAmount)).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                                                                                                                                                    @Override
                                                                                                                                                                                                                    public void onComplete(@NonNull Task<Void> task) {
                                                                                                                                                                                                                        // Only after the referrer has been credited is the
                                                                                                                                                                                                                        // joiner's referral marked as paid. A failure here
                                                                                                                                                                                                                        // therefore stops the chain before the marker is
                                                                                                                                                                                                                        // written.
                                                                                                                                                                                                                        if (task.isSuccessful()) {

                                                                                                                                                                                                                            // Replaces referralNumber with the paid prefix
                                                                                                                                                                                                                            // followed by the original code, for example a code
                                                                                                                                                                                                                            // ABC becomes "Refer Reward Paid - ABC". The prefix
                                                                                                                                                                                                                            // check above then skips every later join from this
                                                                                                                                                                                                                            // account.
                                                                                                                                                                                                                            FirebaseDatabase.getInstance().getReference("Accounts")
                                                                                                                                                                                                                                    .child(accountPref.getString("mobileNumber", null))
                                                                                                                                                                                                                                    .child("referralNumber").setValue("Refer Reward Paid - " + referNumber).
                                                                                                                                                                                                                                    addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                                                                                                                                                                        @Override
                                                                                                                                                                                                                                        public void onComplete(@NonNull Task<Void> task) {
                                                                                                                                                                                                                                            // Once the marker is saved, a history line is
                                                                                                                                                                                                                                            // written on the referrer's side.
                                                                                                                                                                                                                                            if (task.isSuccessful()) {

                                                                                                                                                                                                                                                // Records under the referrer's ReferListHistory,
                                                                                                                                                                                                                                                // keyed by the joiner's mobile number, a text such
                                                                                                                                                                                                                                                // as "25 Coins Received".
                                                                                                                                                                                                                                                FirebaseDatabase.getInstance().getReference("Accounts")
                                                                                                                                                                                                                                                        .child(mobileNumberOfReferPerson)
                                                                                                                                                                                                                                                        .child("ReferListHistory")
                                                                                                                                                                                                                                                        .child(accountPref.getString("mobileNumber", null))
                                                                                                                                                                                                                                                        .child("referralReward").setValue(String.valueOf(referRewardAmount) + " Coins Received")
                                                                                                                                                                                                                                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                                                                                                                                                                                            @Override
                                                                                                                                                                                                                                                            public void onComplete(@NonNull Task<Void> task) {
                                                                                                                                                                                                                                                                // The joiner's own share is computed only after the
                                                                                                                                                                                                                                                                // history write succeeds.
                                                                                                                                                                                                                                                                if (task.isSuccessful()) {

                                                                                                                                                                                                                                                                    // Integer division halves the bonus and drops any
                                                                                                                                                                                                                                                                    // remainder. Examples: 25 gives 12, 1 gives 0, 0
                                                                                                                                                                                                                                                                    // gives 0.
                                                                                                                                                                                                                                                                    int ReferReward_forRefferedPerson = (referRewardAmount / 2);
                                                                                                                                                                                                                                                                    // Reads the joiner's account once more; the credit
                                                                                                                                                                                                                                                                    // is issued from its callback.
                                                                                                                                                                                                                                                                    FirebaseDatabase.getInstance().getReference("Accounts")
                                                                                                                                                                                                                                                                            .child(accountPref.getString("mobileNumber", null)).addListenerForSingleValueEvent(new ValueEventListener() {
                                                                                                                                                                                                                                                                                @Override
                                                                                                                                                                                                                                                                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                                                                                                                                                                                                                                    // Credits the joiner's half share with a server-side
                                                                                                                                                                                                                                                                                    // increment, so the joiner's balance rises while the
                                                                                                                                                                                                                                                                                    // earlier fee deduction stays in place.
                                                                                                                                                                                                                                                                                    FirebaseDatabase.getInstance().getReference("Accounts").child(accountPref.getString("mobileNumber", null))
                                                                                                                                                                                                                                                                                            .child("accountBalance").setValue(ServerValue.increment(ReferReward_forRefferedPerson)).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                                                                                                                                                                                                                                @Override
                                                                                                                                                                                                                                                                                                public void onComplete(@NonNull Task<Void> task) {
                                                                                                                                                                                                                                                                                                    if (task.isSuccessful()) {
                                                                                                                                                                                                                                                                                                        // A long toast reports the joiner's share once the
                                                                                                                                                                                                                                                                                                        // credit is confirmed.
                                                                                                                                                                                                                                                                                                        Toast.makeText(holder.itemView.getContext(), "Congratulations ! You have received " + ReferReward_forRefferedPerson + " Coins as Refer Reward", Toast.LENGTH_LONG).show();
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

                                                                                                                                                    } else {
                                                                                                                                                        // Counting the player failed after the entry was
                                                                                                                                                        // written and the fee taken. Only the dialogs are
                                                                                                                                                        // closed and the error is reported, with a generic
                                                                                                                                                        // toast followed by the exception text.
                                                                                                                                                        khalilProgressDialog.dismissProgressDialog();

                                                                                                                                                        submitGameIdDialog.dismiss();
                                                                                                                                                        confirmMatchDialog.dismiss();
                                                                                                                                                        Toast.makeText(holder.itemView.getContext(), "Something went Wrong -- Updating Join Player list Error", Toast.LENGTH_SHORT).show();
                                                                                                                                                        Toast.makeText(holder.itemView.getContext(), task.getException().toString(), Toast.LENGTH_SHORT).show();
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            });
                                                                                                                                }

                                                                                                                                // The match-node read before counting was cancelled.
                                                                                                                                // All three dialogs close and the database error
                                                                                                                                // details are shown.
                                                                                                                                @Override
                                                                                                                                public void onCancelled(@NonNull DatabaseError error) {

                                                                                                                                    khalilProgressDialog.dismissProgressDialog();

                                                                                                                                    confirmMatchDialog.dismiss();
                                                                                                                                    submitGameIdDialog.dismiss();
                                                                                                                                    Toast.makeText(holder.itemView.getContext(), "Something went Wrong -- Updating Join Player list Error", Toast.LENGTH_SHORT).show();
                                                                                                                                    Toast.makeText(holder.itemView.getContext(), error.getDetails().toString(), Toast.LENGTH_SHORT).show();
                                                                                                                                }
                                                                                                                            });
                                                                                                                } else {
                                                                                                                    // The fee deduction failed. The joining entry
                                                                                                                    // written first is removed, so the user is not
                                                                                                                    // listed as joined without having paid, and all
                                                                                                                    // dialogs close.
                                                                                                                    khalilProgressDialog.dismissProgressDialog();

                                                                                                                    submitGameIdDialog.dismiss();
                                                                                                                    firebaseDatabase[0].getReference("UpComingMatches_FreeFire").child("SoloMatches").child(model.getMatchNumber()).child("MatchJoiningsList").child(accountPref.getString("mobileNumber", null)).removeValue();
                                                                                                                    confirmMatchDialog.dismiss();
                                                                                                                    Toast.makeText(holder.itemView.getContext(), "Something went Wrong -- Match Joining Error", Toast.LENGTH_SHORT).show();
                                                                                                                    Toast.makeText(holder.itemView.getContext(), task.getException().toString(), Toast.LENGTH_SHORT).show();
                                                                                                                }
                                                                                                            }
                                                                                                        });

                                                                                            }

                                                                                            // The account read before charging was cancelled.
                                                                                            // Only the progress dialog is dismissed; the game-ID
                                                                                            // and confirmation dialogs stay open, and the submit
                                                                                            // button stays disabled.
                                                                                            @Override
                                                                                            public void onCancelled(@NonNull DatabaseError error) {

                                                                                                khalilProgressDialog.dismissProgressDialog();

                                                                                                Toast.makeText(holder.itemView.getContext(), error.getDetails().toString(), Toast.LENGTH_SHORT).show();
                                                                                            }
                                                                                        });
                                                                            } else {
                                                                                // The joining-entry write itself failed, so nothing
                                                                                // needs reversing. The game-ID dialog closes and the
                                                                                // confirmation dialog stays open.
                                                                                khalilProgressDialog.dismissProgressDialog();

                                                                                submitGameIdDialog.dismiss();
                                                                                Toast.makeText(holder.itemView.getContext(), "Something went Wrong -- Match Joining Error", Toast.LENGTH_SHORT).show();
                                                                                Toast.makeText(holder.itemView.getContext(), task.getException().toString(), Toast.LENGTH_SHORT).show();
                                                                            }
                                                                        }
                                                                    });
                                                        } else {
                                                            // An empty name leaves the dialog open with an
                                                            // inline error on the field and moves focus back to
                                                            // it.
                                                            gameIdName.setError("Enter Game ID Name");
                                                            gameIdName.requestFocus();
                                                        }
                                                    }
                                                });

                                                // The game-ID dialog opens on top of the
                                                // confirmation dialog, which stays open until a
                                                // success or failure path closes it.
                                                submitGameIdDialog.show();
                                            } else if (model.getMatchType().equals("Squad")) {
                                                Dialog submitGameIdDialog;
                                                submitGameIdDialog = new Dialog(holder.itemView.getContext());
                                                submitGameIdDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                                                submitGameIdDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                submitGameIdDialog.setCancelable(true);
                                                // The same game-ID layout is reused, so the view ids
                                                // below are the same for every match type.
                                                submitGameIdDialog.setContentView(R.layout.submit_game_id_dialog);

                                                Button submitBtn = submitGameIdDialog.findViewById(R.id.submitIDBtn_submitGameIDDialog);
                                                TextInputEditText gameIdName = submitGameIdDialog.findViewById(R.id.gameIDNameTb_submitGameIDDialog);

                                                submitBtn.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {

                                                        // Same empty-only check as Solo; the entered name
                                                        // becomes the player's game ID in the squad joining
                                                        // entry.
                                                        if (!gameIdName.getText().toString().isEmpty()) {

                                                            // Disabling submit here keeps a second tap from
                                                            // writing the entry and charging the fee twice.
                                                            submitBtn.setEnabled(false);
                                                            submitBtn.setBackgroundColor(Color.GRAY);

                                                            // The joining entry is keyed by the mobile number
                                                            // under SquadMatches. The row's listener watches
                                                            // that same path for a squad match and switches the
                                                            // button once the write lands.
                                                            String gameIDNameTxt = gameIdName.getText().toString();

                                                            //Adding Username and mobile number in Joining List
                                                            //If matchType is Squad
                                                            firebaseDatabase[0].getReference("UpComingMatches_FreeFire").child("SquadMatches").
                                                                    child(model.getMatchNumber()).child("MatchJoiningsList").
                                                                    child(accountPref.getString("mobileNumber", null)).setValue(new MatchJoiningDetails(gameIDNameTxt, accountPref.getString("mobileNumber", null))).
                                                                    addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                        @Override
                                                                        public void onComplete(@NonNull Task<Void> task) {
                                                                            // A successful joining write leads to the account
                                                                            // read and then the fee deduction, in that order.
                                                                            if (task.isSuccessful()) {

                                                                                firebaseDatabase[0].getReference("Accounts").
                                                                                        child(accountPref.getString("mobileNumber", null)).
                                                                                        addListenerForSingleValueEvent(new ValueEventListener() {
                                                                                            @Override
                                                                                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                                                // Same server-side deduction of the entry fee as
                                                                                                // Solo, independent of the balance read before
                                                                                                // confirmation. Example: fee 40 turns a stored 100
                                                                                                // into 60.
                                                                                                firebaseDatabase[0].getReference("Accounts").
                                                                                                        child(accountPref.getString("mobileNumber", null)).
                                                                                                        child("accountBalance").setValue(ServerValue.increment(-model.getMatchEntryFee())).
                                                                                                        addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                                            @Override
                                                                                                            public void onComplete(@NonNull Task<Void> task) {
                                                                                                                // After a successful deduction, the squad match node
                                                                                                                // is read and its joined count incremented.
                                                                                                                if (task.isSuccessful()) {

                                                                                                                    firebaseDatabase[0].getReference("UpComingMatches_FreeFire").child("SquadMatches").child(model.getMatchNumber()).
                                                                                                                            addListenerForSingleValueEvent(new ValueEventListener() {
                                                                                                                                @Override
                                                                                                                                public void onDataChange(@NonNull DataSnapshot snapshot) {

                                                                                                                                    // matchJoinedPlayer on the squad match grows by one
                                                                                                                                    // per joining account, not per squad member.
                                                                                                                                    firebaseDatabase[0].getReference("UpComingMatches_FreeFire").child("SquadMatches").child(model.getMatchNumber()).
                                                                                                                                            child("matchJoinedPlayer").setValue(ServerValue.increment(1)).
                                                                                                                                            addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                                                                                @Override
                                                                                                                                                public void onComplete(@NonNull Task<Void> task) {
                                                                                                                                                    // On success every dialog closes, the success dialog
                                                                                                                                                    // shows, and the referral step follows.
                                                                                                                                                    if (task.isSuccessful()) {

                                                                                                                                                        khalilProgressDialog.dismissProgressDialog();

                                                                                                                                                        submitGameIdDialog.dismiss();
                                                                                                                                                        confirmMatchDialog.dismiss();

                                                                                                                                                        SuccessDialog.showSuccessDialog(holder.itemView.getContext(), "Match Joined Successfully", R.raw.successful);

                                                                                                                                                        //Refer Reward Code Added Here

                                                                                                                                                        FirebaseDatabase.getInstance().getReference("Accounts")
                                                                                                                                                                .child(accountPref.getString("mobileNumber", null))
                                                                                                                                                                .addListenerForSingleValueEvent(new ValueEventListener() {
                                                                                                                                                                    @Override
                                                                                                                                                                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                                                                                                                        // Same referral lookup as Solo. The field must
                                                                                                                                                                        // exist, and its text decides whether a payout
                                                                                                                                                                        // happens.
                                                                                                                                                                        String referNumber = snapshot.child("referralNumber").getValue().toString();

                                                                                                                                                                        // Skips accounts with no referrer or with a payout
                                                                                                                                                                        // already recorded by the paid prefix.
                                                                                                                                                                        if (!referNumber.equals("null") && !referNumber.startsWith("Refer Reward Paid - ")) {


                                                                                                                                                                            FirebaseDatabase.getInstance().getReference("ReferCodeList").addListenerForSingleValueEvent(new ValueEventListener() {
                                                                                                                                                                                @Override
                                                                                                                                                                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                                                                                                                                    if (snapshot.child(referNumber).exists()) {
                                                                                                                                                                                        // The referrer's mobile number from ReferCodeList,
                                                                                                                                                                                        // used as the key of their account node.
                                                                                                                                                                                        String mobileNumberOfReferPerson = snapshot.child(referNumber).getValue().toString();

                                                                                                                                                                                        FirebaseDatabase.getInstance().getReference("Accounts")
                                                                                                                                                                                                .child(mobileNumberOfReferPerson).addListenerForSingleValueEvent(new ValueEventListener() {
                                                                                                                                                                                                    @Override
                                                                                                                                                                                                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                                                                                                                                                        SharedPreferences appControlPref;
                                                                                                                                                                                                        appControlPref = holder.itemView.getContext().getSharedPreferences("appControlPref", Context.MODE_PRIVATE);
                                                                                                                                                                                                        // Bonus read from local preferences, defaulting to 0
                                                                                                                                                                                                        // when unset.
                                                                                                                                                                                                        int referRewardAmount = appControlPref.getInt("referralBonus", 0);
                                                                                                                                                                                                        // Full bonus to the referrer first; the joiner's
                                                                                                                                                                                                        // marker and share follow only if this succeeds.
                                                                                                                                                                                                        FirebaseDatabase.getInstance().getReference("Accounts").child(mobileNumberOfReferPerson)
                                                                                                                                                                                                                .child("accountBalance").setValue(ServerValue.increment(referRewardAmount)).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                                                                                                                                                    @Override
                                                                                                                                                                                                                    public void onComplete(@NonNull Task<Void> task) {
                                                                                                                                                                                                                        if (task.isSuccessful()) {

                                                                                                                                                                                                                            // Marks the referral as paid with the prefix plus
                                                                                                                                                                                                                            // the code, which blocks repeat payouts on later
                                                                                                                                                                                                                            // joins.
                                                                                                                                                                                                                            FirebaseDatabase.getInstance().getReference("Accounts")
                                                                                                                                                                                                                                    .child(accountPref.getString("mobileNumber", null))
                                                                                                                                                                                                                                    .child("referralNumber").setValue("Refer Reward Paid - " + referNumber).
                                                                                                                                                                                                                                    addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                                                                                                                                                                        @Override
                                                                                                                                                                                                                                        public void onComplete(@NonNull Task<Void> task) {
                                                                                                                                                                                                                                            if (task.isSuccessful()) {

                                                                                                                                                                                                                                                // History entry on the referrer, keyed by the
                                                                                                                                                                                                                                                // joiner's number, recording the amount as text.
                                                                                                                                                                                                                                                FirebaseDatabase.getInstance().getReference("Accounts")
                                                                                                                                                                                                                                                        .child(mobileNumberOfReferPerson)
                                                                                                                                                                                                                                                        .child("ReferListHistory")
                                                                                                                                                                                                                                                        .child(accountPref.getString("mobileNumber", null))
                                                                                                                                                                                                                                                        .child("referralReward").setValue(String.valueOf(referRewardAmount) + " Coins Received")
                                                                                                                                                                                                                                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                                                                                                                                                                                            @Override
                                                                                                                                                                                                                                                            public void onComplete(@NonNull Task<Void> task) {
                                                                                                                                                                                                                                                                if (task.isSuccessful()) {

                                                                                                                                                                                                                                                                    // Joiner's share is half the bonus rounded down; 15
                                                                                                                                                                                                                                                                    // gives 7.
                                                                                                                                                                                                                                                                    int ReferReward_forRefferedPerson = (referRewardAmount / 2);
                                                                                                                                                                                                                                                                    FirebaseDatabase.getInstance().getReference("Accounts")
                                                                                                                                                                                                                                                                            .child(accountPref.getString("mobileNumber", null)).addListenerForSingleValueEvent(new ValueEventListener() {
                                                                                                                                                                                                                                                                                @Override
                                                                                                                                                                                                                                                                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                                                                                                                                                                                                                                    // Credits the joiner's share via server-side
                                                                                                                                                                                                                                                                                    // increment and toasts the amount on success.
                                                                                                                                                                                                                                                                                    FirebaseDatabase.getInstance().getReference("Accounts").child(accountPref.getString("mobileNumber", null))
                                                                                                                                                                                                                                                                                            .child("accountBalance").setValue(ServerValue.increment(ReferReward_forRefferedPerson)).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                                                                                                                                                                                                                                @Override
                                                                                                                                                                                                                                                                                                public void onComplete(@NonNull Task<Void> task) {
                                                                                                                                                                                                                                                                                                    if (task.isSuccessful()) {
                                                                                                                                                                                                                                                                                                        Toast.makeText(holder.itemView.getContext(), "Congratulations ! You have received " + ReferReward_forRefferedPerson + " Coins as Refer Reward", Toast.LENGTH_LONG).show();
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

                                                                                                                                                    } else {
                                                                                                                                                        // Joined-count update failed after entry and fee;
                                                                                                                                                        // dialogs close and both error toasts appear.
                                                                                                                                                        khalilProgressDialog.dismissProgressDialog();

                                                                                                                                                        submitGameIdDialog.dismiss();
                                                                                                                                                        confirmMatchDialog.dismiss();
                                                                                                                                                        Toast.makeText(holder.itemView.getContext(), "Something went Wrong -- Updating Join Player list Error", Toast.LENGTH_SHORT).show();
                                                                                                                                                        Toast.makeText(holder.itemView.getContext(), task.getException().toString(), Toast.LENGTH_SHORT).show();
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            });
                                                                                                                                }

                                                                                                                                @Override
                                                                                                                                public void onCancelled(@NonNull DatabaseError error) {

                                                                                                                                    // Match-node read cancelled before counting; dialogs
                                                                                                                                    // close and the error details are toasted.
                                                                                                                                    khalilProgressDialog.dismissProgressDialog();

                                                                                                                                    confirmMatchDialog.dismiss();
                                                                                                                                    submitGameIdDialog.dismiss();
                                                                                                                                    Toast.makeText(holder.itemView.getContext(), "Something went Wrong -- Updating Join Player list Error", Toast.LENGTH_SHORT).show();
                                                                                                                                    Toast.makeText(holder.itemView.getContext(), error.getDetails().toString(), Toast.LENGTH_SHORT).show();
                                                                                                                                }
                                                                                                                            });
                                                                                                                } else {
                                                                                                                    // Deduction failed: the progress and game-ID dialogs
                                                                                                                    // close, and the squad joining entry is removed so
                                                                                                                    // the listing matches what was paid.
                                                                                                                    khalilProgressDialog.dismissProgressDialog();
                                                                                                                    submitGameIdDialog.dismiss();
                                                                                                                    // Removes only this user's entry under the squad
                                                                                                                    // match, keyed by their mobile number.
                                                                                                                    firebaseDatabase[0].getReference("UpComingMatches_FreeFire").child("SquadMatches").child(model.getMatchNumber()).child("MatchJoiningsList").child(accountPref.getString("mobileNumber", null)).removeValue();
                                                                                                                    confirmMatchDialog.dismiss();
                                                                                                                    Toast.makeText(holder.itemView.getContext(), "Something went Wrong -- Match Joining Error", Toast.LENGTH_SHORT).show();
                                                                                                                    Toast.makeText(holder.itemView.getContext(), task.getException().toString(), Toast.LENGTH_SHORT).show();
                                                                                                                }
                                                                                                            }
                                                                                                        });
                                                                                            }

                                                                                            @Override
                                                                                            public void onCancelled(@NonNull DatabaseError error) {

                                                                                                // Account read cancelled; the progress dialog closes
                                                                                                // and the details are toasted, leaving the other
                                                                                                // dialogs up.
                                                                                                khalilProgressDialog.dismissProgressDialog();

                                                                                                Toast.makeText(holder.itemView.getContext(), error.getDetails().toString(), Toast.LENGTH_SHORT).show();
                                                                                            }
                                                                                        });
                                                                            } else {
                                                                                // The squad joining write failed: the game-ID dialog
                                                                                // closes and an error toast appears.
                                                                                khalilProgressDialog.dismissProgressDialog();

                                                                                submitGameIdDialog.dismiss();
                                                                                Toast.makeText(holder.itemView.getContext(), "Something went Wrong -- Match Joining Error", Toast.LENGTH_SHORT).show();
                                                                                Toast.makeText(holder.itemView.getContext(), task.getException().toString(), Toast.LENGTH_SHORT).show();
                                                                            }
                                                                        }
                                                                    });
                                                        } else {
                                                            // Empty name: inline error and focus back on the
                                                            // field.
                                                            gameIdName.setError("Enter Game ID Name");
                                                            gameIdName.requestFocus();
                                                        }
                                                    }
                                                });

                                                // Shows the squad game-ID dialog above the
                                                // confirmation dialog.
                                                submitGameIdDialog.show();
                                            } else if (model.getMatchType().equals("Duo")) {
                                                Dialog submitGameIdDialog;
                                                submitGameIdDialog = new Dialog(holder.itemView.getContext());
                                                submitGameIdDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                                                submitGameIdDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                submitGameIdDialog.setCancelable(true);
                                                // Same reusable game-ID layout as the other match
                                                // types.
                                                submitGameIdDialog.setContentView(R.layout.submit_game_id_dialog);

                                                Button submitBtn = submitGameIdDialog.findViewById(R.id.submitIDBtn_submitGameIDDialog);
                                                TextInputEditText gameIdName = submitGameIdDialog.findViewById(R.id.gameIDNameTb_submitGameIDDialog);

                                                submitBtn.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {

                                                        // Rejects only an empty name, as in the other
                                                        // branches.
                                                        if (!gameIdName.getText().toString().isEmpty()) {

                                                            // Submit is locked after the first valid tap so the
                                                            // duo chain runs once.
                                                            submitBtn.setEnabled(false);
                                                            submitBtn.setBackgroundColor(Color.GRAY);

                                                            // The entered name is stored as the game ID in the
                                                            // duo joining entry.
                                                            String gameIDNameTxt = gameIdName.getText().toString();

                                                            //Adding Username and mobile number in Joining List
                                                            //If matchType is Duo
                                                            firebaseDatabase[0].getReference("UpComingMatches_FreeFire").child("DuoMatches").
                                                                    child(model.getMatchNumber()).child("MatchJoiningsList").
                                                                    child(accountPref.getString("mobileNumber", null)).setValue(new MatchJoiningDetails(gameIDNameTxt, accountPref.getString("mobileNumber", null))).
                                                                    addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                        @Override
                                                                        public void onComplete(@NonNull Task<Void> task) {
                                                                            // Success moves on to the account read and the fee
                                                                            // deduction.
                                                                            if (task.isSuccessful()) {

                                                                                firebaseDatabase[0].getReference("Accounts").
                                                                                        child(accountPref.getString("mobileNumber", null)).
                                                                                        addListenerForSingleValueEvent(new ValueEventListener() {
                                                                                            @Override
                                                                                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                                                // Server-side deduction of the entry fee; e.g. fee
                                                                                                // 10 on a stored 10 leaves 0.
                                                                                                firebaseDatabase[0].getReference("Accounts").
                                                                                                        child(accountPref.getString("mobileNumber", null)).
                                                                                                        child("accountBalance").setValue(ServerValue.increment(-model.getMatchEntryFee())).
                                                                                                        addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                                            @Override
                                                                                                            public void onComplete(@NonNull Task<Void> task) {
                                                                                                                // After the fee, the duo match node is read and its
                                                                                                                // player count raised.
                                                                                                                if (task.isSuccessful()) {

                                                                                                                    firebaseDatabase[0].getReference("UpComingMatches_FreeFire").child("DuoMatches").child(model.getMatchNumber()).
                                                                                                                            addListenerForSingleValueEvent(new ValueEventListener() {
                                                                                                                                @Override
                                                                                                                                public void onDataChange(@NonNull DataSnapshot snapshot) {

                                                                                                                                    // Raises the duo match's joined count by one.
                                                                                                                                    firebaseDatabase[0].getReference("UpComingMatches_FreeFire").child("DuoMatches").child(model.getMatchNumber()).
                                                                                                                                            child("matchJoinedPlayer").setValue(ServerValue.increment(1)).
                                                                                                                                            addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                                                                                @Override
                                                                                                                                                public void onComplete(@NonNull Task<Void> task) {
                                                                                                                                                    // On success all dialogs close, success is shown,
                                                                                                                                                    // and the referral step starts.
                                                                                                                                                    if (task.isSuccessful()) {

                                                                                                                                                        khalilProgressDialog.dismissProgressDialog();

                                                                                                                                                        submitGameIdDialog.dismiss();
                                                                                                                                                        confirmMatchDialog.dismiss();

                                                                                                                                                        SuccessDialog.showSuccessDialog(holder.itemView.getContext(), "Match Joined Successfully", R.raw.successful);

                                                                                                                                                        //Refer Reward Code Added Here

                                                                                                                                                        FirebaseDatabase.getInstance().getReference("Accounts")
                                                                                                                                                                .child(accountPref.getString("mobileNumber", null))
                                                                                                                                                                .addListenerForSingleValueEvent(new ValueEventListener() {
                                                                                                                                                                    @Override
                                                                                                                                                                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                                                                                                                        // Same referral field read; the account must hold
                                                                                                                                                                        // referralNumber for this callback to complete.
                                                                                                                                                                        String referNumber = snapshot.child("referralNumber").getValue().toString();

                                                                                                                                                                        // Same two skip cases: no referrer, or bonus already
                                                                                                                                                                        // marked paid.
                                                                                                                                                                        if (!referNumber.equals("null") && !referNumber.startsWith("Refer Reward Paid - ")) {


                                                                                                                                                                            FirebaseDatabase.getInstance().getReference("ReferCodeList").addListenerForSingleValueEvent(new ValueEventListener() {
                                                                                                                                                                                @Override
                                                                                                                                                                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                                                                                                                                    if (snapshot.child(referNumber).exists()) {
                                                                                                                                                                                        // The referrer's number found for the code.
                                                                                                                                                                                        String mobileNumberOfReferPerson = snapshot.child(referNumber).getValue().toString();

                                                                                                                                                                                        FirebaseDatabase.getInstance().getReference("Accounts")
                                                                                                                                                                                                .child(mobileNumberOfReferPerson).addListenerForSingleValueEvent(new ValueEventListener() {
                                                                                                                                                                                                    @Override
                                                                                                                                                                                                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                                                                                                                                                        SharedPreferences appControlPref;
                                                                                                                                                                                                        appControlPref = holder.itemView.getContext().getSharedPreferences("appControlPref", Context.MODE_PRIVATE);
                                                                                                                                                                                                        // Bonus from local preferences, 0 if never stored.
                                                                                                                                                                                                        int referRewardAmount = appControlPref.getInt("referralBonus", 0);
                                                                                                                                                                                                        // Credits the referrer; later steps depend on this
                                                                                                                                                                                                        // success.
                                                                                                                                                                                                        FirebaseDatabase.getInstance().getReference("Accounts").child(mobileNumberOfReferPerson)
                                                                                                                                                                                                                .child("accountBalance").setValue(ServerValue.increment(referRewardAmount)).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                                                                                                                                                    @Override
                                                                                                                                                                                                                    public void onComplete(@NonNull Task<Void> task) {
                                                                                                                                                                                                                        if (task.isSuccessful()) {

                                                                                                                                                                                                                            // Writes the paid marker so the check above skips
                                                                                                                                                                                                                            // any later join.
                                                                                                                                                                                                                            FirebaseDatabase.getInstance().getReference("Accounts")
                                                                                                                                                                                                                                    .child(accountPref.getString("mobileNumber", null))
                                                                                                                                                                                                                                    .child("referralNumber").setValue("Refer Reward Paid - " + referNumber).
                                                                                                                                                                                                                                    addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                                                                                                                                                                        @Override
                                                                                                                                                                                                                                        public void onComplete(@NonNull Task<Void> task) {
                                                                                                                                                                                                                                            if (task.isSuccessful()) {

                                                                                                                                                                                                                                                // History record on the referrer for this joiner.
                                                                                                                                                                                                                                                FirebaseDatabase.getInstance().getReference("Accounts")
                                                                                                                                                                                                                                                        .child(mobileNumberOfReferPerson)
                                                                                                                                                                                                                                                        .child("ReferListHistory")
                                                                                                                                                                                                                                                        .child(accountPref.getString("mobileNumber", null))
                                                                                                                                                                                                                                                        .child("referralReward").setValue(String.valueOf(referRewardAmount) + " Coins Received")
                                                                                                                                                                                                                                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                                                                                                                                                                                            @Override
                                                                                                                                                                                                                                                            public void onComplete(@NonNull Task<Void> task) {
                                                                                                                                                                                                                                                                if (task.isSuccessful()) {

                                                                                                                                                                                                                                                                    // Half the bonus, rounded down, for the joiner; 9
                                                                                                                                                                                                                                                                    // gives 4.
                                                                                                                                                                                                                                                                    int ReferReward_forRefferedPerson = (referRewardAmount / 2);
                                                                                                                                                                                                                                                                    FirebaseDatabase.getInstance().getReference("Accounts")
                                                                                                                                                                                                                                                                            .child(accountPref.getString("mobileNumber", null)).addListenerForSingleValueEvent(new ValueEventListener() {
                                                                                                                                                                                                                                                                                @Override
                                                                                                                                                                                                                                                                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                                                                                                                                                                                                                                    // Credits the joiner's share and toasts it on
                                                                                                                                                                                                                                                                                    // success.
                                                                                                                                                                                                                                                                                    FirebaseDatabase.getInstance().getReference("Accounts").child(accountPref.getString("mobileNumber", null))
                                                                                                                                                                                                                                                                                            .child("accountBalance").setValue(ServerValue.increment(ReferReward_forRefferedPerson)).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                                                                                                                                                                                                                                @Override
                                                                                                                                                                                                                                                                                                public void onComplete(@NonNull Task<Void> task) {
                                                                                                                                                                                                                                                                                                    if (task.isSuccessful()) {
                                                                                                                                                                                                                                                                                                        Toast.makeText(holder.itemView.getContext(), "Congratulations ! You have received " + ReferReward_forRefferedPerson + " Coins as Refer Reward", Toast.LENGTH_LONG).show();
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

                                                                                                                                                    } else {
                                                                                                                                                        // Joined-count update failed; dialogs close and
                                                                                                                                                        // errors are shown.
                                                                                                                                                        khalilProgressDialog.dismissProgressDialog();

                                                                                                                                                        submitGameIdDialog.dismiss();
                                                                                                                                                        confirmMatchDialog.dismiss();
                                                                                                                                                        Toast.makeText(holder.itemView.getContext(), "Something went Wrong -- Updating Join Player list Error", Toast.LENGTH_SHORT).show();
                                                                                                                                                        Toast.makeText(holder.itemView.getContext(), task.getException().toString(), Toast.LENGTH_SHORT).show();
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            });
                                                                                                                                }

                                                                                                                                @Override
                                                                                                                                public void onCancelled(@NonNull DatabaseError error) {

                                                                                                                                    // Match-node read cancelled; dialogs close and
                                                                                                                                    // details are toasted.
                                                                                                                                    khalilProgressDialog.dismissProgressDialog();

                                                                                                                                    confirmMatchDialog.dismiss();
                                                                                                                                    submitGameIdDialog.dismiss();
                                                                                                                                    Toast.makeText(holder.itemView.getContext(), "Something went Wrong -- Updating Join Player list Error", Toast.LENGTH_SHORT).show();
                                                                                                                                    Toast.makeText(holder.itemView.getContext(), error.getDetails().toString(), Toast.LENGTH_SHORT).show();
                                                                                                                                }
                                                                                                                            });
                                                                                                                } else {
                                                                                                                    // Deduction failed; the duo joining entry is removed
                                                                                                                    // so the unpaid user is not listed.
                                                                                                                    khalilProgressDialog.dismissProgressDialog();

                                                                                                                    submitGameIdDialog.dismiss();
                                                                                                                    firebaseDatabase[0].getReference("UpComingMatches_FreeFire").child("DuoMatches").child(model.getMatchNumber()).child("MatchJoiningsList").child(accountPref.getString("mobileNumber", null)).removeValue();
                                                                                                                    confirmMatchDialog.dismiss();
                                                                                                                    Toast.makeText(holder.itemView.getContext(), "Something went Wrong -- Match Joining Error", Toast.LENGTH_SHORT).show();
                                                                                                                    Toast.makeText(holder.itemView.getContext(), task.getException().toString(), Toast.LENGTH_SHORT).show();
                                                                                                                }
                                                                                                            }
                                                                                                        });
                                                                                            }

                                                                                            @Override
                                                                                            public void onCancelled(@NonNull DatabaseError error) {

                                                                                                // Account read cancelled; only the progress dialog
                                                                                                // closes.
                                                                                                khalilProgressDialog.dismissProgressDialog();

                                                                                                Toast.makeText(holder.itemView.getContext(), error.getDetails().toString(), Toast.LENGTH_SHORT).show();
                                                                                            }
                                                                                        });
                                                                            } else {
                                                                                // Duo joining write failed; the game-ID dialog
                                                                                // closes with an error toast.
                                                                                khalilProgressDialog.dismissProgressDialog();

                                                                                submitGameIdDialog.dismiss();
                                                                                Toast.makeText(holder.itemView.getContext(), "Something went Wrong -- Match Joining Error", Toast.LENGTH_SHORT).show();
                                                                                Toast.makeText(holder.itemView.getContext(), task.getException().toString(), Toast.LENGTH_SHORT).show();
                                                                            }
                                                                        }
                                                                    });
                                                        } else {
                                                            // Empty name: inline error, focus returned.
                                                            gameIdName.setError("Enter Game ID Name");
                                                            gameIdName.requestFocus();
                                                        }
                                                    }
                                                });

                                                // Shows the duo game-ID dialog over the confirmation
                                                // dialog.
                                                submitGameIdDialog.show();
                                            } else {
                                                // A type other than Solo, Squad or Duo gets only an
                                                // error toast. The confirmation dialog stays open,
                                                // and No is the way out.
                                                khalilProgressDialog.dismissProgressDialog();

                                                Toast.makeText(holder.itemView.getContext(), "Something went wrong -- Match Type Error", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });

                                    // Free matches can put an ad in front of the confirmation
                                    // dialog. AdMob is tried if enabled, otherwise StartApp,
                                    // otherwise nothing; paid matches go straight to confirmation.
                                    if (model.getMatchEntryFee() == 0) {
                                        khalilProgressDialog.showProgressDialog();

                                        // Both switches default to false, so a device that never
                                        // saved ad settings skips ads entirely.
                                        if (adsPref.getBoolean("admobEnabled", false)) {

                                            AdRequest adRequest = new AdRequest.Builder().build();

                                            // Loads a rewarded ad using the unit id saved in
                                            // preferences, with an empty id as the default.
                                            // Loading is asynchronous and the progress dialog
                                            // stays up until one of the callbacks below runs.
                                            RewardedAd.load(holder.itemView.getContext(), adsPref.getString("admobVideoId", ""), adRequest, new RewardedAdLoadCallback() {
                                                @Override
                                                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                                    Log.d("TAG", loadAdError.getMessage());
                                                    mRewardedAd[0] = null;

                                                    khalilProgressDialog.dismissProgressDialog();

                                                    confirmMatchDialog.show();
                                                }

                                                @Override
                                                public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                                                    // The loaded ad is shown over the host activity. The
                                                    // only callback passed is the earned-reward one, so
                                                    // closing the ad before earning the reward never
                                                    // opens the confirmation dialog.
                                                    mRewardedAd[0] = rewardedAd;
                                                    Log.d("TAG", "Ad was loaded.");

                                                    khalilProgressDialog.dismissProgressDialog();
                                                    mRewardedAd[0].show(activity, new OnUserEarnedRewardListener() {
                                                        @Override
                                                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                                            // Earning the reward is what opens the confirmation
                                                            // dialog for a free match in the AdMob case.
                                                            confirmMatchDialog.show();
                                                        }
                                                    });
                                                }
                                            });
                                        } else if (adsPref.getBoolean("startappEnabled", false)) {
                                            // Used only when AdMob is off and StartApp is on; the
                                            // progress dialog is shown again while the ad is
                                            // prepared.
                                            khalilProgressDialog.showProgressDialog();

                                            startAppAd[0] = new StartAppAd(holder.itemView.getContext());

                                            // A completed video dismisses the progress dialog and
                                            // opens the confirmation.
                                            startAppAd[0].setVideoListener(new VideoListener() {
                                                @Override
                                                public void onVideoCompleted() {
                                                    khalilProgressDialog.dismissProgressDialog();

                                                    confirmMatchDialog.show();
                                                }
                                            });

                                            // The display listener also opens the confirmation
                                            // when the ad is closed or fails to display. Several
                                            // of these callbacks can fire for one ad, and each of
                                            // them calls show on the same dialog.
                                            startAppAd[0].showAd(new AdDisplayListener() {
                                                @Override
                                                public void adHidden(Ad ad) {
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
                                                    khalilProgressDialog.dismissProgressDialog();

                                                    confirmMatchDialog.show();
                                                }
                                            });
                                        } else {
                                            // With no ad network enabled, a free match goes
                                            // straight to confirmation.
                                            khalilProgressDialog.dismissProgressDialog();


                                            confirmMatchDialog.show();
                                        }
                                    } else {
                                        // Paid matches skip ads: the progress dialog closes and
                                        // the confirmation opens.
                                        khalilProgressDialog.dismissProgressDialog();


                                        confirmMatchDialog.show();
                                    }
                                }
                                else
                                {
                                    // Fee above the balance: a dialog offers to open the wallet
                                    // instead of joining.
                                    khalilProgressDialog.dismissProgressDialog();

                                    Dialog insufficientBalanceDialog;
                                    insufficientBalanceDialog = new Dialog(holder.itemView.getContext());
                                    insufficientBalanceDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                                    insufficientBalanceDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    insufficientBalanceDialog.setCancelable(true);
                                    insufficientBalanceDialog.setContentView(R.layout.insufficient_balance_dialog);

                                    Button depositCoinsBtn;
                                    depositCoinsBtn = insufficientBalanceDialog.findViewById(R.id.depositCoinsBtn_insufficientBalanceDialog);

                                    depositCoinsBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Opens WalletActivity from the row's context. The
                                            // insufficient-balance dialog is not dismissed here.
                                            holder.itemView.getContext().startActivity(new Intent(holder.itemView.getContext(), WalletActivity.class));
                                        }
                                    });
                                    insufficientBalanceDialog.show();
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {
                                // A cancelled balance read closes the progress dialog and names
                                // the balance details in a toast.
                                khalilProgressDialog.dismissProgressDialog();

                                Toast.makeText(holder.itemView.getContext(), "Something went wrong -- Balance Details Error", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else if (holder.joinBtn.getText().toString().equals("Room\nDetails")) {
                        Dialog roomDetailsDialog;
                        roomDetailsDialog = new Dialog(holder.itemView.getContext());
                        roomDetailsDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                        roomDetailsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        roomDetailsDialog.setCancelable(true);
                        roomDetailsDialog.setContentView(R.layout.match_room_details_dialog);

                        TextView roomID, roomPassword;
                        roomID = roomDetailsDialog.findViewById(R.id.roomID_roomDetailsDialog);
                        roomPassword = roomDetailsDialog.findViewById(R.id.roomPassword_roomDetailsDialog);

                        // The leading spaces are part of the displayed text and are kept as
                        // written.
                        roomID.setText("  Room ID: " + model.getMatchRoomId());
                        roomPassword.setText("  Room Password: " + model.getMatchRoomPassword());

                        roomDetailsDialog.show();
                    }
                    else if (holder.joinBtn.getText().toString().equals("Full"))
                    {
                        // A "Full" button is already disabled by the listener, so this branch only
                        // re-applies that state if a click arrives anyway.
                        holder.joinBtn.setEnabled(false);
                    }
                }
                else {
                    // No connection: a short toast, then the internet error screen is opened. The
                    // join flow does not continue.
                    Toast.makeText(holder.itemView.getContext(), "Internet Error", Toast.LENGTH_SHORT).show();
                    holder.itemView.getContext().startActivity(new Intent(holder.itemView.getContext(), InternetErrorActivity.class));
                }
            }
        });
    }

    /**
     * Inflates the match card layout into the parent without attaching it, which RecyclerView
     * requires so it can attach the view itself.
     */
    @NonNull
    @Override
    public UpcomingMatchesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.upcoming_match_item_layout, parent, false);
        return new UpcomingMatchesListAdapter_freefire.UpcomingMatchesViewHolder(view);
    }



    /**
     * Holds the card's views plus the database reference and listener that the row's current bind
     * is watching. The two database fields are null until the first bind and are always replaced
     * together.
     */
    public class UpcomingMatchesViewHolder extends RecyclerView.ViewHolder
    {
        TextView matchTitleTv, matchDateTv, matchPrizePoolTv,
                matchPerKillTv, matchEntryFeeTv, matchMapTv, matchTypeTv,
                matchVersionTv,matchSpotsLeftTv;
        ImageView headerImage;
        ProgressView joiningProgressView;
        Button joinBtn;

        LinearLayout prizePoolDropdownBtn;
        CountdownView countdownView;
        /**
         * Path of the joinings list the row is listening to, kept so the next bind can detach from
         * exactly that path.
         */
        DatabaseReference joiningsRef;
        /**
         * The live listener registered on joiningsRef. If it were not stored, recycled rows would
         * pile up listeners for matches they no longer show.
         */
        ValueEventListener joiningsListener;

        /**
         * Looks up every card view once per holder, so each bind only sets values rather than
         * searching the layout again.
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
