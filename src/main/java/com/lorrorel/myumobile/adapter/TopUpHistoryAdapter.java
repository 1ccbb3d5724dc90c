/*
 * Binds TopUp records into item_top_up_history rows. The timestamp is formatted with the date
 * format from SessionInfo, the channel is shown as given, and the amount goes through
 * rm_space_double. setItems swaps in a new list and redraws every row.
 */
package com.lorrorel.myumobile.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrorel.library.CommonUtils;
import com.lorrorel.library.SessionInfo;
import com.lorrorel.myumobile.R;
import com.lorrorel.myumobile.model.TopUp;

import java.util.ArrayList;

/** The line's top-ups: date, how it was topped up, and the amount. */
public class TopUpHistoryAdapter extends RecyclerView.Adapter<TopUpHistoryAdapter.Holder> {
    private final Context context;
    private ArrayList<TopUp> items;

    public TopUpHistoryAdapter(Context context, ArrayList<TopUp> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Takes the list as given and redraws every row, because the length may change.
     */
    public void setItems(ArrayList<TopUp> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_top_up_history, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        TopUp item = items.get(position);
        // The date format is read from SessionInfo on each bind, so rows bound after a change to
        // it use the new format.
        holder.date.setText(CommonUtils.formatDate(item.getTimestamp(), SessionInfo.dateFormat()));
        holder.channel.setText(item.getChannel());
        // The amount is placed into the rm_space_double format string.
        holder.amount.setText(context.getString(R.string.rm_space_double, item.getAmount()));
    }

    @Override
    public int getItemCount() { return items.size(); }

    static class Holder extends RecyclerView.ViewHolder {
        /**
         * Found once for each inflated row, so binding only sets text.
         */
        final TextView date, channel, amount;

        Holder(View view) {
            super(view);
            date = view.findViewById(R.id.tv_date);
            channel = view.findViewById(R.id.tv_channel);
            amount = view.findViewById(R.id.tv_amount);
        }
    }
}
