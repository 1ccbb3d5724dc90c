/*
 * Shows TopUpAmount values as selectable text rows, with selected holding the index of the chosen
 * amount. A tap moves the selection, redraws only the old and new rows, and reports the new amount
 * to the listener. getSelectedAmount reads the current choice and needs a non-empty list.
 */
package com.lorrorel.myumobile.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrorel.myumobile.R;
import com.lorrorel.myumobile.model.TopUpAmount;

import java.util.List;

/** The grid of amounts to choose from; one is selected at a time, the first at the start. */
public class TopUpAmountAdapter extends RecyclerView.Adapter<TopUpAmountAdapter.Holder> {
    public interface AmountSelectListener {
        void onAmountSelected(TopUpAmount item);
    }

    private final Context context;
    private final List<TopUpAmount> amounts;
    private final AmountSelectListener listener;
    /**
     * Defaults to 0, so the first amount counts as selected before any tap, and the listener is
     * not called for it.
     */
    private int selected;

    public TopUpAmountAdapter(Context context, List<TopUpAmount> amounts, AmountSelectListener listener) {
        this.context = context;
        this.amounts = amounts;
        this.listener = listener;
    }

    public TopUpAmount getSelectedAmount() { return amounts.get(selected); }
    /**
     * Returns the same result as getSelectedAmount.
     */
    public TopUpAmount selectedAmount() { return getSelectedAmount(); }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_top_up_amount, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The row layout's root must be a TextView, or this cast throws.
        TextView view = (TextView) holder.itemView;
        view.setText(context.getString(R.string.rm_int, amounts.get(position).getAmount()));
        // Set on every bind, so a recycled row drops an earlier selected state.
        view.setSelected(position == selected);
        // The position is read when the click happens, not captured at bind, so a row that has
        // moved still selects its own amount.
        view.setOnClickListener(v -> select(holder.getAdapterPosition()));
    }

    /**
     * For example, with selected 0, tapping row 2 redraws rows 0 and 2 and passes amounts.get(2)
     * to the listener. Tapping the row that is already selected still calls the listener.
     * NO_POSITION, which a row being removed reports, is ignored.
     */
    private void select(int position) {
        if (position == RecyclerView.NO_POSITION) return;
        int previous = selected;
        selected = position;
        notifyItemChanged(previous);
        notifyItemChanged(position);
        listener.onAmountSelected(amounts.get(position));
    }

    @Override
    public int getItemCount() { return amounts.size(); }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View view) { super(view); }
    }
}
