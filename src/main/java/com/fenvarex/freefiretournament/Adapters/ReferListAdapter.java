/*
 * Displays referral records from a Firebase query, one row each, showing the referral number, the
 * reward and the date, and it slides each row in as it is bound. FirebaseRecyclerAdapter supplies
 * the model for each position and calls onBindViewHolder. onCreateViewHolder inflates the row
 * layout, and the holder caches the three text views that binding fills.
 */
package com.fenvarex.freefiretournament.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvarex.freefiretournament.DataHolder.ReferListDataHolder;
import com.fenvarex.freefiretournament.R;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;

public class ReferListAdapter extends FirebaseRecyclerAdapter<ReferListDataHolder, ReferListAdapter.ReferListViewHolder> {

    /**
     * The options define the query and how snapshots map to ReferListDataHolder; rows arrive only
     * while the adapter is listening.
     */
    public ReferListAdapter(@NonNull FirebaseRecyclerOptions<ReferListDataHolder> options) {
        super(options);
    }

    @Override
    protected void onBindViewHolder(@NonNull ReferListViewHolder holder, int position, @NonNull ReferListDataHolder model) {

        holder.referralNumberTv.setText(model.getReferralNumber());
        holder.referralRewardTv.setText(model.getReferralReward());
        holder.referDateTv.setText(model.getReferralDate());

        // The animation is loaded and started on every bind, including when a recycled row is
        // rebound during scrolling, so rows animate again each time they come back into view.
        Animation animation = AnimationUtils.loadAnimation(holder.itemView.getContext(), R.anim.bottom_to_top_anim );
        holder.itemView.startAnimation(animation);
    }

    @NonNull
    @Override
    public ReferListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.refer_list_item_layout, parent, false);
        return new ReferListViewHolder(view);
    }

    public class ReferListViewHolder extends RecyclerView.ViewHolder{

        TextView referralNumberTv, referralRewardTv, referDateTv;

        public ReferListViewHolder(@NonNull View itemView) {
            super(itemView);

            referralNumberTv = itemView.findViewById(R.id.referralNumberTv_referListItemLayout);
            // The reward text goes into the view whose id is named for coins.
            referralRewardTv = itemView.findViewById(R.id.referralCoinsTv_referListItemLayout);
            referDateTv = itemView.findViewById(R.id.referDateTv_referListItemLayout);
        }
    }
}
