package com.privinia.duit.FarmingSimulator.adload;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.privinia.duit.FarmingSimulator.data.Mbledost;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.startapp.android.publish.common.model.AdPreferences;

import java.util.Random;

public class ActivityAd {
    private static Mbledost.Ads ads;
    private static InterstitialAd interstitialAd;
    private static String[] keywords = {"claim", "insurance", "loan", "bitcoin", "mesothelioma survival rates","money","dating","games","girl","loans","bitcoins","mining","medical","health","injury","traffic"};
    private static String[] age = {"15","20","25","30","35","40"};
    private static SDKAdPreferences.Gender[] gender = {SDKAdPreferences.Gender.FEMALE,SDKAdPreferences.Gender.MALE};
    private static int[] admgender = {AdRequest.GENDER_FEMALE,AdRequest.GENDER_MALE};

    private static String mykeyword = keywords[new Random().nextInt(keywords.length)];
    private static String myage = age[new Random().nextInt(age.length)];
    private static SDKAdPreferences.Gender mygender = gender[new Random().nextInt(gender.length)];
    private static int admobgender = admgender[new Random().nextInt(admgender.length)];

    public static void init(Context context, Mbledost.Ads adsLoad) {
        ads = adsLoad;
        if(ads != null && ads.active == 1) {
            loadAdmob(context);
            StartAppSDK.init((Activity) context, ads.appid, false);
            StartAppAd.disableSplash();
        }
    }

    public static void show(Context context) {
        if(ads  != null && ads.active == 1) {
            showAdmob(context);
        }
    }



    private static void showStartApp(final Context context) {
        final StartAppAd startAppAd = new StartAppAd(context);
        startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC,
            new AdPreferences()
                .setAge(myage)
                .setGender(mygender)
                .setKeywords(mykeyword),
            new AdEventListener()
            {
                @Override
                public void onReceiveAd(Ad ad)
                {
                    if(ad.isReady()) {
                        startAppAd.showAd();
                    }
                }

                @Override
                public void onFailedToReceiveAd(Ad ad) {}
            }
        );
        Log.d("Startapp:", "setgender:"+myage+ "setgender:"+ mygender+ "setkeyword:"+mykeyword );
    }

    public static void loadSplash(Context context) {
        StartAppAd startAppAd = new StartAppAd(context);
        startAppAd.loadSplash(
                new AdPreferences()
                    .setAge(myage)
                    .setGender(mygender)
                    .setKeywords(mykeyword),
                new AdEventListener() {
                    @Override
                    public void onReceiveAd(Ad ad) {
                        ((StartAppAd) ad).showAd();
                    }
                    @Override
                    public void onFailedToReceiveAd(Ad ad) {}
                }
        );
        Log.d("StartSplash:", "setgender:"+myage+ "setgender:"+ mygender+ "setkeyword:"+mykeyword );
    }

    private static AdRequest admobRequest() {
        return new AdRequest.Builder()
            .addKeyword(mykeyword)
            .build();
    }

    public static AdView loadAdmobBanner(Context context, AdSize size, AdView prevView, View view) {
        if(ads == null || ads.active != 1) {
            return null;
        }
        if(prevView != null) {
            prevView.destroy();
        }
        final AdView adView = new AdView(context);
        adView.setVisibility(View.GONE);
        adView.setAdSize(size);
        adView.setAdUnitId(ads.banner);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                adView.loadAd(admobRequest());
            }
        });
        if(view != null) {
            ((RelativeLayout) view).addView(adView);
        }
        adView.loadAd(admobRequest());
        Log.d("Admob:", " setkeyword:"+mykeyword );
        return adView;
    }

    public static void multipleStartApp(final Context context, final int count) {
        StartAppAd startAppAd = new StartAppAd(context);
        startAppAd.showAd(new AdDisplayListener() {
            @Override
            public void adHidden(Ad ad) {
                if(count > 1) {
                    multipleStartApp(context, count -1);
                }
            }
            @Override
            public void adDisplayed(Ad ad) {}
            @Override
            public void adClicked(Ad ad) {}
            @Override
            public void adNotDisplayed(Ad ad) {}
        });
    }

    private static void loadAdmob(final Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(ads.interstitial);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                loadAdmob(context);
                showStartApp(context);
            }
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                interstitialAd.loadAd(admobRequest());
            }
        });
        interstitialAd.loadAd(admobRequest());

        if (!(interstitialAd.isLoading() && interstitialAd.isLoaded())) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    private static void showAdmob(Context context) {
        if (interstitialAd != null) {
            if(interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                showStartApp(context);
            }
        } else {
            loadAdmob(context);
            showStartApp(context);
        }
    }

}
