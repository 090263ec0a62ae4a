package com.privinia.duit.FarmingSimulator;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.privinia.duit.FarmingSimulator.adload.ActivityAd;
import com.privinia.duit.FarmingSimulator.data.Mbledost;
import com.privinia.duit.FarmingSimulator.view.PuzzleView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class PuzzleActivity  extends AppCompatActivity {
    private Context context = PuzzleActivity.this;
    private int position;
    private SharedPreferences pref;
    private PuzzleView puzzleView;
    private AdView adView;

    @Override
    protected void onCreate ( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_puzzle);

        pref = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        position = getIntent().getIntExtra("position", 0);

        // Init ads
        ActivityAd.init(PuzzleActivity.this, getMbledost().ads);
        if (savedInstanceState == null) {
            ActivityAd.loadSplash(PuzzleActivity.this);
        }

        puzzleView = findViewById(R.id.puzzle_view);
        puzzleView.setAutoStart(true);
        puzzleView.setTimeEnable(true);
        puzzleView.setGameListener(new PuzzleView.GameListener() {

            @Override
            public void onInitImage(Bitmap bitmap) {}

            @Override
            public void onGameComplete(int level, int time, int count) {
                AdView adPop = ActivityAd.loadAdmobBanner(context, AdSize.MEDIUM_RECTANGLE, null, null);
                new MaterialStyledDialog.Builder(context)
                        .setHeaderDrawable(R.drawable.default_image)
                        .setTitle("Awesome!")
                        .setDescription("Complete Level, You want to continue to the next level")
                        .setPositiveText("OK")
                        .setCustomView(adPop, 0, 20, 0, 0)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                position = position + 1;
                                loadPuzzle();
                                ActivityAd.show(context);
                                ActivityAd.multipleStartApp(context, 5);
                            }
                        })
                        .show();
            }

            @Override
            public void onGameOver() {
                AdView adPop = ActivityAd.loadAdmobBanner(context, AdSize.MEDIUM_RECTANGLE, null, null);
                new MaterialStyledDialog.Builder(context)
                        .setHeaderDrawable(R.drawable.default_image)
                        .setCancelable(false)
                        .setTitle("Oupzz....!!!")
                        .setDescription("Try Again!")
                        .setCustomView(adPop, 0, 20, 0, 0)
                        .setPositiveText("OK")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                puzzleView.reset();
                                ActivityAd.show(context);
                            }
                        })
                        .show();
            }

            @Override
            public void onTimeChanged(int timer) {
                Date date = new Date(timer*1000);
                SimpleDateFormat sdf = new SimpleDateFormat("mm:ss", Locale.US);
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                ((TextView) findViewById(R.id.times)).setText("Times: "+sdf.format(date));
            }

            @Override
            public void onViewChanged(int count) {
                String zero = "";
                if(count > 99)
                    zero = "";
                if(count < 100 && count > 9) {
                    zero = "0";
                }
                if(count < 10) {
                    zero = "00";
                }
                ((TextView) findViewById(R.id.moves)).setText("Moves: "+zero + count);
            }
        });

        loadPuzzle();

        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                position = position + 1;
                loadPuzzle();
                ActivityAd.show(context);
            }
        });

        findViewById(R.id.prev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                position = position - 1;
                loadPuzzle();
                ActivityAd.show(context);
            }
        });
        adView = ActivityAd.loadAdmobBanner(context, AdSize.SMART_BANNER, adView, findViewById(R.id.banner));
    }

    private void loadPuzzle() {
        // Past the last picture comes the first, and before the first the last.
        ArrayList<Mbledost.Image> images = getMbledost().images;
        int count = images.size();
        position = (position + count) % count;
        Glide.with(this)
            .load(images.get(position).getUrl())
            .asBitmap()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    puzzleView.resetBitmap(resource, false);
                }
            });
    }

    private Mbledost getMbledost() {
        return new Gson().fromJson(pref.getString("data", "{}"), Mbledost.class);
    }

    @Override
    protected void onPause() {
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
