package com.callano.arab_3;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Loads the interstitial ad with the unit id from Globalv and shows it once it is loaded.
 */
public class AdsManager {
    private InterstitialAd interstitialAd;

    public AdsManager(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(((Globalv) context.getApplicationContext()).getAdmob_interstitialID());
    }

    public void LoadAdsInterstitial() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void ShowInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
