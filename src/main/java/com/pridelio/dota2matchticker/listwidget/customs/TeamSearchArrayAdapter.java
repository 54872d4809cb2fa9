/*
 * Feeds a ListView with team search results, where each row shows a flag, the team name and its
 * rank, reusing recycled rows. setData swaps in a new result list and redraws, and getData returns
 * that same list object.
 */
package com.pridelio.dota2matchticker.listwidget.customs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridelio.dota2matchticker.listwidget.R;
import com.pridelio.dota2matchticker.listwidget.fragments.TeamSearchDialogFragment;
import com.pridelio.dota2matchticker.listwidget.util.AppUtils;

import java.util.ArrayList;

public class TeamSearchArrayAdapter extends ArrayAdapter {

    private Context mContext;
    /**
     * Starts empty, but the constructor replaces it with the caller's list.
     */
    private ArrayList<TeamSearchDialogFragment.TeamSearchContainer> mData = new ArrayList<TeamSearchDialogFragment.TeamSearchContainer>();

    public TeamSearchArrayAdapter(Context context, int resource, ArrayList<TeamSearchDialogFragment.TeamSearchContainer> data) {
        super(context, resource);
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    public void setData(ArrayList<TeamSearchDialogFragment.TeamSearchContainer> data) {
        this.mData = data;
        this.notifyDataSetChanged();
    }

    public ArrayList<TeamSearchDialogFragment.TeamSearchContainer> getData() {
        return mData;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View adapterView = convertView;
        if (adapterView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            adapterView = inflater.inflate(R.layout.list_item_layout_team_search, parent, false);
        }

        // AppUtils.loadFlag maps the team's flag value to a drawable id. The rank line is the
        // team_rank string followed by "# " and the number, so rank 5 ends in "# 5".
        int flagRes = AppUtils.loadFlag(mContext, mData.get(position).flag);
        ((ImageView) adapterView.findViewById(R.id.team_flag)).setImageResource(flagRes);
        ((TextView) adapterView.findViewById(R.id.team_name)).setText(mData.get(position).name);
        ((TextView) adapterView.findViewById(R.id.team_ranking)).setText(mContext.getString(R.string.team_rank)
                + "# " + mData.get(position).rank);
        return adapterView;
    }


}
