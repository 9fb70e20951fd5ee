/*
 * Lists match cards for the COD result tree and opens a dialog with a match's ranked result
 * entries when a card's button is pressed. Each card is filled from a MatchResultsListDataHolder
 * that FirebaseRecyclerAdapter delivers. The button handler first reads
 * MatchResults_COD/<matchNumber>/MatchResult once to count its entries. It then builds a nested
 * MatchResultRecordListAdapter_cod over the same node, sorted by playerWinnings, plus a live
 * listener that switches between the record list and a not-found layout. Dismissing the dialog
 * removes that listener and stops the nested adapter.
 */
package com.fenvarex.freefiretournament.Adapters;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvarex.freefiretournament.DataHolder.MatchResultsListDataHolder;
import com.fenvarex.freefiretournament.DataHolder.MatchResultsRecordDataHolder;
import com.fenvarex.freefiretournament.R;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

public class MatchResultListAdapter_cod extends FirebaseRecyclerAdapter<MatchResultsListDataHolder, MatchResultListAdapter_cod.MatchResultsListViewHolder> {

    int cardCount = 0;

    /**
     * Rows come from whatever query the caller put in the options, and they appear only after the
     * caller runs startListening on this adapter.
     */
    public MatchResultListAdapter_cod(@NonNull FirebaseRecyclerOptions<MatchResultsListDataHolder> options) {
        super(options);
    }

    /**
     * Runs for every row the RecyclerView shows, recycled holders included, so the click listener
     * set below replaces the one left by the model this holder showed before.
     */
    @Override
    protected void onBindViewHolder(@NonNull MatchResultsListViewHolder holder, int position, @NonNull MatchResultsListDataHolder model) {

        holder.matchTitleTv.setText(model.getMatchTitle());
        holder.matchDateTv.setText(model.getMatchDate());
        holder.matchPrizePoolTv.setText(model.getMatchPrizePool());
        holder.matchPerKillTv.setText(model.getMatchPerKill());
        holder.matchEntryFeeTv.setText(model.getMatchEntryFee());
        holder.matchMapTv.setText(model.getMatchMap());
        holder.matchTypeTv.setText(model.getMatchType());
        holder.matchVersionTv.setText(model.getMatchVersion());

        Animation animation;
        // The animation is loaded and started on each bind, so a card replays its bottom-to-top
        // motion every time it scrolls back into view.
        animation = AnimationUtils.loadAnimation(holder.itemView.getContext(), R.anim.bottom_to_top_anim);
        holder.itemView.startAnimation(animation);

        holder.showResultBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A fresh dialog is built on every click, and it captures the model bound at that
                // moment.
                Dialog ResultDialog = new Dialog(holder.itemView.getContext());
                // requestFeature must run before setContentView, because Android rejects window
                // features once content has been added.
                ResultDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                // A transparent window background lets the layout's own background show instead of
                // the default dialog frame.
                ResultDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // A back press dismisses the dialog, which runs the dismiss listener registered
                // inside the read callback.
                ResultDialog.setCancelable(true);
                ResultDialog.setContentView(R.layout.match_result_page_layout);
                // Looked up before the asynchronous read so that the live listener below can
                // toggle its visibility.
                final LinearLayout noResultRecordFoundLayout = ResultDialog.findViewById(R.id.notFoundLayout_ResultRecordLayout);

                // The try wraps only the setup run inside this click. The ValueEventListener
                // callbacks run later and fall outside it.
                try {

                    // A one-element array lets the anonymous callback write the count, because a
                    // captured local must be effectively final. The starting 100 is overwritten
                    // with the real child count before anything reads it.
                    final int[] totalResultCount = {100};
                    // A one-shot read of this match's MatchResult node. Everything that needs the
                    // entry count is built inside its callback.
                    FirebaseDatabase.getInstance().getReference("MatchResults_COD").child(String.valueOf(model.getMatchNumber()))
                            .child("MatchResult")
                            .addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {

                                    // getChildrenCount gives a long, which is turned into an int
                                    // here. A missing node counts as 0, and twelve entries give
                                    // 12.
                                    totalResultCount[0] = Integer.parseInt(String.valueOf(snapshot.getChildrenCount()));

                                    // Firebase sorts children ascending by playerWinnings and puts
                                    // entries without that field first.
                                    Query query = FirebaseDatabase.getInstance().getReference("MatchResults_COD").child(String.valueOf(model.getMatchNumber()))
                                            .child("MatchResult")
                                            .orderByChild("playerWinnings");

                                    FirebaseRecyclerOptions<MatchResultsRecordDataHolder> options =
                                            new FirebaseRecyclerOptions.Builder<MatchResultsRecordDataHolder>()
                                                    .setQuery(query, MatchResultsRecordDataHolder.class)
                                                    .build();

                                    // The nested adapter gets the count taken at open time, so
                                    // entries added later do not change the number it was given.
                                    MatchResultRecordListAdapter_cod adapter = new MatchResultRecordListAdapter_cod(options, totalResultCount[0]);

                                    final RecyclerView recyclerView = ResultDialog.findViewById(R.id.recyclerView_matchResults);
                                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(holder.itemView.getContext());
                                    // Reverse layout together with stack-from-end draws the last
                                    // item of the ascending query at the top, so the highest
                                    // playerWinnings appears first.
                                    linearLayoutManager.setReverseLayout(true);
                                    linearLayoutManager.setStackFromEnd(true);
                                    recyclerView.setLayoutManager(linearLayoutManager);
                                    recyclerView.setAdapter(adapter);
                                    // The nested adapter loads nothing until startListening runs.
                                    // stopListening in the dismiss listener is its counterpart.
                                    adapter.startListening();

                                    // A live listener on the whole match node fires once with the
                                    // current data and again on any change beneath it. Its
                                    // returned reference is kept so the same listener can be
                                    // removed later.
                                    ValueEventListener resultListener = FirebaseDatabase.getInstance().getReference("MatchResults_COD").child(model.getMatchNumber())
                                            .addValueEventListener(new ValueEventListener() {
                                                @Override
                                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                    // Firebase stores no node without children, so zero
                                                    // result entries also lead to the not-found branch.
                                                    if (snapshot.child("MatchResult").exists()) {
                                                        noResultRecordFoundLayout.setVisibility(View.GONE);
                                                        recyclerView.setVisibility(View.VISIBLE);
                                                    } else {
                                                        noResultRecordFoundLayout.setVisibility(View.VISIBLE);
                                                        recyclerView.setVisibility(View.GONE);
                                                    }
                                                }

                                                @Override
                                                public void onCancelled(@NonNull DatabaseError error) {

                                                }
                                            });
                                    // Registered only after the first read completes, because it
                                    // needs the adapter and listener created in that callback.
                                    ResultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialogInterface) {
                                            // Removes the listener from an equal path to the one
                                            // it was added on, then stops the nested adapter, so
                                            // neither keeps receiving updates after the dialog
                                            // closes.
                                            FirebaseDatabase.getInstance().getReference("MatchResults_COD").child(model.getMatchNumber()).removeEventListener(resultListener);
                                            adapter.stopListening();
                                        }
                                    });

                                }

                                // If the count read is cancelled, no adapter, live listener or
                                // dismiss handler is created, and the dialog keeps its layout
                                // defaults.
                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {

                                }
                            });


                } catch (Exception e) {
                    // Only exceptions thrown during the synchronous setup arrive here. The dialog
                    // is still shown after the toast.
                    e.printStackTrace();
                    Toast.makeText(holder.itemView.getContext(), "Something Went Wrong -- Match Results", Toast.LENGTH_SHORT).show();
                }


                // Shown right away, before the read returns, so the dialog opens first and its
                // list fills in when the data arrives.
                ResultDialog.show();

            }
        });

    }

    @NonNull
    @Override
    public MatchResultsListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the card the RecyclerView's layout
        // params and leaves attaching it to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.match_result_item_layout, parent,false);
        return new MatchResultsListViewHolder(view);
    }


    /**
     * Caches each card's views once per holder, so binding does not repeat findViewById lookups.
     */
    public class MatchResultsListViewHolder extends RecyclerView.ViewHolder{

        TextView matchTitleTv, matchDateTv, matchPrizePoolTv, matchPerKillTv, matchEntryFeeTv, matchMapTv, matchTypeTv, matchVersionTv;

        Button showResultBtn;

        public MatchResultsListViewHolder(@NonNull View itemView) {
            super(itemView);
            matchTitleTv = itemView.findViewById(R.id.matchTitleTv_matchResultItemCard);
            matchDateTv = itemView.findViewById(R.id.matchDateTv_matchResultItemCard);
            matchPerKillTv = itemView.findViewById(R.id.perKillTv_matchResultItemCard);
            matchPrizePoolTv = itemView.findViewById(R.id.matchPrizePoolTv_matchResultItemCard);
            matchEntryFeeTv = itemView.findViewById(R.id.entryFeeTv_matchResultItemCard);
            matchMapTv = itemView.findViewById(R.id.matchMapTv_matchResultItemCard);
            matchTypeTv = itemView.findViewById(R.id.matchTypeTv_matchResultItemCard);
            matchVersionTv = itemView.findViewById(R.id.matchVersionTv_matchResultItemCard);

            showResultBtn = itemView.findViewById(R.id.ResultBtn_matchResultItemCard);

        }
    }
}
