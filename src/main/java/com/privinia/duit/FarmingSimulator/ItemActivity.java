/*
 * Shows one item passed in by intent extras (title, content text, a web page in an embedded
 * WebView and an image) and lets the user step through all cached items with a button. Item data
 * and ad settings come from a JSON string stored in shared preferences under "data". loadMbledost
 * starts a network fetch that rewrites that string, while getMbledost parses it again on every
 * call, so the screen renders from whatever was cached before the fetch returns. loadMbledost must
 * run before any getMbledost call because it is what assigns pref. Ads are set up from the cached
 * data and called between steps, and the banner follows the activity lifecycle.
 */
package com.privinia.duit.FarmingSimulator;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.privinia.duit.FarmingSimulator.adload.ActivityAd;
import com.privinia.duit.FarmingSimulator.data.Mbledost;
import com.privinia.duit.FarmingSimulator.service.WebApi;

public class ItemActivity extends AppCompatActivity {
    private com.nostra13.universalimageloader.core.ImageLoader imgloader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    private ImageView imageView;
    private TextView titleTextView;
    private TextView contentTextView;
    private WebView webcontentWebView;
    private com.google.android.gms.ads.AdView adView;
    private android.content.SharedPreferences pref;
    /**
     * Holds the activity itself so anonymous listeners and callbacks can pass it where a Context
     * is needed, since this inside them refers to the listener.
     */
    private android.content.Context context = this;
    private android.app.Activity activity = this;
    /**
     * Index into the cached items of the entry the step button last showed. It starts at -1 so the
     * first press lands on index 0; the item that came in by intent is not tied to this index.
     */
    private int position = -1;

    /**
     * Keeps every link navigation inside the same WebView: it loads the URL itself and returns
     * true, so the system never hands the link to an outside browser.
     */
    private class MyWebViewClient extends android.webkit.WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url)
        {
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    protected void onCreate(@android.support.annotation.Nullable android.os.Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Below API 16 full screen is requested through a window flag; newer versions skip this
        // step.
        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN)
        {
            getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN, android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_item);
        // Must come before getMbledost on the next line, since it assigns pref. The fetch it
        // starts finishes later, so init sees only previously cached data, or the {} default on a
        // first run.
        loadMbledost();
        ActivityAd.init(this,getMbledost().ads);
        // A null bundle means a fresh start rather than a recreation after a configuration change,
        // so the splash ad loads only once per real launch.
        if(savedInstanceState == null) ActivityAd.loadSplash(context);
        String title = getIntent().getStringExtra("title");
        titleTextView = findViewById(R.id.title);
        titleTextView.setText(title);
        String content = getIntent().getStringExtra("content");
        contentTextView = findViewById(R.id.content);
        contentTextView.setText(content);
        String url = getIntent().getStringExtra("webcontent");
        webcontentWebView = findViewById(R.id.webcontent);
        // JavaScript and built-in zoom are enabled for the page, while content and file URL access
        // are switched off before the URL is loaded.
        webcontentWebView.getSettings().setJavaScriptEnabled(true);
        webcontentWebView.setWebViewClient(new MyWebViewClient());
        webcontentWebView.getSettings().setBuiltInZoomControls(true);
        webcontentWebView.getSettings().setDatabasePath(url);
        webcontentWebView.getSettings().setAllowContentAccess(false);
        webcontentWebView.getSettings().setAllowFileAccess(false);
        webcontentWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        webcontentWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webcontentWebView.loadUrl(url);
        String image = getIntent().getStringExtra("image");
        imageView = findViewById(R.id.image);
        // Glide loads the image URL as a bitmap and keeps both the source and the transformed
        // result in its disk cache, so a revisit can be served without downloading again.
        com.bumptech.glide.Glide.with(this).load(image).asBitmap().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(imageView);

        // Cycles through the cached items, wrapping around after the last one
        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Advance, then wrap. With 3 cached items and position 2, position becomes 3,
                // which is above 3 - 1, so it resets to 0. The stored JSON is parsed again on each
                // press, so the list reflects the latest stored fetch. With no items cached the
                // button does nothing.
                java.util.ArrayList<Mbledost.Sugih> items = getMbledost().items;
                if (items == null || items.isEmpty()) return;
                position = position + 1;
                if(position > (items.size()) - 1){
                    position = 0;
                }
                webcontentWebView.loadUrl(items.get(position).webcontent);
                contentTextView.setText(items.get(position).content);
                titleTextView.setText(items.get(position).title);
                // ActivityAd.show runs after every step, once the new item is already on screen.
                ActivityAd.show(context);
            }
        });
        // The returned AdView is kept so onPause, onResume and onDestroy can drive it; they check
        // for null in case no banner was returned.
        adView = ActivityAd.loadAdmobBanner(context, com.google.android.gms.ads.AdSize.SMART_BANNER, adView, findViewById(R.id.banner));
    }

    private void loadMbledost()
    {
        // pref is assigned here and nowhere else, which is why this method must run before
        // getMbledost.
        pref = getSharedPreferences(getPackageName(), android.content.Context.MODE_PRIVATE);
        retrofit2.Retrofit retrofit = new retrofit2.Retrofit.Builder()
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .baseUrl("https://script.google.com/")
                .build();
        WebApi service = retrofit.create(WebApi.class);
        // The request is keyed by the app_id string resource and runs asynchronously; its
        // callbacks arrive after onCreate has already drawn the screen from the cache.
        service.getMbledost(getString(R.string.app_id)).enqueue(new retrofit2.Callback<Mbledost>() {
            @Override
            public void onFailure(retrofit2.Call<Mbledost> call, Throwable t) {
                // A failed fetch is only logged, and the cached data, if any, stays as it was.
                android.util.Log.e("DATA", t.toString());
            }

            @Override
            public void onResponse(retrofit2.Call<Mbledost> call, retrofit2.Response<Mbledost> response) {
                if (response.body() == null) return;
                // When nothing had been cached yet (the stored data re-serializes to the same {}
                // text used as the default), ads are re-initialised from the fresh response so
                // this session still gets ad settings. The response is then stored with commit, a
                // synchronous write, and its items are seen only on a later read.
                if (getMbledost().toJSON().equals("{}") ) ActivityAd.init(context,response.body().ads);
                pref.edit().putString("data",response.body().toJSON()).commit();
            }
        });
    }

    /**
     * Parses the stored JSON on every call and returns a new object. With nothing stored it parses
     * the {} default, giving an object with no fields set from JSON.
     */
    private Mbledost getMbledost(){
        return new com.google.gson.Gson().fromJson(pref.getString("data","{}"),Mbledost.class);
    }

    @Override
    public void onBackPressed() {
        // A medium rectangle banner is loaded to be embedded in whichever dialog follows.
        com.google.android.gms.ads.AdView adPop = ActivityAd.loadAdmobBanner(context, com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE, null, findViewById(R.id.banner2));
        // The rated flag chooses the dialog. Once the user has gone to the store, back shows a
        // non-cancelable exit confirmation; before that it shows a rating prompt instead.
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
                            // Calls the inherited back handling directly, since calling this
                            // class's onBackPressed here would open the dialog again.
                            ItemActivity.super.onBackPressed();
                        }
                    })
                    .onNegative(new com.github.javiersantos.bottomdialogs.BottomDialog.ButtonCallback() {
                        // Choosing No keeps the activity open and calls ActivityAd.show.
                        @Override
                        public void onClick(@android.support.annotation.NonNull com.github.javiersantos.bottomdialogs.BottomDialog bottomDialog) {ActivityAd.show(context);}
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

                            // The market scheme targets the store app. If no activity handles it,
                            // the ActivityNotFoundException branch opens the store web page for
                            // the same package id.
                            try {
                                android.net.Uri uri = android.net.Uri.parse("market://details?id=" + getPackageName());
                                android.content.Intent store = new android.content.Intent(android.content.Intent.ACTION_VIEW, uri);
                                startActivity(store);
                            } catch (android.content.ActivityNotFoundException anfe) {
                                android.net.Uri uri = android.net.Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                                android.content.Intent store = new android.content.Intent(android.content.Intent.ACTION_VIEW, uri);
                                startActivity(store);
                            }
                            // The flag is set whether or not the user actually rates, so later
                            // back presses go to the exit dialog; Rate Now itself does not leave
                            // the activity.
                            pref.edit().putBoolean("rated",true).commit();
                        }
                    })
                    .onNegative(new com.github.javiersantos.bottomdialogs.BottomDialog.ButtonCallback() {
                        @Override
                        public void onClick(@android.support.annotation.NonNull com.github.javiersantos.bottomdialogs.BottomDialog bottomDialog) {
                            // Later leaves the screen without setting the flag, so the rating
                            // prompt appears again on the next back press.
                            ItemActivity.super.onBackPressed();
                        }
                    })
                    .show();
        }
    }

    @Override
    protected void onPause() {
        // The banner is paused before the activity pauses, resumed after it resumes and destroyed
        // before teardown; the null check covers a banner that was never returned.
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
