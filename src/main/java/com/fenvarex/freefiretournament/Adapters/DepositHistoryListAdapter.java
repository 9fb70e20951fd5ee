/*
 * Lists coin deposit records read from a Firebase Realtime Database query, one row per record.
 * FirebaseRecyclerAdapter gives each record to onBindViewHolder as a DepositHistoryDataHolder. The
 * row inflated in onCreateViewHolder keeps references to its amount and date text views, and
 * binding fills them in.
 */
package com.fenvarex.freefiretournament.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvarex.freefiretournament.DataHolder.DepositHistoryDataHolder;
import com.fenvarex.freefiretournament.R;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;

public class DepositHistoryListAdapter extends FirebaseRecyclerAdapter<DepositHistoryDataHolder,DepositHistoryListAdapter.DepositHistoryViewHolder> {

    public DepositHistoryListAdapter(@NonNull FirebaseRecyclerOptions<DepositHistoryDataHolder> options) {
        super(options);
    }

    @Override
    protected void onBindViewHolder(@NonNull DepositHistoryViewHolder holder, int position, @NonNull DepositHistoryDataHolder model) {
        // String concatenation turns the coin count into text, so a record with 50 coins reads "50
        // Coins Deposit".
        holder.depositCoinsTv.setText(model.getDepositCoins()+" Coins Deposit");
        holder.depositDateTv.setText(model.getDepositDate());

        // The animation is reloaded and reattached on every bind, so each row, recycled ones
        // included, animates up from the bottom whenever it is shown.
        holder.itemView.setAnimation(AnimationUtils.loadAnimation(holder.itemView.getContext(),R.anim.bottom_to_top_anim));
    }

    @NonNull
    @Override
    public DepositHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.deposit_item_layout,parent,false);
        return new DepositHistoryViewHolder(view);
    }

    public class DepositHistoryViewHolder extends RecyclerView.ViewHolder{
        TextView depositCoinsTv,depositDateTv;
        /**
         * The views are found once when the row is inflated and reused across later binds.
         */
        public DepositHistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            depositCoinsTv = itemView.findViewById(R.id.depositAmountTxt_deposit_item);
            depositDateTv = itemView.findViewById(R.id.depositDateTxt_deposit_item);
        }
    }
}
