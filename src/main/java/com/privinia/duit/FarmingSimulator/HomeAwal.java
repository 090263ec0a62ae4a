/*
 * Runs the app's opening menu: a play button leads to AwalPuzzleActivity, and the tips and trick
 * buttons both lead to MainActivity, each tap also calling ActivityAd.show. Two banners, a smart
 * banner and a medium rectangle, are loaded into fields so that pause, resume and destroy reach
 * both. Configuration is cached as JSON in private SharedPreferences, and a queued Retrofit
 * request refreshes that cache for later reads. Ads are initialised from the cached copy straight
 * away. A back press opens a rate or exit dialog depending on the stored "rated" flag.
 */
package com.privinia.duit.FarmingSimulator;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.privinia.duit.FarmingSimulator.adload.ActivityAd;
import com.privinia.duit.FarmingSimulator.data.Mbledost;
import com.privinia.duit.FarmingSimulator.service.WebApi;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HomeAwal extends AppCompatActivity {
    private SharedPreferences pref;
    private Activity activity = this;
    private AdView adView, adView2;
    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fullscreen window flag is set only below Jelly Bean; on newer versions the window is
        // left as the layout and theme make it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        }

        setContentView(R.layout.home_awal);
        // Must run before getMbledost because it assigns pref. The queued request completes later,
        // so the next line reads the earlier cache.
        loadMbledost();
        ActivityAd.init(this, getMbledost().ads);
        // Requests the splash only on a fresh start, not when the activity is recreated with saved
        // state.
        if (savedInstanceState == null) {
            ActivityAd.loadSplash(context);
        }
        Button btnPlay = findViewById(R.id.btn_play);
        btnPlay.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view)
            {
                // The intent is started first, then ActivityAd.show runs on every tap.
                Intent iHomePuzzle = new Intent(HomeAwal.this, AwalPuzzleActivity.class);
                startActivity(iHomePuzzle);

                ActivityAd.show(context);
            }
        });
        Button btnTips = findViewById(R.id.tips);
        btnTips.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view)
            {
                // The tips and trick buttons open the same MainActivity screen.
                Intent iTips = new Intent(HomeAwal.this, MainActivity.class);
                startActivity(iTips);

                ActivityAd.show(context);
            }
        });
        Button btnTricks = findViewById(R.id.trick);
        btnTricks.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view)
            {
                Intent iTips = new Intent(HomeAwal.this, MainActivity.class);
                startActivity(iTips);

                ActivityAd.show(context);
            }
        });
        // Each banner is stored in its own field so the lifecycle methods can pause, resume and
        // destroy both.
        adView = ActivityAd.loadAdmobBanner(context, AdSize.SMART_BANNER, adView, findViewById(R.id.banner));
        adView2 = ActivityAd.loadAdmobBanner(context, AdSize.MEDIUM_RECTANGLE, adView2, findViewById(R.id.banner2));

    }

    private void loadMbledost() {
        // Opens the package-named preferences file that the other screens also read, holding the
        // cached "data" and the "rated" flag.
        pref = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl("https://script.google.com/")
                .build();
        WebApi service = retrofit.create(WebApi.class);
        // Sends the app_id string resource to the script service, and the Gson converter maps the
        // reply onto a Mbledost.
        service.getMbledost(getString(R.string.app_id)).enqueue(new retrofit2.Callback<Mbledost>() {
            @Override
            public void onFailure(Call<Mbledost> call, Throwable t) {
                // Failures are only logged, and the cached configuration stays as it was.
                Log.e("DATA", t.toString());
            }
            @Override
            public void onResponse(Call<Mbledost> call, Response<Mbledost> response) {
                if (response.body() == null) {
                    return;
                }
                // Calls init with the new ads only when the cache still serialises to "{}",
                // meaning onCreate had no data to use. Otherwise the response is stored for later
                // reads.
                if (getMbledost().toJSON().equals("{}")) {
                    ActivityAd.init(context, response.body().ads);
                }
                // commit() writes synchronously, so the JSON is saved before the callback ends.
                pref.edit().putString("data", response.body().toJSON()).commit();
            }
        });
    }

    /**
     * Parses a new object from the stored string on every call, using "{}" when nothing has been
     * stored.
     */
    private Mbledost getMbledost() {
        //Parsing JSON
        return new Gson().fromJson(pref.getString("data", "{}"), Mbledost.class);
    }

    @Override
    public void onBackPressed() {
        // The medium rectangle banner is placed in whichever dialog is shown next.
        AdView adPop = ActivityAd.loadAdmobBanner(context, AdSize.MEDIUM_RECTANGLE, null, null);
        // Stays false until Rate Now is tapped, so the rating dialog keeps appearing on back
        // presses until then.
        if (pref.getBoolean("rated", false)) {
            new BottomDialog.Builder(this)
                    .setCancelable(false)
                    .setTitle("Exit")
                    .setContent("You sure want to exit?")
                    .setPositiveText("Yes")
                    .setNegativeText("No")
                    .setCustomView(adPop)
                    .onPositive(new BottomDialog.ButtonCallback() {
                        @Override
                        public void onClick(@NonNull BottomDialog dialog) {
                            // Only Yes runs the inherited back handling; the dialog cannot be
                            // dismissed by cancelling.
                            HomeAwal.super.onBackPressed();
                        }
                    }).onNegative(new BottomDialog.ButtonCallback() {
                @Override
                public void onClick(@NonNull BottomDialog dialog) {
                    // No keeps the menu open and calls ActivityAd.show.
                    ActivityAd.show(context);
                }
            }).show();
        } else {
            new BottomDialog.Builder(this)
                    .setTitle("Rate This App")
                    .setContent("If you enjoy using " + getString(R.string.app_name) + ", please take a moment to rate it. Thanks for your support!")
                    .setPositiveText("Rate Now")
                    .setNegativeText("Later")
                    .setCustomView(adPop)
                    .onPositive(new BottomDialog.ButtonCallback() {
                        @Override
                        public void onClick(@NonNull BottomDialog dialog) {
                            // The store app is tried through the market scheme.
                            // ActivityNotFoundException means no app handles it, so the https
                            // listing for the same package is opened instead.
                            try {
                                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(goToMarket);
                            } catch (ActivityNotFoundException e) {
                                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(goToMarket);
                            }
                            // Saved after either launch attempt, so the next back press shows the
                            // exit dialog.
                            pref.edit().putBoolean("rated", true).commit();
                        }
                    }).onNegative(new BottomDialog.ButtonCallback() {
                @Override
                public void onClick(@NonNull BottomDialog dialog) {
                    // Later exits without saving the flag, so the rating dialog returns on the
                    // next back press.
                    HomeAwal.super.onBackPressed();
                }
            }).show();
        }
    }

    @Override
    protected void onPause() {
        // Both banners are paused before the activity pauses. Null checks cover any banner the
        // helper did not return.
        if (adView != null)
            adView.pause();
        if (adView2 != null)
            adView2.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // super.onResume runs first, then both banners resume.
        super.onResume();
        if (adView != null)
            adView.resume();
        if (adView2 != null)
            adView2.resume();
    }

    @Override
    protected void onDestroy() {
        // Both banners are destroyed before super.onDestroy.
        if (adView != null)
            adView.destroy();
        if (adView2 != null) {
            adView2.destroy();
        }
        super.onDestroy();
    }
}
