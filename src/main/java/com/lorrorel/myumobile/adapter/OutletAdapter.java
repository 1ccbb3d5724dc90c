/*
 * Binds Outlet objects into item_outlet rows for a RecyclerView. The list passed to the
 * constructor is kept as it is, and there is no setter. If the caller adds to that list or removes
 * from it, the rows change only after the caller notifies the adapter.
 */
package com.lorrorel.myumobile.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrorel.myumobile.R;
import com.lorrorel.myumobile.model.Outlet;

import java.util.ArrayList;

/** The outlets of a deal: branch name, address and phone number. */
public class OutletAdapter extends RecyclerView.Adapter<OutletAdapter.Holder> {
    private final Context context;
    private final ArrayList<Outlet> outlets;

    public OutletAdapter(Context context, ArrayList<Outlet> outlets) {
        this.context = context;
        this.outlets = outlets;
    }

    @Override
    public int getItemCount() {
        return outlets.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_outlet, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Outlet outlet = outlets.get(position);
        holder.name.setText(outlet.getBranchName());
        holder.address.setText(outlet.getAddress());
        holder.phone.setText(outlet.getPhoneNumber());
        // The phone row is hidden when the number is an empty string, so an outlet without a phone
        // leaves no blank line. Visibility is set on every bind because a recycled holder keeps
        // the visibility of the outlet it showed before.
        holder.phone.setVisibility(outlet.getPhoneNumber().isEmpty() ? View.GONE : View.VISIBLE);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView address;
        final TextView phone;

        /**
         * The three text views are looked up once for each inflated row, so binding only sets
         * text.
         */
        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_outlet_name);
            address = view.findViewById(R.id.tv_outlet_address);
            phone = view.findViewById(R.id.tv_outlet_phone);
        }
    }
}
