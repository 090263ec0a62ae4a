/*
 * Shows a web page in a WebView, with a banner ad below it. The page address comes from a
 * configuration object cached as JSON in the app's private SharedPreferences. onCreate queues a
 * Retrofit request for fresh configuration, but the page and ad setup read the cached copy
 * straight away, so they use whatever the last successful response stored. The response only
 * replaces that cache for later reads. Pressing back opens either a rating prompt or an exit
 * prompt, chosen by a stored "rated" flag.
 */
package com.privinia.duit.FarmingSimulator;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.privinia.duit.FarmingSimulator.adload.ActivityAd;
import com.privinia.duit.FarmingSimulator.data.Mbledost;
import com.privinia.duit.FarmingSimulator.service.WebApi;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class About extends AppCompatActivity {
    private WebView webcontentWebView;
    private SharedPreferences pref;
    /**
     * Held so the anonymous callbacks and the ad helper can reach the activity without qualifying
     * this.
     */
    private Context context = this;
    private AdView adView;
    /**
     * Fixed index into the configuration's items that nothing changes, so the first item's page is
     * the one shown.
     */
    private int position = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        // Must run before any getMbledost call because it assigns pref. The request it queues
        // finishes later, so the reads below still see the previously cached data.
        loadMbledost();
        ActivityAd.init(this, getMbledost().ads);
        //membuat variable untuk menyimpan url dari posisi items
        // With no items cached yet, as on a first launch, the page stays blank.
        ArrayList<Mbledost.Sugih> items = getMbledost().items;
        String url = items == null || items.isEmpty() ? "about:blank" : items.get(position).webcontent;
        webcontentWebView = findViewById(R.id.webcontent);
        webcontentWebView.getSettings().setJavaScriptEnabled(true);
        // Keeps followed links inside this WebView instead of handing them to another app.
        webcontentWebView.setWebViewClient(new MyWebViewClient());
        webcontentWebView.setWebChromeClient(new WebChromeClient());
        webcontentWebView.getSettings().setBuiltInZoomControls(true);
        webcontentWebView.getSettings().setDatabasePath(url);
        webcontentWebView.loadUrl(url);
        // The returned view is kept so the lifecycle methods below can pause, resume and destroy
        // it.
        adView = ActivityAd.loadAdmobBanner(context, AdSize.SMART_BANNER, adView, findViewById(R.id.banner));
    }

    private void loadMbledost() {
        // The same preferences file, named by the package, is opened by the other screens, so the
        // "data" and "rated" entries are shared between them.
        pref = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl("https://script.google.com/")
                .build();
        WebApi service = retrofit.create(WebApi.class);
        // The request carries the app_id string resource, and Gson converts the JSON reply into a
        // Mbledost.
        service.getMbledost(getString(R.string.app_id)).enqueue(new retrofit2.Callback<Mbledost>() {
            @Override
            public void onFailure(Call<Mbledost> call, Throwable t) {
                // A failure is only logged, and the cached configuration stays as it was.
                Log.e("DATA", t.toString());
            }

            @Override
            public void onResponse(Call<Mbledost> call, Response<Mbledost> response) {
                if (response.body() == null) {
                    return;
                }
                // Ads are re-initialised with the fresh settings only when the cached object
                // serialises to "{}", which is the case where onCreate initialised them from empty
                // data. Otherwise the new data is just stored for the next read.
                if (getMbledost().toJSON().equals("{}")) {
                    ActivityAd.init(context, response.body().ads);
                }
                // commit() writes synchronously, so the new JSON is stored before the callback
                // returns.
                pref.edit().putString("data", response.body().toJSON()).commit();
            }
        });
    }

    /**
     * Parses a new object from the cached JSON on every call. With nothing cached, the default
     * "{}" yields an object with no fields filled from JSON.
     */
    private Mbledost getMbledost() {
        //Parsing JSON
        return new Gson().fromJson(pref.getString("data", "{}"), Mbledost.class);
    }

    @Override
    public void onBackPressed() {
        // Loads a medium-rectangle ad into the banner2 container and embeds it in whichever dialog
        // opens.
        AdView adPop = ActivityAd.loadAdmobBanner(context, AdSize.MEDIUM_RECTANGLE, null, findViewById(R.id.banner2));
        // Stays false until Rate Now is tapped once. After that, every back press offers the exit
        // dialog instead.
        if (pref.getBoolean("rated", false)) {
            // The dialog is not cancelable, so the user must pick an answer. Only Yes runs the
            // default back handling.
            new BottomDialog.Builder(this)
                    .setCancelable(false)
                    .setTitle("Exit")
                    .setContent("You sure want to exit?")
                    .setPositiveText("Yes")
                    .setNegativeText("No")
                    .setCustomView(adPop, 0, 20, 0, 0)
                    .onPositive(new BottomDialog.ButtonCallback() {
                        @Override
                        public void onClick(@NonNull BottomDialog dialog) {
                            About.super.onBackPressed();
                        }
                    }).onNegative(new BottomDialog.ButtonCallback() {
                @Override
                public void onClick(@NonNull BottomDialog dialog) {
                    // No keeps the screen open and calls ActivityAd.show.
                    ActivityAd.show(context);
                }
            }).show();
        } else {
            new BottomDialog.Builder(this)
                    .setTitle("Rate This App")
                    .setContent("If you enjoy using " + getString(R.string.app_name) + ", please take a moment to rate it. Thanks for your support!")
                    .setPositiveText("Rate Now")
                    .setNegativeText("Later")
                    .setCustomView(adPop, 0, 20, 0, 0)
                    .onPositive(new BottomDialog.ButtonCallback() {
                        @Override
                        public void onClick(@NonNull BottomDialog dialog) {
                            // Tries the store app through the market scheme first. If no app
                            // handles it, the caught ActivityNotFoundException switches to the web
                            // address of the same listing.
                            try {
                                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(goToMarket);
                            } catch (ActivityNotFoundException e) {
                                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(goToMarket);
                            }
                            // Set after either launch attempt, so the rating prompt is not shown
                            // again.
                            pref.edit().putBoolean("rated", true).commit();
                        }
                    }).onNegative(new BottomDialog.ButtonCallback() {
                @Override
                public void onClick(@NonNull BottomDialog dialog) {
                    // Later leaves the screen without setting the flag, so the prompt returns on
                    // the next back press.
                    About.super.onBackPressed();
                }
            }).show();
        }
    }

    @Override
    protected void onPause() {
        // The banner is paused before the activity pauses, resumed after it resumes, and destroyed
        // before super.onDestroy.
        if (adView != null)
            adView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null)
            adView.resume();
    }

    @Override
    protected void onDestroy() {
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            // Returning true tells the WebView the URL was handled here, after it has been loaded
            // into the same view.
            return true;
        }
    }

}
