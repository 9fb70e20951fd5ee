/*
 * Builds a titleless, transparent-backed dialog with a message and a Lottie animation from the
 * given raw resource id. The constructor prepares everything, and showProgressDialog and
 * dismissProgressDialog then toggle the single Dialog it holds, so one instance can be shown and
 * hidden repeatedly.
 */
package com.fenvarex.freefiretournament.Util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.fenvarex.freefiretournament.R;

public class KhalilProgressDialog {

    Dialog progressDialog;

    public KhalilProgressDialog(Context context, String message, int rawAnimation, boolean cancelable) {
        progressDialog = new Dialog(context);
        // requestFeature must run before setContentView; calling it afterwards throws an
        // AndroidRuntimeException.
        progressDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // When cancelable is false the back button does not close the dialog, so the caller must
        // call dismissProgressDialog.
        progressDialog.setCancelable(cancelable);
        progressDialog.setContentView(R.layout.progress_dialog_layout);

        TextView messageTv = progressDialog.findViewById(R.id.messageTv_progressDialog);
        messageTv.setText(message);

        LottieAnimationView animationView = progressDialog.findViewById(R.id.animationView_progressDialog);
        animationView.setAnimation(rawAnimation);
        animationView.playAnimation();
    }

    public void showProgressDialog() {
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        progressDialog.dismiss();
    }
}
