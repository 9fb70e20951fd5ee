/*
 * Builds and shows a cancelable, titleless dialog in one call, with a message and a Lottie
 * animation from the given raw resource id. No reference to the dialog is kept, so the user
 * dismisses it, for example with the back button. Each call creates a new dialog. The context must
 * be able to host a window, such as an Activity, or show fails.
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

public class SuccessDialog {

    public static void showSuccessDialog(Context context, String message, int rawAnimation) {
        Dialog successDialog = new Dialog(context);
        // This runs before setContentView because requestFeature is rejected once content is set.
        successDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        successDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        successDialog.setCancelable(true);
        successDialog.setContentView(R.layout.success_dialog_layout);

        TextView messageTv = successDialog.findViewById(R.id.messageTv_successDialog);
        messageTv.setText(message);

        LottieAnimationView animationView = successDialog.findViewById(R.id.animationView_successDialog);
        animationView.setAnimation(rawAnimation);
        animationView.playAnimation();

        successDialog.show();
    }
}
