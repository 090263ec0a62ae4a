/*
 * Cells of SelectPhotoPuzzleActivity's grid: each puzzle picture, loaded by Glide from
 * Image.getUrl() as the activities load theirs. getItem gives the image itself.
 */
package com.privinia.duit.FarmingSimulator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.privinia.duit.FarmingSimulator.R;
import com.privinia.duit.FarmingSimulator.data.Mbledost;

import java.util.ArrayList;

/**
 * Grid adapter over the Mbledost.Image list it is given, held by reference. Each cell is a single
 * ImageView whose picture comes from that image's URL.
 */
public class PuzzleAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Mbledost.Image> images;

    public PuzzleAdapter(Context context, ArrayList<Mbledost.Image> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int i) {
        return images.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id. Screens.tapItem in the tests passes the position as the
        // id too.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // Both a recycled view and a freshly inflated puzzle_cell are cast to ImageView, so that
        // layout's root must be an ImageView or this throws ClassCastException.
        ImageView cell = (ImageView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.puzzle_cell, parent, false));
        // Glide fetches the URL as a bitmap in the background and caches it on disk. The cell
        // stays blank until the loaded picture is delivered on the main looper.
        Glide.with(context).load(images.get(i).getUrl()).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(cell);
        return cell;
    }
}
