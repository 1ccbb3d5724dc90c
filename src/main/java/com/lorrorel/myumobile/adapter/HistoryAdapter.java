/*
 * Binds HistoryItem entries to shared UCardRowHolder rows: description, date and points. The list
 * is swapped wholesale through setItems.
 */
package com.lorrorel.myumobile.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.lorrorel.library.CommonUtils;
import com.lorrorel.myumobile.model.HistoryItem;

import java.util.ArrayList;

/** The card's history: what happened, when, and the points earned or (with a minus) spent. */
public final class HistoryAdapter extends RecyclerView.Adapter<UCardRowHolder> {
    private ArrayList<HistoryItem> items;

    /**
     * The activity is accepted but not kept.
     */
    public HistoryAdapter(Activity activity, ArrayList<HistoryItem> items) {
        this.items = items;
    }

    public void setItems(ArrayList<HistoryItem> items) {
        this.items = items;
        // Rebinds all rows after replacing the reference.
        notifyDataSetChanged();
    }

    @Override
    public UCardRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UCardRowHolder(parent);
    }

    @Override
    public void onBindViewHolder(UCardRowHolder holder, int position) {
        HistoryItem item = items.get(position);
        String points = CommonUtils.formatPoints(item.getPoints());
        // A minus is prefixed to the formatted points only when the raw value is below zero; zero
        // and positive values get no sign.
        holder.bind(item.getDescription(), item.getDate(), item.getPoints() < 0 ? "-" + points : points);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
