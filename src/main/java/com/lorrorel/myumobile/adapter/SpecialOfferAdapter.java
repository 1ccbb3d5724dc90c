/*
 * Shows loyalty offers in item_deal rows through DealListAdapter.Holder. holder.bind fills the
 * common deal fields. The row's delete control is then hidden, and the banner image is loaded only
 * when the offer has a banner string.
 */
package com.lorrorel.myumobile.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrorel.library.ImageLoader;
import com.lorrorel.myumobile.R;
import com.lorrorel.myumobile.model.Deal;

import java.util.ArrayList;

/** The loyalty offers of the Special offers tab: offer banner, merchant, title and end date. */
public class SpecialOfferAdapter extends RecyclerView.Adapter<DealListAdapter.Holder> {
    private final Context context;
    private ArrayList<Deal> offers;

    public SpecialOfferAdapter(Context context, ArrayList<Deal> offers) {
        this.context = context;
        this.offers = offers;
    }

    public void setData(ArrayList<Deal> offers) {
        this.offers = offers;
        // Replaces the list and redraws every row.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return offers.size();
    }

    @Override
    public DealListAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DealListAdapter.Holder(LayoutInflater.from(context).inflate(R.layout.item_deal, parent, false));
    }

    @Override
    public void onBindViewHolder(DealListAdapter.Holder holder, int position) {
        Deal offer = offers.get(position);
        holder.bind(offer, context);
        // Set after bind on every row, so it overrides whatever bind gives the delete control.
        holder.delete.setVisibility(View.GONE);
        // An empty banner string skips the image load.
        if (!offer.getOfferBanner().isEmpty()) ImageLoader.load(context, offer.getOfferBanner()).into(holder.banner);
    }
}
