/*
 * Shows dated amounts from BarChartItem, one row each, in list order. setItems is the only way in,
 * and each call replaces the whole contents and rebinds every row.
 */
package com.lorrorel.myumobile.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrorel.library.CommonUtils;
import com.lorrorel.myumobile.R;
import com.lorrorel.myumobile.model.BarChartItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a bill or payment list: each item's date and amount, in the order given.
 */
public class BillStatementAdapter extends RecyclerView.Adapter<BillStatementAdapter.ViewHolder> {
    private final Activity activity;
    /**
     * Owned copy: the caller's list is copied into it, so later adds or removes on the caller's
     * list don't show until setItems is called again.
     */
    private final List<BarChartItem> items = new ArrayList<>();

    public BillStatementAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Clear-then-copy replaces the contents rather than appending; an empty list empties the view,
     * and a null list throws on addAll.
     */
    public void setItems(ArrayList<? extends BarChartItem> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_bill_statement, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BarChartItem item = items.get(position);
        holder.date.setText(item.getFormattedDate());
        // The amount goes through formatCurrency with the activity for locale and resources; the
        // date text is used as the item formats it.
        holder.amount.setText(CommonUtils.formatCurrency(activity, item.getAmount()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static final class ViewHolder extends RecyclerView.ViewHolder {
        final TextView date;
        final TextView amount;

        ViewHolder(View view) {
            super(view);
            date = view.findViewById(R.id.tv_date);
            amount = view.findViewById(R.id.tv_amount);
        }
    }
}
