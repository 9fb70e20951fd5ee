/*
 * Lists match rules from a Firebase database query in a RecyclerView, one text row per rule. The
 * base adapter turns each snapshot into a MatchRulesListDataHolder and passes it to
 * onBindViewHolder, which writes its rule text into the TextView held by the view holder.
 */
package com.fenvarex.freefiretournament.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvarex.freefiretournament.DataHolder.MatchRulesListDataHolder;
import com.fenvarex.freefiretournament.R;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;

public class MatchRulesListAdapter extends FirebaseRecyclerAdapter<MatchRulesListDataHolder, MatchRulesListAdapter.MatchRulesListViewHolder> {

    /**
     * The options decide which query is listed and how snapshots map to the data holder.
     */
    public MatchRulesListAdapter(@NonNull FirebaseRecyclerOptions<MatchRulesListDataHolder> options) {
        super(options);
    }

    @Override
    protected void onBindViewHolder(@NonNull MatchRulesListViewHolder matchRulesListViewHolder, int i, @NonNull MatchRulesListDataHolder matchRulesListDataHolder) {

        matchRulesListViewHolder.ruleTv.setText(matchRulesListDataHolder.getRuleText());
    }

    @NonNull
    @Override
    public MatchRulesListViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // Passing false for attachToRoot lets RecyclerView attach the row itself while keeping the
        // parent's layout params.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.match_rules_item_layout,viewGroup,false);
        return new MatchRulesListViewHolder(view);
    }

    public class MatchRulesListViewHolder extends RecyclerView.ViewHolder{

        TextView ruleTv;
        public MatchRulesListViewHolder(@NonNull View itemView) {
            super(itemView);

            // Looked up once per holder, so recycled rows reuse the reference when rebound.
            ruleTv = itemView.findViewById(R.id.ruleTv_matchRuleItemLayout);
        }
    }
}
