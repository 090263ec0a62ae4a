/*
 * Runs a start screen with the action bar hidden. Its Play button opens the photo selection screen
 * and its about button opens MenuAkhir, and each tap also calls ActivityAd.show. Like the other
 * screens, it queues a Retrofit request for configuration but initialises ads from the JSON
 * already cached in private SharedPreferences. Fresh data therefore only takes effect at once when
 * the cache was empty; otherwise it applies on a later read. A splash ad is requested only on a
 * fresh start, and a back press leads to a rate or exit dialog according to a stored flag.
 */
package com.privinia.duit.FarmingSimulator;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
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

public class AwalPuzzleActivity extends AppCompatActivity{
    private SharedPreferences pref;
    private Activity activity = this;
    private AdView adView, adView2;
    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.home_activity_puzzle);
        // Assigns pref, so it must come before the getMbledost call on the next line.
        loadMbledost();
        ActivityAd.init(this, getMbledost().ads);
        // A null bundle means a fresh start rather than a rebuild after a configuration change, so
        // the splash is not requested again when the activity is recreated.
        if (savedInstanceState == null) {
            ActivityAd.loadSplash(context);
        }
        Button btnPlay = findViewById(R.id.play);
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Navigation happens first and ActivityAd.show is called on every tap. The about
                // button below follows the same order.
                startActivity(new Intent(context, SelectPhotoPuzzleActivity.class));
                ActivityAd.show(context);
            }
        });
        Button btnMoreAbout = findViewById(R.id.menu_about);
        btnMoreAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                startActivity(new Intent(context, MenuAkhir.class));
                ActivityAd.show(context);
            }
        });
        // The banner is kept in a field so the lifecycle methods can pause, resume and destroy it.
        adView = ActivityAd.loadAdmobBanner(context, AdSize.SMART_BANNER, adView, findViewById(R.id.banner));
    }

    private void loadMbledost() {
        // Opens the package-named preferences file that the other screens share, holding the
        // "data" and "rated" entries.
        pref = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl("https://script.google.com/")
                .build();
        WebApi service = retrofit.create(WebApi.class);
        // The app_id string resource identifies this app in the request, and the Gson converter
        // builds a Mbledost from the reply.
        service.getMbledost(getString(R.string.app_id)).enqueue(new retrofit2.Callback<Mbledost>() {
            @Override
            public void onFailure(Call<Mbledost> call, Throwable t) {
                // On failure the cache is left untouched and only a log line is written.
                Log.e("DATA", t.toString());
            }

            @Override
            public void onResponse(Call<Mbledost> call, Response<Mbledost> response) {
                if (response.body() == null) {
                    return;
                }
                // Re-initialises ads only when the cached object serialises to "{}", meaning
                // onCreate ran with empty data. In every other case the response is simply stored.
                if (getMbledost().toJSON().equals("{}")) {
                    ActivityAd.init(context, response.body().ads);
                }
                // The synchronous commit() stores the whole response as JSON, replacing what
                // getMbledost will read next time.
                pref.edit().putString("data", response.body().toJSON()).commit();
            }
        });
    }
    /**
     * Builds a new object from the stored string on each call, falling back to "{}" when nothing
     * is stored yet.
     */
    private Mbledost getMbledost() {
        //Parsing JSON
        return new Gson().fromJson(pref.getString("data", "{}"), Mbledost.class);
    }

    @Override
    public void onBackPressed() {
        // A medium-rectangle ad loaded into banner2 becomes the custom view of the dialog shown
        // below.
        AdView adPop = ActivityAd.loadAdmobBanner(context, AdSize.MEDIUM_RECTANGLE, null, findViewById(R.id.banner2));
        // The flag is written only by Rate Now, so the rating dialog appears on each back press
        // until then.
        if (pref.getBoolean("rated", false)) {
            // A non-cancelable exit dialog. Yes calls the inherited back handling, and No keeps
            // the screen and calls ActivityAd.show.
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
                            AwalPuzzleActivity.super.onBackPressed();
                        }
                    }).onNegative(new BottomDialog.ButtonCallback() {
                @Override
                public void onClick(@NonNull BottomDialog dialog) {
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
                            // The market scheme opens the store app. When none can handle it, the
                            // https listing for the same package is opened instead.
                            try {
                                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(goToMarket);
                            } catch (ActivityNotFoundException e) {
                                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(goToMarket);
                            }
                            // Stored whichever intent was started, so later back presses go to the
                            // exit dialog.
                            pref.edit().putBoolean("rated", true).commit();
                        }
                    }).onNegative(new BottomDialog.ButtonCallback() {
                @Override
                public void onClick(@NonNull BottomDialog dialog) {
                    // Later exits without touching the flag, so the rating dialog is offered again
                    // next time.
                    AwalPuzzleActivity.super.onBackPressed();
                }
            }).show();
        }
    }

    @Override
    protected void onPause() {
        // Each lifecycle step forwards to the banner when it exists: pause before super.onPause,
        // resume after super.onResume, destroy before super.onDestroy.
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
}
