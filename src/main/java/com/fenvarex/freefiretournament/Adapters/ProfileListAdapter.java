/*
 * Renders a fixed, in-memory list of profile menu options, each shown as an icon and a title, and
 * reports taps back by position. The item count and contents come straight from the list passed to
 * the constructor. The OnProfileMenuClick callback is handed from the adapter to every holder it
 * creates. Each holder registers its click listener once, when it is built, and looks up the row
 * position only when a tap happens, so recycled holders report the row they currently show.
 */
package com.fenvarex.freefiretournament.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvarex.freefiretournament.DataHolder.ProfileOptionsDataHolder;
import com.fenvarex.freefiretournament.R;

import java.util.List;

public class ProfileListAdapter extends RecyclerView.Adapter<ProfileListAdapter.ProfileListViewHolder>{

    /**
     * Stored by reference, so later edits to the caller's list show up in getItemCount and
     * onBindViewHolder once the adapter is notified.
     */
    private List<ProfileOptionsDataHolder> mProfileOptions;
    public OnProfileMenuClick onProfileMenuClick;
    Context context;

    public ProfileListAdapter(Context context, List<ProfileOptionsDataHolder> itemsList, OnProfileMenuClick onProfileMenuClick) {
        mProfileOptions = itemsList;
        this.onProfileMenuClick = onProfileMenuClick;
        this.context = context;
    }

    @NonNull
    @Override
    public ProfileListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_options_list, parent, false);
        // Each holder receives the adapter's callback so that its click listener can report taps
        // without reaching back into the adapter.
        final ProfileListViewHolder viewHolder = new ProfileListViewHolder(v, onProfileMenuClick);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ProfileListViewHolder holder, int position) {

        // position is expected to lie in 0..size-1, which getItemCount guarantees while the list
        // is unchanged.
        ProfileOptionsDataHolder profileItem = mProfileOptions.get(position);
        holder.listItemIcon.setImageDrawable(profileItem.getListIcon());
        holder.listOptionTitle.setText(profileItem.getListTitle());
    }

    @Override
    public int getItemCount() {
        return mProfileOptions.size();
    }

    public class ProfileListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        ImageView listItemIcon;
        TextView listOptionTitle;
        OnProfileMenuClick onProfileMenuClick;
        LinearLayout profileItemLayout;

        public ProfileListViewHolder(@NonNull View itemView, OnProfileMenuClick onProfileMenuClick) {
            super(itemView);

            this.onProfileMenuClick = onProfileMenuClick;

            listItemIcon = itemView.findViewById(R.id.listIcon_profile_list);
            listOptionTitle = itemView.findViewById(R.id.listTitle);
            profileItemLayout = itemView.findViewById(R.id.profileItemLayout);

            // The tap target is the inner layout, not itemView, so only taps on that layout are
            // reported.
            profileItemLayout.setOnClickListener(v -> {

                // Reads the outer adapter's list, which is reachable because the holder is an
                // inner (non-static) class.
                if (mProfileOptions != null){

                    // The position is read at tap time; NO_POSITION is returned when the row is
                    // being removed or is not yet laid out, and such taps are dropped.
                    int position = getAdapterPosition();
                    if ( position != RecyclerView.NO_POSITION ){

                        onProfileMenuClick.onProfileMenuItemClick(position);
                    }
                }
            });
        }

        @Override
        public void onClick(View view) {
        }
    }

    public interface  OnProfileMenuClick{
        /**
         * position is the adapter position, which is an index into the list passed to the
         * constructor.
         */
        void onProfileMenuItemClick(int position);
    }

}
