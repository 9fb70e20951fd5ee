/*
 * Picks one banner network from flags in the "adsPref" preferences and loads an ad into the
 * matching view. AdMob wins when both flags are true, and StartApp is used only when AdMob is off.
 * When neither flag is set, both views keep the visibility their layout gave them and nothing
 * loads. Callers pass both banner views even though only one is used.
 */
package com.fenvarex.freefiretournament;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.StartAppSDK;

public class AdsControl {

    public static void showBannerAds(Context context, AdView admobBannerAdView, Banner startappBannerAdView) {


        SharedPreferences adsPref = context.getSharedPreferences("adsPref", Context.MODE_PRIVATE);

        boolean admobEnabled = adsPref.getBoolean("admobEnabled", false);
        boolean startappEnabled = adsPref.getBoolean("startappEnabled", false);

        // The visibility switch and the load run inside the initialization callback, so until
        // AdMob finishes starting, both views keep their layout visibility.
        if (admobEnabled) {

            MobileAds.initialize(context, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {

                    startappBannerAdView.setVisibility(View.GONE);
                    admobBannerAdView.setVisibility(View.VISIBLE);

                    // Both overrides only call super, so a failed load leaves the AdMob view shown
                    // and does not switch to StartApp.
                    admobBannerAdView.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            super.onAdFailedToLoad(adError);

                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();

                        }
                    });


                    AdRequest admobBannerAdRequest = new AdRequest.Builder().build();
                    admobBannerAdView.loadAd(admobBannerAdRequest);
                }
            });

        } else if (startappEnabled) {

            // StartApp must be initialized with the stored app ID before its banner loads, and
            // test ads are turned off.
            String startAppID = adsPref.getString("startAppId",  "YOUR_STARTAPP_APP_ID");

            StartAppSDK.init(context, startAppID);
            StartAppSDK.setTestAdsEnabled(false);

            admobBannerAdView.setVisibility(View.GONE);
            startappBannerAdView.setVisibility(View.VISIBLE);
            startappBannerAdView.loadAd();


        }


    }

}
