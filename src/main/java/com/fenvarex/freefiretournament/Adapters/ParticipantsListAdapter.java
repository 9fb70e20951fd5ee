/*
 * Shows a live, numbered list of participant game IDs, with numbering based on list order.
 * FirebaseRecyclerAdapter reads the models from the query given in the options and calls
 * onBindViewHolder for each position. onCreateViewHolder inflates one row layout per holder, and
 * the holder caches its two text views so binding only sets text.
 */
package com.fenvarex.freefiretournament.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvarex.freefiretournament.DataHolder.ParticipantsListDataHolder;
import com.fenvarex.freefiretournament.R;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;

public class ParticipantsListAdapter extends FirebaseRecyclerAdapter<ParticipantsListDataHolder, ParticipantsListAdapter.ParticipantsViewHolder> {

    /**
     * The options carry the query and how each snapshot becomes a ParticipantsListDataHolder; rows
     * arrive only while the adapter is listening.
     */
    public ParticipantsListAdapter(@NonNull FirebaseRecyclerOptions<ParticipantsListDataHolder> options) {
        super(options);
    }

    @Override
    protected void onBindViewHolder(@NonNull ParticipantsViewHolder holder, int position, @NonNull ParticipantsListDataHolder model) {

        holder.participantsGameIdTv.setText(model.getGameId());
        // The number comes from the adapter position, not from the model, so it is one-based:
        // position 0 shows "1 -" and position 4 shows "5 -".
        String participantsNumber =  String.valueOf(position + 1);
        holder.participantsNumberTv.setText(participantsNumber + " -");
    }

    @NonNull
    @Override
    public ParticipantsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the returned view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.participants_item_layout, parent, false);
        return new ParticipantsViewHolder(view);
    }

    public class ParticipantsViewHolder extends RecyclerView.ViewHolder {

        /**
         * These fields are package-private so that onBindViewHolder can write to them directly.
         */
        TextView participantsNumberTv, participantsGameIdTv;
        public ParticipantsViewHolder(@NonNull View itemView) {
            super(itemView);

            participantsGameIdTv = itemView.findViewById(R.id.participantsGameIdTv_participantsItemLayout);
            participantsNumberTv = itemView.findViewById(R.id.participantsNumberTv_participantsItemLayout);
        }
    }
}
