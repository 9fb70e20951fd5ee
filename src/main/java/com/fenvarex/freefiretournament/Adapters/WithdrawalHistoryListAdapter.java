/*
 * Lists withdrawal records from a Firebase query. For each model it first chooses a display name
 * and a logo from the payment method string, then fills in the coins, account ID, account holder
 * name, date and status, and attaches a slide-in animation. FirebaseRecyclerAdapter supplies
 * models by position and calls onBindViewHolder. onCreateViewHolder inflates the row, and the
 * holder caches the six text views and the one image view that binding writes to.
 */
package com.fenvarex.freefiretournament.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvarex.freefiretournament.DataHolder.WithdrawalHistoryDataHolder;
import com.fenvarex.freefiretournament.R;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;

public class WithdrawalHistoryListAdapter extends FirebaseRecyclerAdapter<WithdrawalHistoryDataHolder, WithdrawalHistoryListAdapter.WithdrawalHistoryListViewHolder> {

    public WithdrawalHistoryListAdapter(@NonNull FirebaseRecyclerOptions<WithdrawalHistoryDataHolder> options) {
        super(options);
    }

    @Override
    protected void onBindViewHolder(@NonNull WithdrawalHistoryListViewHolder holder, int position, @NonNull WithdrawalHistoryDataHolder model) {

        // Matching uses exact, case-sensitive equals against seven method names, and
        // getPaymentMethodName is called again for each branch tested. A name outside these seven
        // leaves the name and logo views untouched, so a recycled holder keeps whatever a previous
        // row set. A null name throws NullPointerException at this first equals.
        if (model.getPaymentMethodName().equals("EasyPaisa")){

            holder.paymentMethodNameTv.setText("EasyPaisa");
            holder.paymentMethodLogoImage.setImageResource(R.drawable.easypaisa_png);
        }else if (model.getPaymentMethodName().equals("JazzCash")){

            holder.paymentMethodNameTv.setText("JazzCash");
            holder.paymentMethodLogoImage.setImageResource(R.drawable.jazzcash_logo);
        }else if (model.getPaymentMethodName().equals("GPay")){

            holder.paymentMethodNameTv.setText("GPay");
            holder.paymentMethodLogoImage.setImageResource(R.drawable.gpay_icon);
        }else if (model.getPaymentMethodName().equals("PayPal")){

            holder.paymentMethodNameTv.setText("PayPal");
            holder.paymentMethodLogoImage.setImageResource(R.drawable.paypal_icon);
        }else if (model.getPaymentMethodName().equals("UPI")){

            holder.paymentMethodNameTv.setText("UPI");
            holder.paymentMethodLogoImage.setImageResource(R.drawable.upi_png);
        }else if (model.getPaymentMethodName().equals("Paytm")){

            holder.paymentMethodNameTv.setText("Paytm");
            holder.paymentMethodLogoImage.setImageResource(R.drawable.paytm_logo);
        }else if (model.getPaymentMethodName().equals("PhonePe")){

            holder.paymentMethodNameTv.setText("PhonePe");
            holder.paymentMethodLogoImage.setImageResource(R.drawable.phonepe_logo);
        }
        // The coin value is shown exactly as the model returns it, with no label or formatting.
        holder.withdrawalCoinsTv.setText(model.getWithdrawalCoins());
        // The labels are prefixed by concatenation: account "123" shows "Account ID: 123", and a
        // null value shows as "Account ID: null".
        holder.withdrawalAccountNumberTv.setText("Account ID: "+model.getAccountNumber());
        holder.withdrawalAccountHolderNameTv.setText("Account Holder Name: "+model.getAccountHolderName());

        // toString is called directly on the date, so a null date throws here instead of showing
        // text.
        holder.withdrawalDateTv.setText(model.getWithdrawalDate().toString());

        Animation animation = AnimationUtils.loadAnimation(holder.itemView.getContext(), R.anim.bottom_to_top_anim);
        // setAnimation attaches the animation so that it runs when the view is next drawn. As with
        // binding in general, this happens again every time a recycled row is rebound.
        holder.itemView.setAnimation(animation);

        // The status is shown with a "Status: " prefix; for example, status "Pending" shows
        // "Status: Pending".
        holder.paymentStatusTv.setText("Status: "+ model.getPaymentStatus());
    }

    @NonNull
    @Override
    public WithdrawalHistoryListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the inflated row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.withdraw_item_layout, parent, false);
        return new WithdrawalHistoryListViewHolder(view);
    }

    public class WithdrawalHistoryListViewHolder extends RecyclerView.ViewHolder{

        /**
         * These fields are package-private and are filled once per holder, so binding only updates
         * their contents.
         */
        TextView withdrawalCoinsTv, withdrawalAccountNumberTv, withdrawalDateTv, paymentStatusTv, paymentMethodNameTv, withdrawalAccountHolderNameTv;
        ImageView paymentMethodLogoImage;
        public WithdrawalHistoryListViewHolder(@NonNull View itemView) {
            super(itemView);

            withdrawalCoinsTv = itemView.findViewById(R.id.withdrawalAmountTxt_withdrawalItem);
            withdrawalAccountNumberTv = itemView.findViewById(R.id.withdrawalAccountNumber_withdrawalItem);
            withdrawalDateTv = itemView.findViewById(R.id.withdrawalDate_withdrawalItem);
            paymentStatusTv = itemView.findViewById(R.id.paymentStatusTv_withdrawalItem);
            paymentMethodLogoImage = itemView.findViewById(R.id.paymentMethodLogoImg);
            paymentMethodNameTv = itemView.findViewById(R.id.withdrawalMethodNameTv_withdrawalItem);
            withdrawalAccountHolderNameTv = itemView.findViewById(R.id.withdrawalAccountHolderNameTv_withdrawalItem);
        }
    }
}
