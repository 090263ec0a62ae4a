package com.privinia.duit.FarmingSimulator;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.privinia.duit.FarmingSimulator.adapter.PuzzleAdapter;
import com.privinia.duit.FarmingSimulator.adload.ActivityAd;
import com.privinia.duit.FarmingSimulator.data.Mbledost;
import com.privinia.duit.FarmingSimulator.service.WebApi;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SelectPhotoPuzzleActivity extends AppCompatActivity {
    private Context context = SelectPhotoPuzzleActivity.this;
    private SharedPreferences pref;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_photos_puzzle);

        loadMbledost();

        // Init ads
        ActivityAd.init(SelectPhotoPuzzleActivity.this, getMbledost().ads);
        if (savedInstanceState == null) {
            ActivityAd.loadSplash(context);
        }
        adView = ActivityAd.loadAdmobBanner(context, AdSize.SMART_BANNER, adView, findViewById(R.id.banner));
    }

    private void displayMbledost(ArrayList<Mbledost.Image> images) {
        ArrayList<Mbledost.Image> data = (images != null) ? images : new ArrayList<Mbledost.Image>();

        PuzzleAdapter mAdapter = new PuzzleAdapter(SelectPhotoPuzzleActivity.this, data);
        GridView gridView = findViewById(R.id.list_item_puzzle);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getApplicationContext(), PuzzleActivity.class);
                intent.putExtra("position", i);
                startActivity(intent);
                ActivityAd.show(context);
            }
        });
        gridView.setAdapter(mAdapter);
    }

    private void loadMbledost() {
        pref = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        if(getMbledost().images != null) {
            displayMbledost(getMbledost().images);
        }

        Retrofit retrofit = new Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl("https://script.google.com/")
            .build();


        WebApi service = retrofit.create(WebApi.class);
        service.getMbledost(getString(R.string.app_id)).enqueue(new Callback<Mbledost>() {
            @Override
            public void onResponse(Call<Mbledost> call, Response<Mbledost> response) {
                if (response.body() == null) {
                    return;
                }
                if(getMbledost().images == null) {
                    displayMbledost(response.body().images);
                }

                pref.edit().putString("data", response.body().toJSON()).commit();
            }

            @Override
            public void onFailure(Call<Mbledost> call, Throwable t) {
                Log.e("DATA", t.toString());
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
