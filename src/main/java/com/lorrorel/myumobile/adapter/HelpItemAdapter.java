/*
 * Binds SupportItem entries to item_support rows whose single TextView carries both the title and
 * the icon. Clicks pass the bound item to the listener.
 */
package com.lorrorel.myumobile.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrorel.myumobile.R;
import com.lorrorel.myumobile.model.SupportItem;

import java.util.List;

/** The help centre's rows: one title each; a tap hands the item to the listener. */
public class HelpItemAdapter extends RecyclerView.Adapter<HelpItemAdapter.Holder> {

    public interface ItemClickListener {
        /**
         * Receives the item bound to the tapped row.
         */
        void onItemClick(SupportItem item);
    }

    private final Activity activity;
    /**
     * Held by reference; the adapter never changes it.
     */
    private final List<SupportItem> items;
    private final ItemClickListener listener;

    public HelpItemAdapter(Activity activity, List<SupportItem> items, ItemClickListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(activity.getLayoutInflater().inflate(R.layout.item_support, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final SupportItem item = items.get(position);
        // The title is a string resource id, resolved by setText.
        holder.title.setText(item.getTitleRes());
        // Places the icon at the start edge, which is left in left-to-right layouts and right in
        // right-to-left ones, at its intrinsic size.
        holder.title.setCompoundDrawablesRelativeWithIntrinsicBounds(item.getIconRes(), 0, 0, 0);
        // Every bind replaces the listener, so recycled rows report their current item.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final TextView title;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_title);
        }
    }
}
