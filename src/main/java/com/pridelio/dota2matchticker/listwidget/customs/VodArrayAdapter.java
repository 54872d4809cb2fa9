package com.pridelio.dota2matchticker.listwidget.customs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pridelio.dota2matchticker.listwidget.R;
import com.pridelio.dota2matchticker.listwidget.data.Vod;

import java.util.ArrayList;

/**
 * VOD list adapter. Rows show the VOD title; a VOD has no language, so that field is hidden.
 */
public class VodArrayAdapter extends ArrayAdapter {
    ArrayList<Vod> mData;
    Context mContext;

    public VodArrayAdapter(Context context,
                           int textViewResourceId, ArrayList<Vod> data) {
        // Rows come only from mData, which is why getCount is overridden.
        super(context, textViewResourceId);
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View adapterView = convertView;
        if (adapterView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            adapterView = inflater.inflate(R.layout.list_item_layout_stream, parent, false);
        }

        adapterView.findViewById(R.id.language).setVisibility(View.GONE);
        // Display vod title
        ((TextView) adapterView.findViewById(R.id.title)).setText(mData.get(position).title);

        return adapterView;
    }
}
