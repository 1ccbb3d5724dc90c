/*
 * Lists PointItem lots in the shared UCardRowHolder row. The name line carries the description,
 * the line below carries the expiry date, and the point text is formatted by
 * CommonUtils.formatPoints. setItems swaps the whole list and redraws every row.
 */
package com.lorrorel.myumobile.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.lorrorel.library.CommonUtils;
import com.lorrorel.myumobile.model.PointItem;

import java.util.ArrayList;

/** The member's lots of points: where they came from, when they expire and how many. */
public final class PointAdapter extends RecyclerView.Adapter<UCardRowHolder> {
    private ArrayList<PointItem> items;

    public PointAdapter(Activity activity, ArrayList<PointItem> items) {
        this.items = items;
    }

    public void setItems(ArrayList<PointItem> items) {
        this.items = items;
        // A full redraw is used because the new list may differ in length and order from the old
        // one.
        notifyDataSetChanged();
    }

    @Override
    public UCardRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UCardRowHolder(parent);
    }

    @Override
    public void onBindViewHolder(UCardRowHolder holder, int position) {
        PointItem item = items.get(position);
        // Rows are created with only the parent view, because UCardRowHolder inflates its own
        // layout.
        holder.bind(item.getDescription(), item.getExpiryDate(), CommonUtils.formatPoints(item.getPoints()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
