/*
 * Runs the home screen: a banner slider, three tournament cards and a notification text, all fed
 * from the Firebase Realtime Database and an interstitial ad shown on the way out. onCreate finds
 * the views, loads one interstitial from whichever network adsPref enables (AdMob is checked
 * first), then attaches listeners. One listener reads the BannerSlider node once to size the
 * slider. Two live listeners on the AppControl node fill the card titles and images and copy
 * settings into appControlPref. setEnabledCards then reads those settings back to show or hide
 * each card, so the last cached state appears before the network answers. Each goto method shows
 * the loaded ad if one is ready, opens the matching tournament activity after it closes and
 * finishes this one. onDestroy detaches the listeners.
 */
package com.fenvarex.freefiretournament;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.fenvarex.freefiretournament.Adapters.ImageSliderAdapter;
import com.fenvarex.freefiretournament.Util.CheckInternetConnection;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.chip.Chip;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.smarteist.autoimageslider.SliderView;
import com.squareup.picasso.Picasso;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;

public class HomeActivity extends AppCompatActivity {

    //variables
    SliderView imageSliderView;
    /**
     * Child count of the BannerSlider node, set in its one-shot read; it is the number of slides
     * given to the adapter.
     */
    int totalBannerSliderCount;
    FirebaseDatabase firebaseDatabase;
    DatabaseReference appControlRef;
    /**
     * Both are live listeners on the same AppControl node. They are kept so setCardDetails and
     * onDestroy can detach the exact instances they added.
     */
    ValueEventListener appControlListener, cardDetailsListener;
    ImageSliderAdapter imageSliderAdapter;
    TextView publicNotificationTv;

    ImageView pubgCardImageView, freefireCardImageView, codCardImageView;
    TextView pubgCardTitleTextView, freefireCardTitleTextView, codCardTitleTextView;

    /**
     * Local cache of AppControl values. The two listeners write it, and setEnabledCards reads it,
     * so cards reflect the last known settings even before a fresh snapshot.
     */
    SharedPreferences appControlPref;

    //card layouts
    CardView pubgCard,freefireCard,codCard;

    //admob ads
    InterstitialAd mInterstitialAd;
    /**
     * Only read in this class. Its admobEnabled and startappEnabled flags choose the ad network
     * here and again on every card tap, so both must be stable for the session.
     */
    SharedPreferences adsPref;

    //startapp
    StartAppAd startAppAd;

    /**
     * Both banner views are found right after setContentView, since lookup needs the inflated
     * layout, and are passed together to AdsControl.
     */
    AdView admobBannerAd;
    Banner startappBannerAd;


    //on create method
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        admobBannerAd = findViewById(R.id.admobBannerAdView);
        startappBannerAd = findViewById(R.id.startappBannerAd);

        AdsControl.showBannerAds(HomeActivity.this, admobBannerAd, startappBannerAd);


        // Both flags default to false, so when neither is stored no interstitial is loaded and
        // every card tap navigates directly.
        adsPref = getSharedPreferences("adsPref", MODE_PRIVATE);


        //if admob is enabled
        if(adsPref.getBoolean("admobEnabled",false)){

            // The load starts only once MobileAds reports initialization complete. Until
            // onAdLoaded fires, mInterstitialAd stays null, and a card tapped in that window skips
            // the ad.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {

                    AdRequest adRequest = new AdRequest.Builder().build();

                    // The ad unit id is read from adsPref at load time, not when the ad is shown.
                    InterstitialAd.load(HomeActivity.this,adsPref.getString("admobInterstitialId",""), adRequest,
                            new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                    super.onAdLoaded(interstitialAd);
                                    mInterstitialAd = interstitialAd;
                                }

                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                    super.onAdFailedToLoad(loadAdError);
                                    // Null is the "no ad" marker that the goto methods test before
                                    // showing.
                                    mInterstitialAd = null;
                                }
                            });
                }
            });
        }

        //else if startapp is enabled
        else if(adsPref.getBoolean("startappEnabled",false)){


            // Reached only when admobEnabled is false. startAppAd is created nowhere else, so the
            // startapp branches in the goto methods rely on this having run with the same flag
            // values.
            StartAppSDK.init(this, adsPref.getString("startAppId","YOUR_STARTAPP_APP_ID"));
            startAppAd = new StartAppAd(this);

            // Loading is asynchronous; readiness is checked with isReady at tap time rather than
            // here.
            startAppAd.loadAd();
        }




        //animations
        findViewById(R.id.imageSliderLayoutHolder).startAnimation(AnimationUtils.loadAnimation(this,R.anim.top_to_bottom_anim));
        // The three cards alternate slide directions, with the slider and notification dropping
        // from the top.
        findViewById(R.id.pubg_card_HomeActivity).startAnimation(AnimationUtils.loadAnimation(this,R.anim.left_to_right_anim));
        findViewById(R.id.freefire_card_HomeActivity).startAnimation(AnimationUtils.loadAnimation(this,R.anim.right_to_left_anim));
        findViewById(R.id.cod_card_HomeActivity).startAnimation(AnimationUtils.loadAnimation(this,R.anim.left_to_right_anim));
        findViewById(R.id.publicNotificationLayout).startAnimation(AnimationUtils.loadAnimation(this,R.anim.top_to_bottom_anim));



        //getting ids of images and titles for cards
        pubgCardImageView = findViewById(R.id.pubgCardImageView);
        freefireCardImageView = findViewById(R.id.freefireCardImageView);
        codCardImageView = findViewById(R.id.codCardImageView);

        pubgCardTitleTextView = findViewById(R.id.pubgCardTitleTextView);
        freefireCardTitleTextView = findViewById(R.id.freefireCardTitleTextView);
        codCardTitleTextView = findViewById(R.id.codCardTitleTextView);

        publicNotificationTv = findViewById(R.id.publicNotificationTv_HomeActivity);

        imageSliderView = findViewById(R.id.imageSlider);


        //getting reference to the database
        firebaseDatabase = FirebaseDatabase.getInstance();
        // BannerSlider is read once; only its child count is used here.
        DatabaseReference myRef = firebaseDatabase.getReference("BannerSlider");
        // Shared by both AppControl listeners and onDestroy. It must be assigned before
        // setCardDetails and getAppControlDetails run.
        appControlRef = firebaseDatabase.getReference("AppControl");

        //getting the total number of banner images
        myRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                // Converted from long to int, e.g. 5 child nodes give 5 slides.
                Long longValue = snapshot.getChildrenCount();
                totalBannerSliderCount = longValue.intValue();

                //setting the adapter for banner
                imageSliderAdapter = new ImageSliderAdapter(totalBannerSliderCount);
                // The adapter exists only after this callback. Until the first snapshot arrives,
                // the slider has nothing to show and imageSliderAdapter stays null.
                imageSliderView.setSliderAdapter(imageSliderAdapter);
                imageSliderView.setAutoCycle(true);
                imageSliderView.startAutoCycle();

            }

            // Failures are ignored, which leaves the slider without an adapter.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });


        //to load card details
        setCardDetails();

        //getting reference to preference
        appControlPref = getSharedPreferences("appControlPref",MODE_PRIVATE);

        //to load app control details
        getAppControlDetails();


        //casting the card layouts
        pubgCard = findViewById(R.id.pubg_card_HomeActivity);
        // These must be found before setEnabledCards, which changes their visibility. The listener
        // callbacks that also use them are delivered on the main thread only after onCreate
        // returns.
        freefireCard = findViewById(R.id.freefire_card_HomeActivity);
        codCard = findViewById(R.id.cod_card_HomeActivity);

        //to show enabled cards only
        setEnabledCards();

    }


    /**
     * Refreshes the notification text and card visibility from appControlPref only, never from the
     * network. It is called once at creation and again after each AppControl update is cached.
     */
    private void setEnabledCards() {

        //getting and setting the public notification message
        publicNotificationTv.setText(appControlPref.getString("publicNotification","No Notification for you!"));

        // The flags default to true, so on a first launch with an empty cache all three cards
        // show. GONE also frees the card's layout space, unlike INVISIBLE.
        if(appControlPref.getBoolean("enablePubgCard",true)){
            pubgCard.setVisibility(View.VISIBLE);
        }
        else{
            pubgCard.setVisibility(View.GONE);
        }

        if(appControlPref.getBoolean("enableFreefireCard",true)){
            freefireCard.setVisibility(View.VISIBLE);
        }
        else{
            freefireCard.setVisibility(View.GONE);
        }

        if(appControlPref.getBoolean("enableCallOfDutyCard",true)){
            codCard.setVisibility(View.VISIBLE);
        }
        else{
            codCard.setVisibility(View.GONE);
        }
    }


    //to load pubg tournament
    public void gotoPubgTournament(View view) {

        //if admob is enabled
        if(adsPref.getBoolean("admobEnabled",false)){

            //if admob ad is not ready
            if(mInterstitialAd==null){
                // No loaded ad (still loading or failed), so navigation happens at once and this
                // activity is closed.
                startActivity(new Intent(HomeActivity.this,MainActivity_PubgTournament.class));
                finish();
            }

            else{

                // Navigation is deferred into the dismiss callback, so the tournament screen opens
                // only after the user closes the ad. finish() drops the home screen from the back
                // stack.
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();

                        startActivity(new Intent(HomeActivity.this,MainActivity_PubgTournament.class));
                        finish();
                    }
                });

                // The callback must be set before show so the dismiss event is caught.
                mInterstitialAd.show(HomeActivity.this);
            }
        }
        //else if startapp is enabled
        else if(adsPref.getBoolean("startappEnabled",false)){

            //if ad is ready
            if(startAppAd.isReady()) {
                // Of the four listener methods, only adHidden navigates; the other three do
                // nothing.
                startAppAd.showAd(new AdDisplayListener() {
                    @Override
                    public void adHidden(Ad ad) {
                        startActivity(new Intent(HomeActivity.this,MainActivity_PubgTournament.class));
                        finish();
                    }

                    @Override
                    public void adDisplayed(Ad ad) {

                    }

                    @Override
                    public void adClicked(Ad ad) {

                    }

                    @Override
                    public void adNotDisplayed(Ad ad) {

                    }
                });

            }
            else{
                // The startapp ad is not ready yet, so the user goes straight to the tournament.
                startActivity(new Intent(HomeActivity.this,MainActivity_PubgTournament.class));
                finish();
            }
        }
        else{
            // Neither ad flag is set, so no ad step is taken.
            startActivity(new Intent(HomeActivity.this,MainActivity_PubgTournament.class));
            finish();
        }


    }




    //to fetch app control details
    private void getAppControlDetails() {

        //reference to database
        appControlListener = appControlRef.addValueEventListener(new ValueEventListener() {
            // A value listener fires once with the current data and again on every later change.
            // Each time, every AppControl field listed below is copied into the cache.
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                SharedPreferences.Editor appControlPrefEditor = appControlPref.edit();

                //adding the values to the preferences
                appControlPrefEditor.putString("adminContact", snapshot.child("adminContact").getValue().toString());
                appControlPrefEditor.putString("publicNotification", snapshot.child("publicNotification").getValue().toString());
                appControlPrefEditor.putString("privacyPolicyWebLink", snapshot.child("privacyPolicyWebLink").getValue().toString());
                // The three numeric settings are parsed from their string form, e.g. a stored 50
                // becomes "50", then int 50. Text that is not an integer throws
                // NumberFormatException.
                appControlPrefEditor.putInt("signupBonus", Integer.parseInt(snapshot.child("signupBonus").getValue().toString()));
                appControlPrefEditor.putInt("referralBonus", Integer.parseInt(snapshot.child("referralBonus").getValue().toString()));
                appControlPrefEditor.putInt("minimumWithdrawal", Integer.parseInt(snapshot.child("minimumWithdrawal").getValue().toString()));
                appControlPrefEditor.putString("oneSignalAppId", snapshot.child("oneSignalAppId").getValue().toString());
                appControlPrefEditor.putString("youtubeChannelLink",snapshot.child("youtubeChannelLink").getValue().toString());
                appControlPrefEditor.putString("appLink",snapshot.child("appLink").getValue().toString());
                appControlPrefEditor.putString("referMessage",snapshot.child("referMessage").getValue().toString());
                // Boolean.parseBoolean yields true only for "true", ignoring case; any other text
                // stores false and hides that card.
                appControlPrefEditor.putBoolean("enablePubgCard",Boolean.parseBoolean(snapshot.child("enablePubgCard").getValue().toString()));
                appControlPrefEditor.putBoolean("enableFreefireCard",Boolean.parseBoolean(snapshot.child("enableFreefireCard").getValue().toString()));
                appControlPrefEditor.putBoolean("enableCallOfDutyCard",Boolean.parseBoolean(snapshot.child("enableCallOfDutyCard").getValue().toString()));

                //applying changes
                appControlPrefEditor.apply();
                appControlPrefEditor.commit();

                // apply updates the in-memory preferences immediately, so setEnabledCards sees the
                // values just written.
                setEnabledCards();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // Only reported to the user; the cached values and current card state are left as
                // they were.
                Toast.makeText(HomeActivity.this, "Something went wrong -- AppControl Details Error", Toast.LENGTH_SHORT).show();
            }
        });
    }



    //to load freefire tournament
    public void gotoFreefireTournament(View view) {

        //if admob is enabled
        if(adsPref.getBoolean("admobEnabled",false)){

            //if admob ad is not ready
            if(mInterstitialAd==null){
                // Same flow as gotoPubgTournament, with the freefire tournament as the target.
                startActivity(new Intent(HomeActivity.this,MainActivity_FreefireTournament.class));
                finish();
            }

            else{

                // The tournament is started only when the ad is dismissed.
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();

                        startActivity(new Intent(HomeActivity.this,MainActivity_FreefireTournament.class));
                        finish();
                    }
                });

                mInterstitialAd.show(HomeActivity.this);
            }
        }

        //else if startapp is enabled
        else if(adsPref.getBoolean("startappEnabled",false)){

            //if ad is ready
            if(startAppAd.isReady()) {
                // Only adHidden leads onward; the empty callbacks take no action.
                startAppAd.showAd(new AdDisplayListener() {
                    @Override
                    public void adHidden(Ad ad) {
                        startActivity(new Intent(HomeActivity.this,MainActivity_FreefireTournament.class));
                        finish();
                    }

                    @Override
                    public void adDisplayed(Ad ad) {

                    }

                    @Override
                    public void adClicked(Ad ad) {

                    }

                    @Override
                    public void adNotDisplayed(Ad ad) {

                    }
                });

            }
            else{
                // The ad is not ready, so navigation is direct.
                startActivity(new Intent(HomeActivity.this,MainActivity_FreefireTournament.class));
                finish();
            }
        }
        else{
            // No ad network is enabled, so navigation is direct.
            startActivity(new Intent(HomeActivity.this,MainActivity_FreefireTournament.class));
            finish();
        }
    }


    //to load cod tournament
    public void gotoCodTournament(View view) {

        //if admob is enabled
        if(adsPref.getBoolean("admobEnabled",false)){

            //if admob ad is not ready
            if(mInterstitialAd==null){
                // Same flow as the other two goto methods, with the cod tournament as the target.
                startActivity(new Intent(HomeActivity.this,MainActivity_CodTournament.class));
                finish();
            }

            else{

                // Navigation waits for the ad to be dismissed.
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();

                        startActivity(new Intent(HomeActivity.this,MainActivity_CodTournament.class));
                        finish();
                    }
                });

                mInterstitialAd.show(HomeActivity.this);
            }
        }
        //else if startapp is enabled
        else if(adsPref.getBoolean("startappEnabled",false)){

            //if ad is ready
            if(startAppAd.isReady()) {
                // Only adHidden starts the next screen.
                startAppAd.showAd(new AdDisplayListener() {
                    @Override
                    public void adHidden(Ad ad) {
                        startActivity(new Intent(HomeActivity.this,MainActivity_CodTournament.class));
                        finish();
                    }

                    @Override
                    public void adDisplayed(Ad ad) {

                    }

                    @Override
                    public void adClicked(Ad ad) {

                    }

                    @Override
                    public void adNotDisplayed(Ad ad) {

                    }
                });

            }
            else{
                // The startapp ad is not ready, so the user goes on immediately.
                startActivity(new Intent(HomeActivity.this,MainActivity_CodTournament.class));
                finish();

            }
        }
        else {

            // No ad network is enabled, so navigation is direct.
            startActivity(new Intent(HomeActivity.this, MainActivity_CodTournament.class));
            finish();
        }

    }




    //on back pressed
    @Override
    public void onBackPressed() {

        //creating confirmation dialog to close
        Dialog confirmationDialog = new Dialog(HomeActivity.this);
        // super.onBackPressed is never called, so back only opens this dialog. requestFeature must
        // precede setContentView, which is why the window is set up first.
        confirmationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        confirmationDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Cancelable means back or an outside tap simply dismisses the dialog.
        confirmationDialog.setCancelable(true);
        confirmationDialog.setContentView(R.layout.confirmation_dialog_layout);


        //getting reference for ids
        TextView titleTextView = confirmationDialog.findViewById(R.id.titleTv_confirmationDialog);
        TextView questionTextView = confirmationDialog.findViewById(R.id.questionTv_confirmationDialog);
        // These fixed texts replace whatever the shared confirmation layout shows by default.
        titleTextView.setText("Exit App?");
        questionTextView.setText("Are you sure you want to close the app.");

        Chip yesBtnChip = confirmationDialog.findViewById(R.id.yesBtnChip_confirmationDialog);
        Chip noBtnChip = confirmationDialog.findViewById(R.id.noBtnChip_confirmationDialog);


        //onClick for no button
        noBtnChip.setOnClickListener(v -> confirmationDialog.dismiss());


        //onclick for yes button
        yesBtnChip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The task is moved behind other apps, then this process is killed, so no further
                // lifecycle callbacks are relied on after this point.
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);

            }
        });


        confirmationDialog.show();
    }



    //on resume method
    @Override
    protected void onResume() {
        // onResume runs after onCreate as well. The card listener is therefore re-registered here,
        // with setCardDetails removing the previous instance first.
        super.onResume();


        //to load card details
        setCardDetails();


        //check for internet
        if(!CheckInternetConnection.check(HomeActivity.this)){

            // The error screen is started on top without finishing this activity, so the home
            // screen is still below it when the user returns.
            Toast.makeText(getApplicationContext(), "Internet Error", Toast.LENGTH_SHORT).show();

            //open the activity
            startActivity(new Intent(getApplicationContext(), InternetErrorActivity.class));
        }
    }


    //onStart method
    @Override
    protected void onStart() {
        // The same connectivity check as onResume. Both callbacks run when the activity becomes
        // visible, so the check can run twice in a row.
        super.onStart();

        //check for internet
        if(!CheckInternetConnection.check(HomeActivity.this)){

            Toast.makeText(getApplicationContext(), "Internet Error", Toast.LENGTH_SHORT).show();

            //open the activity
            startActivity(new Intent(getApplicationContext(), InternetErrorActivity.class));
        }

    }


    //removing the database listeners
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both AppControl listeners are detached so their callbacks stop touching this activity's
        // views and preferences.
        appControlRef.removeEventListener(appControlListener);
        appControlRef.removeEventListener(cardDetailsListener);
        // The adapter is null when the BannerSlider read never delivered a snapshot.
        if (imageSliderAdapter != null) {
            imageSliderAdapter.stopListening();
        }
    }


    //to set the card details
    public void setCardDetails(){

        //firebase database (the listener of the previous call goes first)
        if (cardDetailsListener != null) {
            // Removing the earlier instance keeps at most one card listener alive. Without this,
            // each onResume would stack another listener that updates the same views.
            appControlRef.removeEventListener(cardDetailsListener);
        }
        // This listener fires with current data and on each change, setting titles and images
        // directly from the snapshot.
        cardDetailsListener = appControlRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                //to set title (string)
                pubgCardTitleTextView.setText(snapshot.child("pubgCardTitle").getValue().toString());
                freefireCardTitleTextView.setText(snapshot.child("freefireCardTitle").getValue().toString());
                codCardTitleTextView.setText(snapshot.child("codCardTitle").getValue().toString());

                //to load images
                Picasso.get().load(snapshot.child("pubgCardImageLink").getValue().toString()).error(R.drawable.image_error).placeholder(R.drawable.image_loading_gif).into(pubgCardImageView);
                Picasso.get().load(snapshot.child("freefireCardImageLink").getValue().toString()).error(R.drawable.image_error).placeholder(R.drawable.image_loading_gif).into(freefireCardImageView);
                Picasso.get().load(snapshot.child("codCardImageLink").getValue().toString()).error(R.drawable.image_error).placeholder(R.drawable.image_loading_gif).into(codCardImageView);



                //adding data to the preference
                SharedPreferences.Editor appControlPrefEditor = appControlPref.edit();

                // Titles are also cached in appControlPref; nothing in this class reads these
                // three keys back.
                appControlPrefEditor.putString("pubgCardTitle", snapshot.child("pubgCardTitle").getValue().toString());
                appControlPrefEditor.putString("freefireCardTitle", snapshot.child("freefireCardTitle").getValue().toString());
                appControlPrefEditor.putString("codCardTitle", snapshot.child("codCardTitle").getValue().toString());


                //applying changes
                appControlPrefEditor.apply();
                appControlPrefEditor.commit();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });


    }


}
