/*
 * Shows an about screen built from values in the "appControlPref" preferences: the admin email,
 * the WhatsApp contact and the about text. onCreate reads these once, hides the email or WhatsApp
 * row when its stored value is empty, and makes each shown row open an outside app through an
 * intent. onStart and onResume both check connectivity, and when the check fails they show a toast
 * and start InternetErrorActivity on top of this screen.
 */
package com.fenvarex.freefiretournament;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvarex.freefiretournament.Util.CheckInternetConnection;

public class AboutUsActivity extends AppCompatActivity {

    LinearLayout emailContainer, whatsappContainer;
    TextView aboutDetailsTv, adminEmailTv, adminWhatsappTv;
    SharedPreferences appControlPref;
    String whatsappContact, emailID, aboutDetailsTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        // The preferences must be opened before the reads below, which depend on them.
        appControlPref = getSharedPreferences("appControlPref", Context.MODE_PRIVATE);

        View mLayout = findViewById(R.id.aboutLayoutID);
        mLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.about_animation));

        emailContainer = findViewById(R.id.email_container);
        whatsappContainer = findViewById(R.id.whatsapp_container);
        aboutDetailsTv = findViewById(R.id.about_detailsTv);
        adminEmailTv = findViewById(R.id.emailDevBtnTv);
        adminWhatsappTv = findViewById(R.id.whatsappBtnAboutTv);


        // An empty default means a missing key hides that row, while the about text falls back to
        // a fixed sentence instead.
        emailID = appControlPref.getString("adminEmail", "");
        whatsappContact = appControlPref.getString("adminContact", "");
        aboutDetailsTxt = appControlPref.getString("appAboutText", "This app is developed by Example Studio");

        // A GONE container also takes no clicks, so its listener below never runs when the value
        // is empty.
        if (emailID.toString().isEmpty()) {
            emailContainer.setVisibility(View.GONE);
        } else {
            emailContainer.setVisibility(View.VISIBLE);
            adminEmailTv.setText(emailID);
        }

        if (whatsappContact.toString().isEmpty()) {
            whatsappContainer.setVisibility(View.GONE);
        } else {
            whatsappContainer.setVisibility(View.VISIBLE);
            adminWhatsappTv.setText(whatsappContact);
        }


        aboutDetailsTv.setText(aboutDetailsTxt);


        whatsappContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goWhatsapp = new Intent(Intent.ACTION_VIEW);
                // The contact is appended to the wa.me link unchanged, so the stored value must
                // already be in the form that link accepts.
                goWhatsapp.setData(Uri.parse("https://wa.me/" + whatsappContact));
                startActivity(goWhatsapp);
            }
        });

        emailContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // EXTRA_EMAIL takes a string array, so the single address is wrapped in one.
                Intent email = new Intent(Intent.ACTION_SEND);
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{emailID});

                email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                email.putExtra(Intent.EXTRA_TEXT, "");

                // The message/rfc822 type asks the system for apps that handle mail rather than
                // any app that can share text.
                email.setType("message/rfc822");

                startActivity(email);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the failing case acts, since the success branch is empty.
        if (CheckInternetConnection.check(this)) {
        } else {
            Toast.makeText(getApplicationContext(), "Internet Error", Toast.LENGTH_SHORT).show();
            Intent i = new Intent(getApplicationContext(), InternetErrorActivity.class);
            startActivity(i);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs before onResume on each return from a stopped state, while onResume alone
        // runs after a pause, so the two checks cover both paths.
        if (CheckInternetConnection.check(this)) {
        } else {
            Toast.makeText(getApplicationContext(), "Internet Error", Toast.LENGTH_SHORT).show();
            Intent i = new Intent(getApplicationContext(), InternetErrorActivity.class);
            startActivity(i);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


}
