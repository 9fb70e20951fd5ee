/*
 * Presents ongoing matches from the Firebase-backed options as cards listing title, date, entry
 * fee, map, per-kill reward, prize pool, version and type, with a watch button. onCreateViewHolder
 * inflates ongoing_match_item_layout, the holder looks up the eight text views and the button
 * once, and onBindViewHolder writes the item's values and attaches the button handler. Like every
 * FirebaseRecyclerAdapter, it receives rows only while listening, started by the caller or by a
 * lifecycle owner set in the options.
 */
package com.fenvarex.freefiretournament.Adapters;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvarex.freefiretournament.DataHolder.OnGoingMatchesDataHolder;
import com.fenvarex.freefiretournament.R;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;

public class OnGoingMatchesListAdapter_freefire extends FirebaseRecyclerAdapter<OnGoingMatchesDataHolder, OnGoingMatchesListAdapter_freefire.OnGoingMatchesViewHolder> {

    int cardCount = 0;

    public OnGoingMatchesListAdapter_freefire(@NonNull FirebaseRecyclerOptions<OnGoingMatchesDataHolder> options) {
        super(options);
    }

    @Override
    protected void onBindViewHolder(@NonNull OnGoingMatchesViewHolder onGoingMatchesViewHolder, int i, @NonNull OnGoingMatchesDataHolder onGoingMatchesDataHolder) {

        // All eight fields are set on every bind since a recycled card would otherwise still show
        // the previous match's values.
        onGoingMatchesViewHolder.matchTitleTv.setText(onGoingMatchesDataHolder.getMatchTitle());
        onGoingMatchesViewHolder.matchDateTv.setText(onGoingMatchesDataHolder.getMatchDate());
        onGoingMatchesViewHolder.matchEntryFeeTv.setText(onGoingMatchesDataHolder.getMatchEntryFee());
        onGoingMatchesViewHolder.matchMapTv.setText(onGoingMatchesDataHolder.getMatchMap());
        onGoingMatchesViewHolder.matchPerKillTv.setText(onGoingMatchesDataHolder.getMatchPerKill());
        onGoingMatchesViewHolder.matchPrizePoolTv.setText(onGoingMatchesDataHolder.getMatchPrizePool());
        onGoingMatchesViewHolder.matchVersionTv.setText(onGoingMatchesDataHolder.getMatchVersion());
        onGoingMatchesViewHolder.matchTypeTv.setText(onGoingMatchesDataHolder.getMatchType());

        // The bottom-to-top slide starts on each bind, so it also plays when a recycled card
        // scrolls back in.
        onGoingMatchesViewHolder.itemView.startAnimation(AnimationUtils.loadAnimation(onGoingMatchesViewHolder.itemView.getContext(),R.anim.bottom_to_top_anim));

        // A new listener per bind captures the current match. A null watch link ends in a toast
        // and an early return, so no intent is built for it.
        onGoingMatchesViewHolder.watchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onGoingMatchesDataHolder.getWatchLink() == null) {
                    Toast.makeText(onGoingMatchesViewHolder.itemView.getContext(), "Watch link not available yet", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The link is turned into a string, parsed as a URI and offered to any viewing
                // app. ActivityNotFoundException, thrown when nothing can open it, is caught and
                // shown as a toast rather than ending the app.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(onGoingMatchesDataHolder.getWatchLink().toString()));
                try {
                    onGoingMatchesViewHolder.itemView.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(onGoingMatchesViewHolder.itemView.getContext(), "No app found to open the watch link", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * attachToRoot is false because RecyclerView attaches the card itself.
     */
    @NonNull
    @Override
    public OnGoingMatchesViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ongoing_match_item_layout,viewGroup,false);
        return new OnGoingMatchesViewHolder(view);
    }

    /**
     * Holds the card's nine views, found once per inflated row.
     */
    public class OnGoingMatchesViewHolder extends RecyclerView.ViewHolder{

        TextView matchTitleTv, matchDateTv, matchPrizePoolTv, matchPerKillTv, matchEntryFeeTv, matchTypeTv, matchVersionTv, matchMapTv;
        Button watchBtn;
        public OnGoingMatchesViewHolder(@NonNull View itemView) {
            super(itemView);

            matchTitleTv = itemView.findViewById(R.id.matchTitleTv_ongoingMatchItemCard);
            matchDateTv = itemView.findViewById(R.id.matchDateTv_ongoingMatchItemCard);
            matchPrizePoolTv = itemView.findViewById(R.id.matchPrizePoolTv_ongoingMatchItemCard);
            matchPerKillTv = itemView.findViewById(R.id.perKillTv_ongoingMatchItemCard);
            matchEntryFeeTv = itemView.findViewById(R.id.entryFeeTv_ongoingMatchItemCard);
            matchTypeTv = itemView.findViewById(R.id.matchTypeTv_ongoingMatchItemCard);
            matchVersionTv = itemView.findViewById(R.id.matchVersionTv_ongoingMatchItemCard);
            matchMapTv = itemView.findViewById(R.id.matchMapTv_ongoingMatchItemCard);

            watchBtn = itemView.findViewById(R.id.matchWatchBtn_ongoingMatchItemCard);
        }
    }
}
