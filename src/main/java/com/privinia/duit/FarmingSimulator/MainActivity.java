/*
 * Lists the cached items under a parallax hero image, with a label that sticks to the top while
 * scrolling; tapping a row opens ItemActivity with that item's fields as extras. Items and ad
 * settings are read from JSON cached in shared preferences. loadMbledost starts refreshing that
 * cache, but its result is seen only on later reads, so with nothing cached there are no items and
 * a reload dialog appears instead. loadMbledost must precede every getMbledost call because it
 * assigns pref. A scroll listener moves the sticky label and hero image by hand from the header's
 * offset, and the banner ad follows the activity lifecycle.
 */
package com.privinia.duit.FarmingSimulator;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.privinia.duit.FarmingSimulator.adload.ActivityAd;
import com.privinia.duit.FarmingSimulator.data.Mbledost;
import com.privinia.duit.FarmingSimulator.service.WebApi;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    private com.google.android.gms.ads.AdView adView;
    /**
     * The activity itself, kept so anonymous listeners and callbacks can pass a Context without
     * this referring to the listener.
     */
    private android.content.Context context = this;
    private android.content.SharedPreferences pref;
    private int MAX_ROWS = 20;
    private ListView listView;
    private android.view.View heroImageView;
    private android.widget.TextView stickyView;
    private android.view.View stickyViewSpacer;

    /**
     * True only when an active network exists and is connected or connecting. With no active
     * network getActiveNetworkInfo returns null and the result is false.
     */
    private boolean isOnline() {
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo ni = manager.getActiveNetworkInfo();
        return ni != null && ni.isConnectedOrConnecting();
    }

    /**
     * Math.random() is in [0,1), so multiplying by 5, adding 1 and truncating gives an int from 1
     * to 5; for example 0.73 becomes 4.65, then 4. It is fixed for each activity instance and
     * picks which of the first five items' image fills the hero view, counting around a shorter list.
     */
    private int random = (int) (Math.random() * (5)+1);

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN, android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_main);
        // Must run first because it assigns pref, which every getMbledost call below reads.
        loadMbledost();
        ActivityAd.init(this,getMbledost().ads);
        // The splash ad loads only on a fresh start, not when the activity is recreated with a
        // saved bundle.
        if(savedInstanceState == null) ActivityAd.loadSplash(context);

        // sticky header list view
        listView = findViewById(R.id.listView);
         heroImageView = findViewById(R.id.heroImageView);
         // The hero image is loaded only when cached items exist; with nothing cached, items is
         // null and no image is requested.
         ArrayList<Mbledost.Sugih> items = getMbledost().items;
         if (items != null && !items.isEmpty()) {
             String imageheader = items.get((random - 1) % items.size()).image;
             com.bumptech.glide.Glide.with(this).load(imageheader).asBitmap().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into((ImageView)heroImageView);
         }
         stickyView = findViewById(R.id.stickyView);
         LayoutInflater inflater = (LayoutInflater)this.getSystemService ( Context.LAYOUT_INFLATER_SERVICE);

         // The header layout holds a placeholder marking where the sticky label belongs. Added as
         // a list header, it scrolls with the rows, while stickyView is positioned separately
         // through setY.
         View listHeader = inflater.inflate(R.layout.header, null);
         stickyViewSpacer =  listHeader.findViewById(R.id.stickyViewPlaceholder);
         listView.addHeaderView(listHeader);


         listView.setOnScrollListener(new AbsListView.OnScrollListener() {
             @Override
             public void onScrollStateChanged(AbsListView view, int scrollState) { }

             @Override
             public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                 // Only while the header at position 0 is on screen does child 0 give its offset.
                 // Once it scrolls away the views keep their last positions.
                 if(listView.getFirstVisiblePosition() == 0){
                     View firstChild = listView.getChildAt(0);
                     // topY is the header's top edge relative to the list, 0 at rest and negative
                     // as the list scrolls up.
                     int topY = 0;
                     if(firstChild != null){
                         topY = firstChild.getTop();
            }

                    // keep the sticky view pinned at the top and scroll the hero image at half speed
                    int heroTopY  = stickyViewSpacer.getTop();
                    // With the placeholder 300 px into the header and the list scrolled 120 px
                    // (topY -120), the label sits at 180 and the hero at -60, half the scroll. At
                    // 400 px scrolled, 300 - 400 is negative, so max pins the label at 0.
                    stickyView.setY(Math.max(0, heroTopY + topY));
                    heroImageView.setY((float) (topY * 0.5));
                 }
             }
         });

        final com.privinia.duit.FarmingSimulator.adapter.MbledostAdapter adapter;

        // Items exist only if an earlier fetch was cached; otherwise the else branch offers a
        // reload.
        if(items != null) {

            adapter = new com.privinia.duit.FarmingSimulator.adapter.MbledostAdapter(this, items);
            listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                // The four extras use the keys ItemActivity reads in its onCreate, and
                // ActivityAd.show is called after the new screen has been started.
                public void onItemClick(android.widget.AdapterView<?> adapterView, android.view.View view, int i, long l) {
                    // Position 0 is the header added above the rows, so row i holds item i - 1.
                    if (i < 1) return;
                    i = i - 1;
                    android.content.Intent intent = new android.content.Intent(getApplicationContext(), ItemActivity.class);
                    intent.putExtra("title", ((Mbledost.Sugih) adapter.getItem(i)).title);
                    intent.putExtra("content", ((Mbledost.Sugih) adapter.getItem(i)).content);
                    intent.putExtra("image", ((Mbledost.Sugih) adapter.getItem(i)).image);
                    intent.putExtra("webcontent", ((Mbledost.Sugih) adapter.getItem(i)).webcontent);
                    startActivity(intent);
                    ActivityAd.show(context);
                }
            });

            List<String> modelList = new ArrayList<>();
            for (int j = 0; j < MAX_ROWS; j++)
                   modelList.add("List item " + j);
            listView.setAdapter(adapter);

        }else{
            // Reached when nothing usable is cached, for example on a first launch before the
            // fetch started above has stored its response.
            Toast.makeText(MainActivity.this, "Can not access to content, please try again or press the reload", Toast.LENGTH_LONG).show();
            AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();

            alertDialog.setTitle("Reload");
            alertDialog.setMessage("Thank you for downloading");
            alertDialog.setIcon(R.drawable.default_image);
            alertDialog.setButton("Reload", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    reloadMainActivity();
                    Toast.makeText(getApplicationContext(), "You clicked on Reload", Toast.LENGTH_SHORT).show();
                }
            });
            alertDialog.show();
        }
        // The returned AdView is kept so the lifecycle methods below can pause, resume and destroy
        // it.
        adView = ActivityAd.loadAdmobBanner(context, com.google.android.gms.ads.AdSize.SMART_BANNER, adView, findViewById(R.id.banner));
    }

    /**
     * Starts a new MainActivity on top of this one. Its onCreate reads the cache again, which by
     * then may hold the data fetched earlier.
     */
    private void reloadMainActivity(){
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        ActivityAd.show(context);
    }

    private void loadMbledost()
    {
        // pref is assigned only here, so this has to run before getMbledost.
        pref = getSharedPreferences(getPackageName(), android.content.Context.MODE_PRIVATE);
        retrofit2.Retrofit retrofit = new retrofit2.Retrofit.Builder()
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .baseUrl("https://script.google.com/")
                .build();
        WebApi service = retrofit.create(WebApi.class);
        // The request is keyed by the app_id resource and completes asynchronously, after onCreate
        // has already built the list from the cache.
        service.getMbledost(getString(R.string.app_id)).enqueue(new retrofit2.Callback<Mbledost>() {
            @Override
            public void onFailure(retrofit2.Call<Mbledost> call, Throwable t) {
                android.util.Log.e("DATA", t.toString());
            }

            @Override
            public void onResponse(retrofit2.Call<Mbledost> call, retrofit2.Response<Mbledost> response) {
                if (response.body() == null) return;
                // Ads are re-initialised from the response only when the cache still re-serializes
                // to the {} default. The response is then written with commit, a synchronous
                // write, for later reads.
                if (getMbledost().toJSON().equals("{}")) ActivityAd.init(context,response.body().ads);
                pref.edit().putString("data",response.body().toJSON()).commit();
            }
        });
    }

    /**
     * Parses the stored JSON afresh on every call. With nothing stored it parses {}, which leaves
     * items null and sends onCreate to the reload branch.
     */
    private Mbledost getMbledost(){ return new com.google.gson.Gson().fromJson(pref.getString("data","{}"), Mbledost.class); }

    @Override
    public void onBackPressed() {
        // The medium rectangle banner is placed in whichever dialog is shown next.
        com.google.android.gms.ads.AdView adPop = ActivityAd.loadAdmobBanner(context, com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE, null, findViewById(R.id.banner2));
        // The rated flag selects a non-cancelable exit confirmation once the user has visited the
        // store, and a rating prompt before that.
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
                            // Uses the inherited back handling so this override does not reopen
                            // the dialog.
                            MainActivity.super.onBackPressed();
                        }
                    })
                    .onNegative(new com.github.javiersantos.bottomdialogs.BottomDialog.ButtonCallback() {
                        // No keeps the activity open and calls ActivityAd.show.
                        @Override
                        public void onClick(@android.support.annotation.NonNull com.github.javiersantos.bottomdialogs.BottomDialog bottomDialog) { ActivityAd.show(context);}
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

                            // Tries the store app through the market scheme and falls back to the
                            // store web page when no activity can handle it.
                            try {
                                android.net.Uri uri = android.net.Uri.parse("market://details?id=" + getPackageName());
                                android.content.Intent store = new android.content.Intent(android.content.Intent.ACTION_VIEW, uri);
                                startActivity(store);
                            } catch (android.content.ActivityNotFoundException anfe) {
                                android.net.Uri uri = android.net.Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                                android.content.Intent store = new android.content.Intent(android.content.Intent.ACTION_VIEW, uri);
                                startActivity(store);
                            }
                            // The flag is set after either store intent, so the next back press
                            // shows the exit dialog; this choice does not close the activity.
                            pref.edit().putBoolean("rated",true).commit();
                        }
                    })
                    .onNegative(new com.github.javiersantos.bottomdialogs.BottomDialog.ButtonCallback() {
                        @Override
                        public void onClick(@android.support.annotation.NonNull com.github.javiersantos.bottomdialogs.BottomDialog bottomDialog) {
                            // Later exits without setting the flag, so the rating prompt returns
                            // next time.
                            MainActivity.super.onBackPressed();
                        }
                    })
                    .show();
        }
    }

    @Override
    protected void onPause() {
        // The banner pauses before the activity does, resumes after it and is destroyed before
        // teardown; the null check covers a banner that was never returned.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
