/*
 * Backs a list of subscribed subreddits and builds each row fresh from one of two layouts chosen
 * by mType. In edit mode, a remove button deletes the row from the shared list. In toggle mode, a
 * radio group writes OFF, ON or ONLY into the item through SubredditCheckedChangeListener.
 * onlySubredditPosition is updated on load, on removal and on radio changes, and each of these
 * calls notifyDataSetChanged so every row is rebuilt with its radios enabled or disabled.
 */
package com.pridelio.dota2matchticker.listwidget.customs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pridelio.dota2matchticker.listwidget.R;
import com.pridelio.dota2matchticker.listwidget.data.SubscribedSubreddit;

import java.util.ArrayList;

/**
 * Subscribed-subreddit list in one of two modes. EDIT_TYPE shows rows that can be removed.
 * TOGGLE_TYPE shows off/on/only radios, where toggler is OFF, ON or ONLY. While one row is "only", the
 * radios of every other row are disabled.
 */
public class SubredditArrayAdapter extends ArrayAdapter {
    public static final int EDIT_TYPE = 0;
    public static final int TOGGLE_TYPE = 1;
    Context mContext;
    /**
     * This is the caller's own list object, so removals and toggler changes made here show through
     * it and through getData.
     */
    ArrayList<SubscribedSubreddit> mData;
    int mType;
    /**
     * Index of the row whose toggler is ONLY, or -1 when there is none.
     */
    int onlySubredditPosition = -1;

    public SubredditArrayAdapter(Context context, int resource,
                                 ArrayList<SubscribedSubreddit> data) {
        super(context, resource);
        this.mContext = context;
        this.mData = data;
        this.onlySubredditPosition = findPrioritizedSubreddit(data); //To know if there's user defined subreddit currently priority
        // Rows start in toggle mode until setDisplayType says otherwise.
        this.mType = TOGGLE_TYPE;
    }

    /**
     * Returns the first index whose toggler is ONLY, or -1 when none is found or the list is empty.
     */
    private int findPrioritizedSubreddit(ArrayList<SubscribedSubreddit> data) {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).toggler == SubscribedSubreddit.ONLY) {
                return i;
            }
        }
        return -1;
    }

    /**
     * onlySubredditPosition is set to the first row with toggler ONLY, or -1 when there is none.
     */
    public void setData(ArrayList<SubscribedSubreddit> data) {
        this.mData = data;
        onlySubredditPosition = -1;
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).toggler == SubscribedSubreddit.ONLY) {
                onlySubredditPosition = i;
                break;
            }
        }
        notifyDataSetChanged();
    }

    public ArrayList<SubscribedSubreddit> getData() {
        return mData;
    }

    /**
     * Any value other than the two constants falls back to EDIT_TYPE. No redraw is triggered here,
     * so only rows built afterwards use the new mode.
     */
    public void setDisplayType(int type) {
        if (type == TOGGLE_TYPE || type == EDIT_TYPE) {
            mType = type;
        } else {
            mType = EDIT_TYPE;
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row from the layout of the current mode, so a row is never
        // drawn with the other mode's layout.
        View adapterView = null;
        if (mType == EDIT_TYPE) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            adapterView = inflater.inflate(R.layout.list_item_layout_edit_subscribed_subreddit, parent, false);

            ((TextView) adapterView.findViewById(R.id.subreddit_name)).setText(mData.get(position).name);
            // Removes the item at the position captured when this row was drawn, then rebuilds the
            // rows so the later positions are rebound.
            adapterView.findViewById(R.id.subreddidt_remove).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mData.remove(position);
                    // Recomputed because removal shifts indices. If ONLY was at index 3 and index
                    // 1 is removed, the search finds it at 2; if the ONLY row itself is removed,
                    // the result is -1.
                    onlySubredditPosition = findPrioritizedSubreddit(mData);
                    notifyDataSetChanged();
                }
            });
        } else {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            adapterView = inflater.inflate(R.layout.list_item_layout_toggle_subscribed_subreddit, parent, false);
            SubredditCheckedChangeListener checkedListener = new SubredditCheckedChangeListener(position);

            ((TextView) adapterView.findViewById(R.id.subreddit_name)).setText(mData.get(position).name);
            RadioButton onToggler = (RadioButton) adapterView.findViewById(R.id.subreddit_toggle_on);
            RadioButton offToggler = (RadioButton) adapterView.findViewById(R.id.subreddit_toggle_off);
            RadioButton onlyToggler = (RadioButton) adapterView.findViewById(R.id.subreddit_toggle_only);

            // While another row holds ONLY, all three radios here are disabled, so only that row
            // can release it. For example, with ONLY at index 2, rows 0, 1 and 3 are locked while
            // row 2 stays editable.
            if (onlySubredditPosition != -1 && onlySubredditPosition != position) {
                onToggler.setEnabled(false);
                offToggler.setEnabled(false);
                onlyToggler.setEnabled(false);
            } else {
                onToggler.setEnabled(true);
                offToggler.setEnabled(true);
                onlyToggler.setEnabled(true);
            }
            switch (mData.get(position).toggler) {
                case SubscribedSubreddit.OFF:
                    offToggler.setChecked(true);
                    break;
                case SubscribedSubreddit.ON:
                    onToggler.setChecked(true);
                    break;
                case SubscribedSubreddit.ONLY:
                    onlyToggler.setChecked(true);
                    // Keeps the field in step with the data when a row already marked ONLY is
                    // drawn.
                    onlySubredditPosition = position;
                    break;
            }
            // Attached after the row's radio is checked, so binding does not fire it.
            ((RadioGroup) adapterView.findViewById(R.id.subreddit_togglers))
                    .setOnCheckedChangeListener(checkedListener);
        }
        return adapterView;
    }

    /**
     * Created per row with that row's position, and writes the chosen toggler into that same item
     * object.
     */
    class SubredditCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
        int mPosition;

        public SubredditCheckedChangeListener(int position) {
            mPosition = position;
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            SubscribedSubreddit newItem = mData.get(mPosition);
            // Choosing ONLY claims the lock, and the rebuild disables the radios of every other
            // row.
            if (checkedId == R.id.subreddit_toggle_only) {
                onlySubredditPosition = mPosition;
                newItem.toggler = SubscribedSubreddit.ONLY;
                mData.set(mPosition, newItem);
                notifyDataSetChanged();
            } else if (checkedId == R.id.subreddit_toggle_on) {
                newItem.toggler = SubscribedSubreddit.ON;
                mData.set(mPosition, newItem);
                // Leaving ONLY on the row that holds the lock releases it, so the rebuild
                // re-enables all rows; any other row leaves the lock unchanged.
                if (mPosition == onlySubredditPosition) {
                    onlySubredditPosition = -1;
                }
                notifyDataSetChanged();
            } else if (checkedId == R.id.subreddit_toggle_off) {
                newItem.toggler = SubscribedSubreddit.OFF;
                mData.set(mPosition, newItem);
                if (mPosition == onlySubredditPosition) {
                    onlySubredditPosition = -1;
                }
                notifyDataSetChanged();
            }
        }
    }

}
