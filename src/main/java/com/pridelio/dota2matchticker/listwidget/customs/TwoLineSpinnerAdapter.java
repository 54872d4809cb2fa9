/*
 * Builds the closed-state view in code as a vertical LinearLayout holding two TextViews, title
 * first and item second. Drop-down rows instead come from the platform layout set in the
 * constructor.
 */
package com.pridelio.dota2matchticker.listwidget.customs;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Toolbar spinner adapter. The closed spinner shows two lines, the screen title above the
 * selected item; the drop-down lists the items.
 */
public class TwoLineSpinnerAdapter extends ArrayAdapter<String> {
    /**
     * Same text on every closed-state view, whatever position is selected.
     */
    private String mTitle;

    public TwoLineSpinnerAdapter(Context context, int resource, String[] items, String title) {
        super(context, resource, items);
        this.mTitle = title;
        // Without this call the drop-down would reuse the resource passed to super, which is the
        // closed-state layout.
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout adapterView;
        // Reuse is decided by type: a recycled view that is not a LinearLayout is dropped and a
        // new pair is built.
        if (convertView instanceof LinearLayout) {
            adapterView = (LinearLayout) convertView;
        } else {
            // Built from the parent's context: the spinner layout's dark toolbar overlay makes
            // the text light.
            Context context = parent.getContext();
            adapterView = new LinearLayout(context);
            adapterView.setOrientation(LinearLayout.VERTICAL);
            adapterView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView title = new TextView(context);
            // A 12sp title over an 18sp item makes the selection the larger line.
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            title.setSingleLine(true);
            adapterView.addView(title);

            // Added second, so it is child 1, the child filled with the item text; the title is
            // child 0.
            TextView item = new TextView(context);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            item.setSingleLine(true);
            adapterView.addView(item);
        }

        ((TextView) adapterView.getChildAt(0)).setText(mTitle);
        ((TextView) adapterView.getChildAt(1)).setText(getItem(position));
        return adapterView;
    }
}
