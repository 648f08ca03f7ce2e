package com.zallaro.nourishinglife.tickets.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Vertical LinearLayout that shows every row of a ListAdapter at once, for short lists inside a
 * ScrollView where a ListView would scroll on its own.
 */
public class LinearListView extends LinearLayout {

    public LinearListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Builds one row per item, replacing the rows shown before; call it again after the data
     * changes.
     */
    public void setAdapter(ListAdapter adapter) {
        // Old rows are cleared first, so calling this again does not add duplicates.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // convertView is always null, so every row is built anew on each call.
            addView(adapter.getView(i, null, this));
        }
    }
}
