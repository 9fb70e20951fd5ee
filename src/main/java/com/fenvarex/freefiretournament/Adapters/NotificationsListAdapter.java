/*
 * Lists notifications from the Firebase-backed options as rows of title and date, and opens a
 * dialog with the full notification when a row is tapped. onCreateViewHolder inflates
 * notification_item_layout, the holder keeps the title, the date and the clickable layout, and
 * onBindViewHolder fills them and installs the tap handler. The dialog shows banner image, title
 * and message. It also offers a button that opens a chat link built from the admin contact kept in
 * shared preferences.
 */
package com.fenvarex.freefiretournament.Adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvarex.freefiretournament.DataHolder.NotificationsDataHolder;
import com.fenvarex.freefiretournament.R;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.squareup.picasso.Picasso;

public class NotificationsListAdapter extends FirebaseRecyclerAdapter<NotificationsDataHolder,NotificationsListAdapter.NotifcationsListViewHolde> {

    public NotificationsListAdapter(@NonNull FirebaseRecyclerOptions<NotificationsDataHolder> options) {
        super(options);
    }

    @Override
    protected void onBindViewHolder(@NonNull NotifcationsListViewHolde notifcationsListViewHolde, int i, @NonNull NotificationsDataHolder notificationsDataHolder) {

        // startAnimation plays the bottom-to-top slide each time a row is bound, including when a
        // recycled row scrolls back into view.
        notifcationsListViewHolde.itemView.startAnimation(AnimationUtils.loadAnimation(notifcationsListViewHolde.itemView.getContext(),R.anim.bottom_to_top_anim));
        notifcationsListViewHolde.notificationTitleTV.setText(notificationsDataHolder.getNotificationTitle());
        notifcationsListViewHolde.notificationDateTV.setText(notificationsDataHolder.getNotificationDate());

        // The listener is replaced on every bind and captures that bind's data holder, so a
        // recycled row always opens the notification it currently displays.
        notifcationsListViewHolde.mainLayout.setOnClickListener(view -> {

            Dialog dialog = new Dialog(notifcationsListViewHolde.itemView.getContext());
            // requestFeature has to run before setContentView, because Android rejects window
            // features once content is set. The transparent background lets the layout's own card
            // shape show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the back key dismisses the dialog as well as the cancel icon.
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.notification_read_page_layout);

            ImageView bannerIV = dialog.findViewById(R.id.notification_banner_imageView);
            TextView titleTv = dialog.findViewById(R.id.notificationView_titleTxt);
            TextView messageTv = dialog.findViewById(R.id.notificationView_message_txt);
            ImageView cancelBtn = dialog.findViewById(R.id.notificationCancelBtn);

            cancelBtn.setOnClickListener(view1 -> dialog.dismiss());

            // Picasso loads the banner asynchronously, so the dialog can appear before its image
            // does.
            Picasso.get().load(notificationsDataHolder.getNotificationImage()).into(bannerIV);
            titleTv.setText(notificationsDataHolder.getNotificationTitle());
            messageTv.setText(notificationsDataHolder.getNotificationMessage());

            Button moreInfoFromAdminBtn = dialog.findViewById(R.id.notification_more_info_from_adminBtn);
            moreInfoFromAdminBtn.setOnClickListener(view12 -> {
                try {
                    // The contact is read from the "appControlPref" preferences under
                    // "adminContact" and appended to the chat URL. Any exception while building or
                    // starting the view intent, such as no app able to handle it, is caught and
                    // shown as a toast.
                    SharedPreferences appControlSharedPref = notifcationsListViewHolde.itemView.getContext().getSharedPreferences("appControlPref", Context.MODE_PRIVATE);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/"+appControlSharedPref.getString("adminContact","null")));
                    notifcationsListViewHolde.itemView.getContext().startActivity(intent);
                }catch (Exception e){
                    Toast.makeText(notifcationsListViewHolde.itemView.getContext(), "Can't contact with admin right now.", Toast.LENGTH_SHORT).show();
                }
            });



            dialog.show();

        });

    }

    @NonNull
    @Override
    public NotifcationsListViewHolde onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false so that RecyclerView attaches the row.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.notification_item_layout,viewGroup,false);
        return new NotifcationsListViewHolde(view);
    }


    /**
     * Keeps the row's views found once, so binds only set text and the click listener.
     */
    public class NotifcationsListViewHolde extends RecyclerView.ViewHolder{

        TextView notificationTitleTV, notificationDateTV;

        LinearLayout mainLayout;

        public NotifcationsListViewHolde(@NonNull View itemView) {
            super(itemView);

            notificationTitleTV = itemView.findViewById(R.id.notification_titleTxt);
            notificationDateTV = itemView.findViewById(R.id.notification_dateTxt);

            mainLayout = itemView.findViewById(R.id.notification_item_layoutHolder);
        }
    }
}
