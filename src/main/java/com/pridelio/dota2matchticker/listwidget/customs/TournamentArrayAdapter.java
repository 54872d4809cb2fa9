/*
 * Feeds a ListView with tournament rows showing the name, description, date, prize, a logo loaded
 * from a URL and a badge for tournaments the user follows. Views found at inflation are kept in a
 * ViewHolder stored as the row's tag, so recycled rows skip the lookups. Each getView reads the
 * favorite-tournament map from preferences, so a row's badge reflects the favorites stored when it
 * is drawn.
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
import com.pridelio.dota2matchticker.listwidget.data.GGTournament;
import com.pridelio.dota2matchticker.listwidget.util.AppUtils;
import com.pridelio.dota2matchticker.listwidget.util.PrefUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class TournamentArrayAdapter extends ArrayAdapter {
    Context mContext;
    ArrayList<GGTournament> mData;

    public TournamentArrayAdapter(Context context,
                                  int textViewResourceId, ArrayList<GGTournament> data) {
        super(context, textViewResourceId);

        this.mContext = context;
        this.mData = data;
    }

    /**
     * Replaces the list reference without notifying, so the caller must call notifyDataSetChanged
     * for the list to redraw.
     */
    public void setData(ArrayList<GGTournament> newData) {
        this.mData = newData;
    }


    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View adapterView = convertView;
        ViewHolder holder = null;
        if (adapterView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            adapterView = inflater.inflate(R.layout.list_item_layout_tournament, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) adapterView.findViewById(R.id.tournament_name);
            holder.description = (TextView) adapterView.findViewById(R.id.tournament_description);
            holder.date = (TextView) adapterView.findViewById(R.id.tournament_date);
            holder.subscription = (TextView) adapterView.findViewById(R.id.tournament_subscription);
            holder.prize = (TextView) adapterView.findViewById(R.id.tournament_prize);
            holder.logo = (ImageView) adapterView.findViewById(R.id.tournament_logo);
            holder.position = position;

            // Tagging the row lets later calls that receive this recycled view reuse the holder.
            adapterView.setTag(holder);
        } else {
            holder = (ViewHolder) adapterView.getTag();
        }
        // Cleared first so a recycled row does not keep the previous tournament's logo before
        // loadImageFromURL sets this one.
        holder.logo.setImageDrawable(null);
        AppUtils.loadImageFromURL(mData.get(position).tournamentImageUrl, holder.logo);

        HashMap<String, GGTournament> subscribedTournaments = PrefUtils.getUserFavoriteTournaments(mContext);
        // Favorites are keyed by tournamentId, and any entry found, whatever its contents, counts
        // as subscribed.
        GGTournament subscribedTournament = subscribedTournaments.get(mData.get(position).tournamentId);

        if (subscribedTournament != null) {
            holder.subscription.setVisibility(View.VISIBLE);
        } else {
            holder.subscription.setVisibility(View.GONE);
        }
        holder.name.setText(mData.get(position).tournamentName);

        holder.description.setText(mData.get(position).tournamentDescription);
        holder.date.setText(mData.get(position).tournamentDate);
        holder.prize.setText(mData.get(position).tournamentPrize);
        // A prize equal to the localized unknown string is grayed and any other value is green.
        // Both branches set a color because the view may be recycled.
        if (mData.get(position).tournamentPrize.equals(mContext.getString(R.string.unknown))) {
            holder.prize.setTextColor(mContext.getResources().getColor(R.color.light_light_gray));
        } else {
            holder.prize.setTextColor(mContext.getResources().getColor(R.color.light_green));
        }
        return adapterView;
    }

    /**
     * Holds the row's child views; position records the row it was inflated for and is set only at
     * inflation.
     */
    static class ViewHolder {
        TextView name;
        TextView description;
        TextView date;
        TextView subscription;
        TextView prize;
        ImageView logo;
        int position;
    }


}
