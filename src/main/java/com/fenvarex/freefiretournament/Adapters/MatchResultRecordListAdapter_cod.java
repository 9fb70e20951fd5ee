/*
 * Shows each match-result record from the Firebase-backed options as a card with the player's
 * name, kills, winnings and a rank label counted down as "#n". FirebaseRecyclerAdapter hands over
 * each item with its position. onCreateViewHolder inflates match_results_item_layout, the view
 * holder looks up its five views once, and onBindViewHolder fills them. Rank labels come from the
 * total count given at construction, so that total has to match the list it describes.
 */
package com.fenvarex.freefiretournament.Adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvarex.freefiretournament.DataHolder.MatchResultsRecordDataHolder;
import com.fenvarex.freefiretournament.R;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;

public class MatchResultRecordListAdapter_cod extends FirebaseRecyclerAdapter<MatchResultsRecordDataHolder, MatchResultRecordListAdapter_cod.MatchResultRecordListViewHolder> {

    /**
     * Colour code for the row being bound: 1 means white and 0 means grey. Each bind recomputes it
     * from the position, so the value left over from the previous bind never decides a row's
     * colour.
     */
    int backGroundCode = 1;
    /**
     * Total number of results, shown as the rank of position 0.
     */
    int totalMatchResultCount ;
    public MatchResultRecordListAdapter_cod(@NonNull FirebaseRecyclerOptions<MatchResultsRecordDataHolder> options,int totalMatchResult) {
        super(options);
        totalMatchResultCount = totalMatchResult;
    }

    @Override
    protected void onBindViewHolder(@NonNull MatchResultRecordListViewHolder matchResultRecordListViewHolder, int i, @NonNull MatchResultsRecordDataHolder matchResultsRecordDataHolder) {

        matchResultRecordListViewHolder.playerNameTv.setText(matchResultsRecordDataHolder.getPlayerName());
        matchResultRecordListViewHolder.playerKillsTv.setText(String.valueOf(matchResultsRecordDataHolder.getPlayerKills()));
        matchResultRecordListViewHolder.playerWinningTv.setText(String.valueOf(matchResultsRecordDataHolder.getPlayerWinnings()));
        // Ranks count down from the total. With a total of 10, position 0 shows #10 and position 9
        // shows #1. The label stays positive only while the total is at least the number of items.
        int matchResultNumberCount = totalMatchResultCount - i;
        matchResultRecordListViewHolder.matchResultNumberTv.setText("#"+String.valueOf(matchResultNumberCount));
        // alternate card colour and slide direction by position
        backGroundCode = (i % 2 == 0) ? 1 : 0;
        // Even positions get a white card sliding in left to right, and odd positions a light-grey
        // card sliding right to left. The toggle inside each branch is overwritten by the next
        // bind.
        if (backGroundCode==1){
            backGroundCode = 0;
            matchResultRecordListViewHolder.matchResultCardLayout.setBackgroundColor(Color.WHITE);
            matchResultRecordListViewHolder.itemView.setAnimation(AnimationUtils.loadAnimation(matchResultRecordListViewHolder.itemView.getContext(), R.anim.left_to_right_anim));
        }else if (backGroundCode==0){
            matchResultRecordListViewHolder.matchResultCardLayout.setBackgroundColor(Color.LTGRAY);
            backGroundCode = 1;
            matchResultRecordListViewHolder.itemView.setAnimation(AnimationUtils.loadAnimation(matchResultRecordListViewHolder.itemView.getContext(), R.anim.right_to_left_anim));
        }

    }

    /**
     * Inflated with attachToRoot false because RecyclerView attaches the row itself.
     */
    @NonNull
    @Override
    public MatchResultRecordListViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.match_results_item_layout,viewGroup,false);
        return new MatchResultRecordListViewHolder(view);
    }

    /**
     * Caches the card's views so that each bind only sets text, colour and animation.
     */
    public class MatchResultRecordListViewHolder extends RecyclerView.ViewHolder{

        LinearLayout matchResultCardLayout;
        TextView matchResultNumberTv, playerNameTv, playerKillsTv, playerWinningTv;
        public MatchResultRecordListViewHolder(@NonNull View itemView) {
            super(itemView);

            matchResultCardLayout = itemView.findViewById(R.id.matchResultCardLayout_matchResultItemLayout);
            matchResultNumberTv = itemView.findViewById(R.id.resultNumberTv_matchResultItemLayout);
            playerNameTv = itemView.findViewById(R.id.playerNameTv_matchResultItemLayout);
            playerKillsTv = itemView.findViewById(R.id.playerKillsTv_matchResultItemLayout);
            playerWinningTv = itemView.findViewById(R.id.playerWinningsTv_matchResultItemLayout);

        }
    }
}
