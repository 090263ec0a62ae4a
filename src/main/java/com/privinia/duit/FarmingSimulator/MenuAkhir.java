/*
 * Final menu screen with an About button, a button that searches the store for the developer's
 * other apps, and two banner ads. It refreshes the cached JSON through loadMbledost, the same way
 * as the other screens, then reads ad settings from the cache with getMbledost. loadMbledost must
 * run first because it assigns pref. Both banners follow the activity lifecycle, and back presses
 * go through the same rate-or-exit dialogs used elsewhere.
 */
package com.privinia.duit.FarmingSimulator;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.privinia.duit.FarmingSimulator.adload.ActivityAd;
import com.privinia.duit.FarmingSimulator.data.Mbledost;
import com.privinia.duit.FarmingSimulator.service.WebApi;

public class MenuAkhir extends AppCompatActivity {

    private android.content.SharedPreferences pref;
    /**
     * The activity itself, so anonymous listeners can pass a Context, since this inside them is
     * the listener.
     */
    private android.content.Context context = this;
    private android.app.Activity activity = this;
    private com.google.android.gms.ads.AdView adView;
    private com.google.android.gms.ads.AdView adView2;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_akhir);
        // Must precede getMbledost on the next line because it assigns pref. Its fetch completes
        // later, so init sees only earlier cached data.
        loadMbledost();
        ActivityAd.init(this,getMbledost().ads);
        // The splash ad is loaded only on a fresh start, not on recreation from a saved bundle.
        if(savedInstanceState == null) ActivityAd.loadSplash(context);

        android.widget.Button btnAbout = findViewById(R.id.about);
        btnAbout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // Opens the About screen, then calls ActivityAd.show.
                Intent intent = new Intent(MenuAkhir.this, About.class);
                startActivity(intent);
                ActivityAd.show(context);
            }
        });

        android.widget.Button btnMore = findViewById(R.id.more);
        btnMore.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW);
                // Builds a market search URI for apps published under the developers_name resource
                // and opens it with ACTION_VIEW.
                intent.setData(android.net.Uri.parse("market://search?q=pub:" + getString(R.string.developers_name)));
                startActivity(intent);
                ActivityAd.show(context);
            }
        });
        // Each banner gets its own field and container so both can be paused, resumed and
        // destroyed independently below.
        adView = ActivityAd.loadAdmobBanner(context, com.google.android.gms.ads.AdSize.SMART_BANNER, adView, findViewById(R.id.banner));
        adView2 = ActivityAd.loadAdmobBanner(context, com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE, adView2, findViewById(R.id.banner2));

    }

    private void loadMbledost(){
        // pref is assigned only here, which is why loadMbledost must run before any getMbledost
        // call.
        pref = getSharedPreferences(getPackageName(), android.content.Context.MODE_PRIVATE);
        retrofit2.Retrofit retrofit = new retrofit2.Retrofit.Builder()
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .baseUrl("https://script.google.com/")
                .build();
        com.privinia.duit.FarmingSimulator.service.WebApi service = retrofit.create(WebApi.class);
        // The request, keyed by the app_id resource, runs asynchronously and reports back after
        // onCreate has finished.
        service.getMbledost(getString(R.string.app_id)).enqueue(new retrofit2.Callback<Mbledost>() {
            @Override
            public void onFailure(retrofit2.Call<Mbledost> call, Throwable t) {
                // A failure is only logged; whatever was cached stays in place.
                android.util.Log.e("DATA", t.toString());
            }

            @Override
            public void onResponse(retrofit2.Call<Mbledost> call, retrofit2.Response<Mbledost> response) {
                if (response.body() == null) return;
                // When the cache still re-serializes to the {} default, ads are re-initialised
                // from the fresh response. The response is then stored with a synchronous commit.
                if (getMbledost().toJSON().equals("{}") ) ActivityAd.init(context,response.body().ads);
                pref.edit().putString("data",response.body().toJSON()).commit();
            }
        });
    }

    /**
     * Parses the stored JSON again on each call, falling back to the {} default when nothing is
     * stored.
     */
    private Mbledost getMbledost(){
        return new com.google.gson.Gson().fromJson(pref.getString("data","{}"), Mbledost.class);
    }



    @Override
    public void onBackPressed() {
        // Passes null both for the existing banner and for the container view; the returned view
        // goes only into the dialog below.
        com.google.android.gms.ads.AdView adPop = ActivityAd.loadAdmobBanner(context, com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE, null, null);
        // The rated flag picks the non-cancelable exit confirmation after a store visit, and the
        // rating prompt before it.
        if(pref.getBoolean("rated",false)) {
            new com.github.javiersantos.bottomdialogs.BottomDialog.Builder(this)
                    .setCancelable(false)
                    .setTitle("Exit")
                    .setContent("You sure want to exit?")
                    .setPositiveText("Yes")
                    .setNegativeText("No")
                    .setCustomView(adPop,0,20,0,0)
                    .onPositive(new com.github.javiersantos.bottomdialogs.BottomDialog.ButtonCallback() {
                        @Override
                        public void onClick(@android.support.annotation.NonNull com.github.javiersantos.bottomdialogs.BottomDialog bottomDialog) {
                            // Inherited back handling is called directly so this override is not
                            // re-entered.
                            MenuAkhir.super.onBackPressed();
                        }
                    })
                    .onNegative(new com.github.javiersantos.bottomdialogs.BottomDialog.ButtonCallback() {
                        @Override
                        public void onClick(@android.support.annotation.NonNull com.github.javiersantos.bottomdialogs.BottomDialog bottomDialog) {
                            // No keeps the user on this screen and calls ActivityAd.show.
                            ActivityAd.show(context);
                        }
                    })
                    .show();
        }
        else {
            new com.github.javiersantos.bottomdialogs.BottomDialog.Builder(this)
                    .setTitle("Rate This App")
                    .setContent("If you enjoy using " + getString(R.string.app_name) + ", please take a moment to rate it. Thanks for your support!")
                    .setPositiveText("Rate Now")
                    .setNegativeText("Later")
                    .setCustomView(adPop,0,20,0,0)
                    .onPositive(new com.github.javiersantos.bottomdialogs.BottomDialog.ButtonCallback() {
                        @Override
                        public void onClick(@android.support.annotation.NonNull com.github.javiersantos.bottomdialogs.BottomDialog bottomDialog) {

                            // The market scheme targets the store app; if no activity handles it,
                            // the store web page for the same package is opened instead.
                            try {
                                android.net.Uri uri = android.net.Uri.parse("market://details?id=" + getPackageName());
                                android.content.Intent store = new android.content.Intent(android.content.Intent.ACTION_VIEW, uri);
                                startActivity(store);
                            } catch (android.content.ActivityNotFoundException anfe) {
                                android.net.Uri uri = android.net.Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                                android.content.Intent store = new android.content.Intent(android.content.Intent.ACTION_VIEW, uri);
                                startActivity(store);
                            }
                            // Marks the app as rated after either intent starts, so later back
                            // presses show the exit dialog; this choice does not leave the screen.
                            pref.edit().putBoolean("rated",true).commit();
                        }
                    })
                    .onNegative(new com.github.javiersantos.bottomdialogs.BottomDialog.ButtonCallback() {
                        @Override
                        public void onClick(@android.support.annotation.NonNull com.github.javiersantos.bottomdialogs.BottomDialog bottomDialog) {
                            // Later exits without setting the flag, so the rating prompt appears
                            // again on the next back press.
                            MenuAkhir.super.onBackPressed();
                        }
                    })
                    .show();
        }
    }

    @Override
    protected void onPause() {
        // Both banners pause before the activity pauses, resume after it resumes and are destroyed
        // before teardown; each null check covers a banner that was never returned.
        if (adView != null) {
            adView.pause();
        }
        if (adView2 != null) {
            adView2.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        if (adView2 != null) {
            adView2.resume();
        }
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        if (adView2 != null) {
            adView2.destroy();
        }
        super.onDestroy();
    }
}
