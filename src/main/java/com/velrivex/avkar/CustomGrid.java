/*
 * Turns three parallel string arrays into grid cells. Each cell shows an image that Picasso loads
 * from the URL entry and a label that joins the text and rate entries. The grid asks getCount for
 * the number of cells, then calls getView for each position.
 */
package com.velrivex.avkar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class CustomGrid extends BaseAdapter{
    private Context mContext;
    /**
     * The length of text sets the number of cells, so the url and rate arrays must be at least as
     * long, or getView indexes past their end.
     */
    private final String[] text;
    String[] Url;
    String[] rate;
    public CustomGrid(Context c, String[] url, String[] text, String[] rate) {
        mContext = c;
        this.text = text;
        this.Url = url;
        this.rate=rate;
    }

    @Override
    public int getCount() {
        return text.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View grid;

        // A null convertView means there is no recycled cell, so a new grid_single layout is
        // inflated. Otherwise the old cell is reused and its image and label are overwritten
        // below.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            grid = inflater.inflate(R.layout.grid_single, null);

        } else {
            grid = convertView;
        }

        ImageView imageView = grid.findViewById(R.id.grid_image);

        Picasso.with(mContext).load( Url[position]).resize(120,120) .centerCrop().into(imageView);

        TextView textView = grid.findViewById(R.id.text);
        textView.setText(text[position]+"  "+rate[position]);

        return grid;
    }
}
