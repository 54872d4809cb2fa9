/*
 * Feeds a ListView with stream rows that show a title and an optional language tag, reusing
 * recycled row views when offered.
 */
package com.pridelio.dota2matchticker.listwidget.customs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pridelio.dota2matchticker.listwidget.R;
import com.pridelio.dota2matchticker.listwidget.data.Stream;

import java.util.ArrayList;

public class StreamArrayAdapter extends ArrayAdapter {
    ArrayList<Stream> mData;
    Context mContext;

    public StreamArrayAdapter(Context context,
                              int textViewResourceId, ArrayList<Stream> data) {
        // The superclass is given no list, so getCount and getView read mData instead.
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
        // Inflates only when the ListView offers no recycled row.
        if (adapterView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            adapterView = inflater.inflate(R.layout.list_item_layout_stream, parent, false);
        }

        // Display stream language, hidden when unknown
        if (mData.get(position).language.isEmpty()) {
            // An empty language is removed from the layout with GONE, so it takes no space.
            adapterView.findViewById(R.id.language).setVisibility(View.GONE);
        } else {
            // Set back to visible because a recycled row may still be hidden from an earlier
            // stream with no language.
            adapterView.findViewById(R.id.language).setVisibility(View.VISIBLE);
            ((TextView) adapterView.findViewById(R.id.language)).setText(mData.get(position).language);
        }
        // Display stream title
        ((TextView) adapterView.findViewById(R.id.title)).setText(mData.get(position).title);

        return adapterView;
    }
}
