/*
 * Keeps its own sorted copy of Wallet items and binds each one into an item_wallet row. The copy
 * is ordered by Wallet's own compareTo. A tap passes the row's wallet to WalletListener. The
 * balance and expiry text depend on sentinel values defined by Wallet.
 */
package com.lorrorel.myumobile.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrorel.myumobile.R;
import com.lorrorel.myumobile.model.Wallet;

import java.util.ArrayList;
import java.util.Collections;

/** The wallets in display order: name, balance and expiry; a tap hands the wallet to the listener. */
public class WalletAdapter extends RecyclerView.Adapter<WalletAdapter.Holder> {
    public interface WalletListener {
        void onWalletClicked(Wallet item);
    }

    private final Activity activity;
    private ArrayList<Wallet> items;
    private final WalletListener listener;

    public WalletAdapter(Activity activity, ArrayList<Wallet> items, WalletListener listener) {
        this.activity = activity;
        // The listener is assigned before setItems, which copies and sorts the initial list.
        this.listener = listener;
        setItems(items);
    }

    public void setItems(ArrayList<Wallet> items) {
        // Copies first, so sorting never reorders the caller's list.
        this.items = new ArrayList<>(items);
        // Requires Wallet to be Comparable; display order comes from its compareTo.
        Collections.sort(this.items);
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(activity.getLayoutInflater().inflate(R.layout.item_wallet, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Wallet wallet = items.get(position);
        holder.name.setText(wallet.getName());
        // A balance equal to Wallet.getUnknownBalance() shows the unknown_balance text instead of
        // an amount.
        holder.balance.setText(wallet.getBalance() == Wallet.getUnknownBalance() ? activity.getString(R.string.unknown_balance)
                : activity.getString(R.string.rm_space_double, wallet.getBalance()));
        // The expiry is shown only when it is positive; zero or below hides it, though its text is
        // still set below.
        holder.expiry.setVisibility(wallet.getExpiry() > 0 ? View.VISIBLE : View.GONE);
        holder.expiry.setText(activity.getString(R.string.expiry_value, wallet.getFormattedExpiry()));
        // Captures the wallet bound here, and a rebind replaces it.
        holder.itemView.setOnClickListener(v -> listener.onWalletClicked(wallet));
    }

    @Override
    public int getItemCount() { return items.size(); }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name, balance, expiry;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_name);
            balance = view.findViewById(R.id.tv_balance);
            expiry = view.findViewById(R.id.tv_expiry);
        }
    }
}
