/*
 * Rows of MainActivity's tips list: each cached item's title beside its image, which Glide loads
 * as the activities load theirs. getItem gives the item itself.
 */
package com.privinia.duit.FarmingSimulator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.privinia.duit.FarmingSimulator.R;
import com.privinia.duit.FarmingSimulator.data.Mbledost;

import java.util.ArrayList;

/**
 * Adapter over the Mbledost.Sugih list it is given. The list is held by reference, so getCount,
 * getItem and getView all read the caller's own list.
 */
public class MbledostAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Mbledost.Sugih> items;

    public MbledostAdapter(Context context, ArrayList<Mbledost.Sugih> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is only the position, so an id does not stay with its item if the list changes.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // A recycled row is reused when the list offers one, and tip_row is inflated only
        // otherwise. Passing attachToRoot false leaves attaching the row to the list.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.tip_row, parent, false);
        ((TextView) row.findViewById(R.id.tip_title)).setText(items.get(i).title);
        // Glide loads the image in the background as a bitmap, with disk caching, into this row's
        // ImageView. A reused row gets a new request for its new position.
        Glide.with(context).load(items.get(i).image).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL)
                .into((ImageView) row.findViewById(R.id.tip_image));
        return row;
    }
}
