/*
 * Shows coin-sharing history records from a Firebase Realtime Database query as a scrolling list.
 * FirebaseRecyclerAdapter hands each record to onBindViewHolder already converted to a
 * CoinSharingHistoryDataHolder, and the row built in onCreateViewHolder keeps its three text views
 * in the view holder. Rows follow the query's data only while the adapter is listening, which the
 * options' lifecycle owner or explicit startListening and stopListening calls control.
 */
package com.fenvarex.freefiretournament.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvarex.freefiretournament.DataHolder.CoinSharingHistoryDataHolder;
import com.fenvarex.freefiretournament.R;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;

public class CoinSharingHistoryListAdapter extends FirebaseRecyclerAdapter<CoinSharingHistoryDataHolder, CoinSharingHistoryListAdapter.CoinSharingHistoryListViewHolder> {

    /**
     * The options carry the query and the way each snapshot is parsed into the model class.
     */
    public CoinSharingHistoryListAdapter(@NonNull FirebaseRecyclerOptions<CoinSharingHistoryDataHolder> options) {
        super(options);
    }

    @Override
    protected void onBindViewHolder(@NonNull CoinSharingHistoryListViewHolder holder, int position, @NonNull CoinSharingHistoryDataHolder model) {
        holder.receiverAccountNumberTv.setText(model.getAccountNumber());
        holder.sharingAmountTv.setText(model.getSharingAmount());
        holder.sharingDateTv.setText(model.getSharingDate());

        // This runs again on every bind, so recycled rows also replay the animation as they scroll
        // back in.
        holder.itemView.setAnimation(AnimationUtils.loadAnimation(holder.itemView.getContext(),R.anim.bottom_to_top_anim));
    }

    @NonNull
    @Override
    public CoinSharingHistoryListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.coin_sharing_item_layout,parent,false);
        return new CoinSharingHistoryListViewHolder(view);
    }

    public static class CoinSharingHistoryListViewHolder extends RecyclerView.ViewHolder{
        TextView receiverAccountNumberTv,sharingAmountTv,sharingDateTv;
        /**
         * The views are looked up once per inflated row, so binding only has to set text.
         */
        public CoinSharingHistoryListViewHolder(@NonNull View itemView) {
            super(itemView);
            receiverAccountNumberTv = itemView.findViewById(R.id.receiverAccountNumTV_coinSharingItem);
            sharingAmountTv = itemView.findViewById(R.id.coinAmountTV_coinSharingItem);
            sharingDateTv = itemView.findViewById(R.id.coinSharingDateTxt_coinSharingItem);
        }
    }
}
