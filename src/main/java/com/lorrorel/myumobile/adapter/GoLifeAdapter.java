/*
 * Binds GoLifeItem entries to item_golife rows with text fields and a remotely loaded icon. The
 * list is fixed at construction, and each row hands its item to one click callback.
 */
package com.lorrorel.myumobile.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrorel.library.ImageLoader;
import com.lorrorel.myumobile.R;
import com.lorrorel.myumobile.model.GoLifeItem;

import java.util.ArrayList;

/** The life insurance plans: icon, name, premium and summary of each; tapping a row hands its plan to the listener. */
public class GoLifeAdapter extends RecyclerView.Adapter<GoLifeAdapter.Holder> {

    public interface ItemClickListener {
        /**
         * Called with the plan bound to the tapped row.
         */
        void onItemClick(GoLifeItem item);
    }

    private final Activity activity;
    /**
     * Same list the caller passed; there is no setter, so changes need the caller to notify the
     * adapter.
     */
    private final ArrayList<GoLifeItem> items;
    private final ItemClickListener listener;

    public GoLifeAdapter(Activity activity, ArrayList<GoLifeItem> items, ItemClickListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(activity.getLayoutInflater().inflate(R.layout.item_golife, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        GoLifeItem item = items.get(position);
        holder.name.setText(item.getDisplayName());
        // The amount string is shown as given, with no currency formatting, unlike the bill rows.
        holder.amount.setText(item.getAmount());
        holder.summary.setText(item.getSummary());
        // Loaded on every bind into the recycled view, replacing the previous row's icon once the
        // load completes.
        ImageLoader.load(activity, item.getImageUrl()).into(holder.icon);
        // Captures this bind's item, so recycled rows report the right plan.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name, amount, summary;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_icon);
            name = view.findViewById(R.id.tv_name);
            amount = view.findViewById(R.id.tv_amount);
            summary = view.findViewById(R.id.tv_summary);
        }
    }
}
