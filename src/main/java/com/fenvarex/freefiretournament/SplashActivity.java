/*
 * Plays a muted, looping splash video while it caches remote settings and decides where to send
 * the user. onCreate sets the shared preference and database fields, starts two persistent
 * listeners that copy the "AppControl" and "AdsControl" nodes into local preferences, and starts
 * push notifications. It then reads "AppControl" once. If update checking is on and the version
 * names differ, a blocking update dialog is shown. Otherwise, if the app switch is off, a dialog
 * shows the remote message and exits on OK; if it is on, the saved mobile number decides, after
 * three seconds, between HomeActivity and LoginActivity.
 */
package com.fenvarex.freefiretournament;

import static android.content.ContentValues.TAG;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.fenvarex.freefiretournament.Fragments.WithdrawCoinsFragment;
import com.fenvarex.freefiretournament.Util.CheckInternetConnection;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.onesignal.OneSignal;

public class SplashActivity extends AppCompatActivity {

    /**
     * Static so the static getAppControlDetails listener can write to it; it is null until
     * onCreate assigns it.
     */
    static SharedPreferences appControlPref;
    /**
     * getAppControlDetails uses this field without a check, so onCreate must assign it before that
     * call.
     */
    static FirebaseDatabase firebaseDatabase;
    /**
     * Installed version name, compared by exact string equality with the remote "appVersionName".
     */
    String appVerion;
    SharedPreferences accountPref;
    View splashMainLayout;
    /**
     * Filled from the remote "appLink"; if it stays empty, the update button falls back to a store
     * URL built from the package name.
     */
    String appLink="";
    /**
     * Holds the ad settings that getAdsPrefDetails copies from "AdsControl".
     */
    SharedPreferences adsPref;
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // All three preferences and the database must be assigned before the two fetch calls
        // below, because their callbacks write through these fields.
        adsPref=getSharedPreferences("adsPref",MODE_PRIVATE);
        appControlPref = getSharedPreferences("appControlPref", MODE_PRIVATE);
        firebaseDatabase = FirebaseDatabase.getInstance();
        accountPref = getSharedPreferences("accountPref", MODE_PRIVATE);
        // Firebase delivers callbacks on the main thread after onCreate returns. So
        // initializeOneSignalService below reads the "oneSignalAppId" saved by an earlier launch,
        // or "null" on the first launch.
        getAppControlDetails(SplashActivity.this);
        getAdsPrefDetails(SplashActivity.this);
        // Must be found before hideStatusAndNavigationBar, which sets flags on this view.
        splashMainLayout = findViewById(R.id.splashMainLayout);


        // The flags are set once here. The sticky immersive mode shows the bars briefly after a
        // swipe and then hides them again.
        hideStatusAndNavigationBar();
        // The layout is expected to contain a VideoView with this id.
        videoView = findViewById(R.id.videoView);

// Splash animation bundled in res/raw
        Uri uri = Uri.parse("android.resource://"+getPackageName()+"/" +R.raw.logo_animation);

// Set video present at the specified path
        videoView.setVideoURI(uri);
        // Calling start before the video is prepared is allowed; VideoView begins playback once it
        // has loaded the resource.
        videoView.start();

        // Runs once the video is loaded. Volume 0,0 mutes both channels, and looping keeps the
        // animation going until a later step finishes the activity or shows a dialog.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                // Play muted and loop
                mp.setVolume(0, 0);
               mp.setLooping(true);
            }
        });

        // Runs before the remote check, so notifications are set up even if that check stalls.
        initializeOneSignalService();
        try {
            // Looks up this app's own package. A NameNotFoundException skips the whole remote
            // check and lands in the catch below.
            appVerion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

            ((TextView) findViewById(R.id.appVersionTv)).setText(appVerion);
            // A single read of "AppControl". The children read here and in the nested reads must
            // exist, because getValue().toString() is called on each one without a null check.
            FirebaseDatabase.getInstance().getReference("AppControl").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(final DataSnapshot dataSnapshot) {
                    String appVersionName = dataSnapshot.child("appVersionName").getValue().toString();
                    appLink = dataSnapshot.child("appLink").getValue().toString();
                    // parseBoolean is true only for "true", in any case. Any other text, for
                    // example "yes", counts as false and takes the no-update-check branch.
                    if (Boolean.parseBoolean(dataSnapshot.child("appUpdateCheckingEnable").getValue().toString())) {
                        // The comparison is exact. An installed "1.2" against a remote "1.2.0"
                        // counts as outdated and shows the update dialog.
                        if (appVerion.equals(appVersionName)) {
                            // Reads the same node again to get the switch flag and its message.
                            FirebaseDatabase.getInstance().getReference("AppControl").addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(final DataSnapshot dataSnapshot) {
                                    boolean appSwitchON = Boolean.parseBoolean(dataSnapshot.child("appSwitchON").getValue().toString());
                                    final String appSwitchOffMessage = dataSnapshot.child("appSwitchOFFmessage").getValue().toString();

                                    if (appSwitchON) {
                                        // The 3000 ms delay keeps the splash on screen for at
                                        // least three seconds before any routing.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // An empty saved mobile number means no stored
                                                // login, so the user goes straight to LoginActivity
                                                // without reading "Accounts".
                                                if(!accountPref.getString("mobileNumber","").equals("")){
                                                    // Downloads the whole "Accounts" node, then checks
                                                    // for a child whose key is the saved mobile number.
                                                    FirebaseDatabase.getInstance().getReference("Accounts").addListenerForSingleValueEvent(new ValueEventListener() {
                                                        @Override
                                                        public void onDataChange(final DataSnapshot snapshot) {
                                                            if(snapshot.child(accountPref.getString("mobileNumber","")).exists()){
                                                                startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                                                                finish();
                                                            }else{
                                                                // The saved number no longer matches any account, so
                                                                // the stored identity keys are blanked and
                                                                // LoginActivity starts fresh.
                                                                SharedPreferences.Editor editor = accountPref.edit();
                                                                editor.putString("mobileNumber", "");
                                                                editor.putString("myReferCode", "");
                                                                editor.putString("userName", "");
                                                                editor.apply();
                                                                editor.commit();

                                                                startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                                                                finish();
                                                            }

                                                        }

                                                        // On a failed read nothing navigates, so the splash
                                                        // stays on screen.
                                                        @Override
                                                        public void onCancelled(@NonNull DatabaseError error) {

                                                        }
                                                    });

                                                }else{
                                                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                                                    finish();
                                                }


                                            }
                                        }, 3000);
                                    } else {
                                        // requestFeature must come before setContentView,
                                        // otherwise Android throws when the feature is requested
                                        // after content is added.
                                        final Dialog appSwitchDialog = new Dialog(SplashActivity.this);
                                        appSwitchDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                                        appSwitchDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                        // The dialog cannot be cancelled, so Back and outside taps
                                        // do nothing; only the OK button responds.
                                        appSwitchDialog.setCancelable(false);
                                        appSwitchDialog.setContentView(R.layout.app_switch_dialog_layout);

                                        final TextView appSwitchOffReasomMessageTv = appSwitchDialog.findViewById(R.id.appSwitchOffReasomMessageTv_appSwitchDialogLayout);
                                        final Button okBtn = appSwitchDialog.findViewById(R.id.okBtn_appSwitchDialogLayout);

                                        // Shows the remote "appSwitchOFFmessage" that was captured
                                        // as a final local variable above.
                                        appSwitchOffReasomMessageTv.setText(appSwitchOffMessage);

                                        okBtn.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                appSwitchDialog.dismiss();
                                                // Ends the whole process, so the app stays closed
                                                // while the remote switch is off.
                                                System.exit(0);
                                                finish();
                                            }
                                        });
                                        appSwitchDialog.show();
                                    }

                                }

                                // If this read fails, neither a dialog nor navigation follows.
                                @Override
                                public void onCancelled(@NonNull DatabaseError databaseError) {

                                }
                            });
                        } else {
                            // This update dialog cannot be cancelled, and its button only opens a
                            // link without dismissing it, so the user stays on this screen after
                            // returning.
                            Dialog dialog = new Dialog(SplashActivity.this);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                            dialog.setCancelable(false);
                            dialog.setContentView(R.layout.app_update_notification_dialog_layout);

                            Button updateBtn = dialog.findViewById(R.id.updateBtn_appUpdateDialogLayout);
                            updateBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Fallback when the remote "appLink" was empty. The store URL
                                    // is built from this package name.
                                    if (appLink.equals("")) {
                                        appLink = "https://play.google.com/store/apps/details?id=" + getPackageName();
                                    }
                                    // ACTION_VIEW lets the system choose a browser or store app to
                                    // open the link.
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appLink));
                                    startActivity(intent);
                                }
                            });
                            dialog.show();

                            // Clears the stored identity. After updating, the empty number sends
                            // the user to LoginActivity.
                            SharedPreferences.Editor editor = accountPref.edit();
                            editor.putString("mobileNumber", "");
                            editor.putString("myReferCode", "");
                            editor.putString("userName", "");
                            editor.apply();
                            editor.commit();
                        }
                    } else {
                        // The update-check-disabled branch reads the same switch flag, with no
                        // version comparison.
                        FirebaseDatabase.getInstance().getReference("AppControl").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(final DataSnapshot dataSnapshot) {
                                boolean appSwitchON = Boolean.parseBoolean(dataSnapshot.child("appSwitchON").getValue().toString());
                                final String appSwitchOffMessage = dataSnapshot.child("appSwitchOFFmessage").getValue().toString();

                                if (appSwitchON) {

                                    // The same three-second delay as the other branch.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Unlike the other branch, "Accounts" is read before
                                            // the saved number is checked. An empty number still
                                            // leads to LoginActivity.
                                            FirebaseDatabase.getInstance().getReference("Accounts").addListenerForSingleValueEvent(new ValueEventListener() {
                                                @Override
                                                public void onDataChange(final DataSnapshot snapshot) {
                                                    String accountMobile=accountPref.getString("mobileNumber","");

                                                    if(!accountMobile.equals("")){
                                                        // A number that is saved but missing from "Accounts"
                                                        // is treated as a stale login.
                                                        if(snapshot.child(accountMobile).exists()){
                                                            startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                                                            finish();
                                                        }else{
                                                            // Blanks the same three keys as the other branches,
                                                            // so LoginActivity starts without a stale identity.
                                                            SharedPreferences.Editor editor = accountPref.edit();
                                                            editor.putString("mobileNumber", "");
                                                            editor.putString("myReferCode", "");
                                                            editor.putString("userName", "");
                                                            editor.apply();
                                                            editor.commit();

                                                            startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                                                            finish();
                                                        }
                                                    }else{
                                                        startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                                                        finish();
                                                    }



                                                }

                                                // A failed read leaves the user on the splash, with
                                                // no navigation.
                                                @Override
                                                public void onCancelled(@NonNull DatabaseError error) {

                                                }
                                            });



                                        }
                                    }, 3000);


                                } else {
                                    // Requests no title before setting content, for the same
                                    // reason as the dialog in the other branch.
                                    final Dialog appSwitchDialog = new Dialog(SplashActivity.this);
                                    appSwitchDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                                    appSwitchDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    appSwitchDialog.setCancelable(false);
                                    appSwitchDialog.setContentView(R.layout.app_switch_dialog_layout);

                                    final TextView appSwitchOffReasomMessageTv = appSwitchDialog.findViewById(R.id.appSwitchOffReasomMessageTv_appSwitchDialogLayout);
                                    final Button okBtn = appSwitchDialog.findViewById(R.id.okBtn_appSwitchDialogLayout);

                                    appSwitchOffReasomMessageTv.setText(appSwitchOffMessage);

                                    okBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            appSwitchDialog.dismiss();
                                            // OK ends the process, the same as in the update-check
                                            // branch.
                                            System.exit(0);
                                            finish();
                                        }
                                    });
                                    appSwitchDialog.show();
                                }

                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });
                    }

                }

                // If the first "AppControl" read fails, no dialog or navigation follows, and the
                // video keeps looping.
                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });


        } catch (PackageManager.NameNotFoundException e) {
            // Only a toast is shown. No remote check is made and no navigation happens, so the
            // splash stays on screen.
            e.printStackTrace();
            Toast.makeText(SplashActivity.this, "Something Went wrong -- App Version Name Error", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * A persistent listener. Every change to "AdsControl" while the app runs rewrites all six ad
     * keys, read from the "admob" and "startapp" subnodes.
     */
    private void getAdsPrefDetails(Context context) {
        FirebaseDatabase.getInstance().getReference("AdsControl").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                SharedPreferences.Editor editor = adsPref.edit();
                // parseBoolean maps anything other than "true", in any case, to false, so a
                // malformed flag disables that ad network.
                editor.putBoolean("admobEnabled",Boolean.parseBoolean(snapshot.child("admob").child("admobEnabled").getValue().toString()));
                editor.putString("admobBannerId",snapshot.child("admob").child("admobBannerId").getValue().toString());
                editor.putString("admobInterstitialId",snapshot.child("admob").child("admobInterstitialId").getValue().toString());
                editor.putString("admobVideoId",snapshot.child("admob").child("admobVideoId").getValue().toString());

                editor.putBoolean("startappEnabled",Boolean.parseBoolean(snapshot.child("startapp").child("startappEnabled").getValue().toString()));
                editor.putString("startAppId",snapshot.child("startapp").child("startAppId").getValue().toString());

                // apply queues an asynchronous disk write, and commit then writes synchronously on
                // the main thread.
                editor.apply();
                editor.commit();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }
    /**
     * Logcat logging is set to verbose and on-screen alert logging to none. The app id comes from
     * the cached "AppControl" preferences.
     */
    private void initializeOneSignalService() {

        //OneSignal Initialization
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);
        OneSignal.initWithContext(this);
        // "null" is the literal default string used when no id has been cached yet, as on the
        // first launch.
        OneSignal.setAppId(appControlPref.getString("oneSignalAppId", "null"));
    }

    /**
     * Static, and it uses the static fields, so appControlPref and firebaseDatabase must already
     * be assigned. The listener stays attached, so each remote change rewrites the cached values.
     */
    public static void getAppControlDetails(Context context) {

        firebaseDatabase.getReference("AppControl").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                SharedPreferences.Editor editor = appControlPref.edit();
                editor.putString("publicNotification", dataSnapshot.child("publicNotification").getValue().toString());
                editor.putString("demoAccountNumber", dataSnapshot.child("demoAccountNumber").getValue().toString());

                editor.putString("coinExchangeCurrency", dataSnapshot.child("coinExchangeCurrency").getValue().toString());
                // parseFloat needs numeric text, so "1.5" becomes 1.5f; non-numeric text throws
                // and skips every write below.
                editor.putFloat("coinExchageRate", Float.parseFloat(dataSnapshot.child("coinExchageRate").getValue().toString()));

                editor.putString("privacyPolicyWebLink", dataSnapshot.child("privacyPolicyWebLink").getValue().toString());
                editor.putString("faqWebLink", dataSnapshot.child("faqWebLink").getValue().toString());
                editor.putString("termsConditionsWebLink", dataSnapshot.child("termsConditionsWebLink").getValue().toString());

                // parseInt needs whole-number text, so "50" becomes 50, while "50.0" throws
                // NumberFormatException.
                editor.putInt("signupBonus", Integer.parseInt(dataSnapshot.child("signupBonus").getValue().toString()));
                editor.putInt("referralBonus", Integer.parseInt(dataSnapshot.child("referralBonus").getValue().toString()));
                editor.putInt("minimumWithdrawal", Integer.parseInt(dataSnapshot.child("minimumWithdrawal").getValue().toString()));
                editor.putString("oneSignalAppId", dataSnapshot.child("oneSignalAppId").getValue().toString());

                editor.putString("youtubeChannelLink", dataSnapshot.child("youtubeChannelLink").getValue().toString());
                editor.putString("appLink",dataSnapshot.child("appLink").getValue().toString());
                editor.putString("referMessage",dataSnapshot.child("referMessage").getValue().toString());

                editor.putBoolean("enablePubgCard",Boolean.parseBoolean(dataSnapshot.child("enablePubgCard").getValue().toString()));
                editor.putBoolean("enableFreefireCard",Boolean.parseBoolean(dataSnapshot.child("enableFreefireCard").getValue().toString()));
                editor.putBoolean("enableCallOfDutyCard",Boolean.parseBoolean(dataSnapshot.child("enableCallOfDutyCard").getValue().toString()));

                // These three keys are optional. If the first one is missing, the exception also
                // skips the other two, but the keys above are still saved.
                try{
                    editor.putString("adminContact",dataSnapshot.child("adminContact").getValue().toString());
                    editor.putString("adminEmail",dataSnapshot.child("adminEmail").getValue().toString());
                    editor.putString("appAboutText",dataSnapshot.child("appAboutText").getValue().toString());
                }catch (Exception e){
                    Log.d(TAG, "Admin Contact details failed to fetch from firebase");
                }

                // All values are written before the screens below are refreshed, so they read the
                // new data.
                editor.apply();
                editor.commit();
                // Pushes the new exchange-rate values to these two screens' static methods on
                // every change.
                WalletActivity.setExchangeRateValues();
                WithdrawCoinsFragment.setExchangeRateValuesInStrings();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

                // Uses the context passed in at the first call, which is this activity in
                // onCreate.
                Toast.makeText(context, "Something went wrong -- AppControl Details Error", Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void hideStatusAndNavigationBar() {
        // Hides the status and navigation bars on the root layout for a full-screen splash.
        splashMainLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The activity is not finished here, so coming back from the error screen resumes it and
        // runs this check again.
        if(!CheckInternetConnection.check(SplashActivity.this)){
            Toast.makeText(getApplicationContext(), "Internet Error", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getApplicationContext(), InternetErrorActivity.class));

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs at every start, so a connection lost while the activity was hidden is caught before
        // it resumes.
        if(!CheckInternetConnection.check(SplashActivity.this)){
            Toast.makeText(getApplicationContext(), "Internet Error", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getApplicationContext(), InternetErrorActivity.class));

        }
    }
}
