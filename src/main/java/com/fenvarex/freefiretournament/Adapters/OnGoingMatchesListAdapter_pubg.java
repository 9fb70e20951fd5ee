/*
 * Shows ongoing matches from a Firebase database query as animated cards in a RecyclerView.
 * FirebaseUI supplies each match model. onCreateViewHolder inflates a card, and the view holder
 * looks up its text views and watch button once. onBindViewHolder fills those views from the
 * model, replays a slide-in animation, and sets the watch button to open the match's link in
 * another app.
 */
package com.fenvarex.freefiretournament.Adapters;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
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

/**
 * FirebaseUI's adapter drives the item count and models from the query in the options, so this
 * class holds no list of its own.
 */
public class OnGoingMatchesListAdapter_pubg extends FirebaseRecyclerAdapter<OnGoingMatchesDataHolder, OnGoingMatchesListAdapter_pubg.OnGoingMatchesViewHolder> {

    int cardCount = 0;

    /**
     * The options carry the database query and the way each snapshot is turned into an
     * OnGoingMatchesDataHolder.
     */
    public OnGoingMatchesListAdapter_pubg(@NonNull FirebaseRecyclerOptions<OnGoingMatchesDataHolder> options) {
        super(options);
    }

    @Override
    protected void onBindViewHolder(@NonNull OnGoingMatchesViewHolder holder, int position, @NonNull OnGoingMatchesDataHolder model) {

        holder.matchTitleTv.setText(model.getMatchTitle());
        holder.matchDateTv.setText(model.getMatchDate());
        holder.matchEntryFeeTv.setText(model.getMatchEntryFee());
        holder.matchMapTv.setText(model.getMatchMap());
        holder.matchPerKillTv.setText(model.getMatchPerKill());
        holder.matchPrizePoolTv.setText(model.getMatchPrizePool());
        holder.matchVersionTv.setText(model.getMatchVersion());
        holder.matchTypeTv.setText(model.getMatchType());

        // The animation is started on every bind, so a recycled card replays the bottom-to-top
        // slide each time it scrolls into view, not only the first time.
        Animation animation = AnimationUtils.loadAnimation(holder.itemView.getContext(), R.anim.bottom_to_top_anim);
        holder.itemView.startAnimation(animation);

        // A new listener is set on every bind and replaces the one on a recycled button, so a
        // click uses the model of the match the card now shows.
        holder.watchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null link shows a toast and returns before parsing.
                if (model.getWatchLink() == null) {
                    Toast.makeText(holder.itemView.getContext(), "Watch link not available yet", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The link's string form becomes a Uri for ACTION_VIEW, and the system picks an
                // app that can open it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(model.getWatchLink().toString()));
                // startActivity throws ActivityNotFoundException when no installed app handles the
                // Uri; catching it turns a crash into a toast.
                try {
                    holder.itemView.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(holder.itemView.getContext(), "No app found to open the watch link", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @NonNull
    @Override
    public OnGoingMatchesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the card itself, while passing
        // parent still gives the card its layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ongoing_match_item_layout, parent, false);
        return new OnGoingMatchesViewHolder(view);
    }

    public class OnGoingMatchesViewHolder extends RecyclerView.ViewHolder {

        TextView matchTitleTv, matchDateTv, matchPrizePoolTv, matchPerKillTv, matchEntryFeeTv, matchTypeTv, matchVersionTv, matchMapTv;
        Button watchBtn;
        /**
         * The views are looked up once per holder, so each bind reuses these references instead of
         * searching the card again.
         */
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
