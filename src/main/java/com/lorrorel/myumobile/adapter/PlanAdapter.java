/*
 * Shows AddOnItem rows from item_addon and hands every tap to the AddOnItemListener given by the
 * host. The adapter performs no purchase or navigation itself. Each row has two tap targets: the
 * whole row goes to openAddOnDetail, and the Buy Now view goes to onPurchaseRequested.
 */
package com.lorrorel.myumobile.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrorel.myumobile.R;
import com.lorrorel.myumobile.model.AddOnItem;

import java.util.List;

/** The items of one add-on category: a tap on the row opens its details, Buy Now asks to buy it. */
public class PlanAdapter extends RecyclerView.Adapter<PlanAdapter.Holder> {

    /**
     * Implemented by the host screen; both methods receive the item of the tapped row.
     */
    public interface AddOnItemListener {
        void onPurchaseRequested(AddOnItem item);

        void openAddOnDetail(AddOnItem item);
    }

    private final Context context;
    private final List<AddOnItem> items;
    private final AddOnItemListener listener;

    public PlanAdapter(Context context, List<AddOnItem> items, AddOnItemListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_addon, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        AddOnItem item = items.get(position);
        holder.name.setText(item.getName());
        // The numeric amount is placed into the rm_double format string.
        holder.amount.setText(context.getString(R.string.rm_double, item.getAmountValue()));
        // Both listeners are set again on every bind and capture this position's item, so a
        // recycled row never reports the item it showed earlier. The Buy Now view has its own
        // listener, so a tap on it goes to onPurchaseRequested instead of the row's handler.
        holder.itemView.setOnClickListener(v -> listener.openAddOnDetail(item));
        holder.buy.setOnClickListener(v -> listener.onPurchaseRequested(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView amount;
        final View buy;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_name);
            amount = view.findViewById(R.id.tv_amount);
            buy = view.findViewById(R.id.btn_buy_now);
        }
    }
}
