/*
 * Shows each MerchantHQ in a shared UCardRowHolder row with only the name column filled and the
 * logo loaded into the icon. A row tap hands the merchant to the listener.
 */
package com.lorrorel.myumobile.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.lorrorel.library.ImageLoader;
import com.lorrorel.myumobile.model.MerchantHQ;

import java.util.ArrayList;

/** The merchants of the nearby tab, logo and name; a tap opens the merchant's outlets. */
public final class MerchantAdapter extends RecyclerView.Adapter<UCardRowHolder> {
    public interface MerchantListener {
        /**
         * Called with the merchant bound to the tapped row.
         */
        void onMerchantClick(MerchantHQ merchant);
    }

    private final Context context;
    private ArrayList<MerchantHQ> merchants;
    private final MerchantListener listener;

    public MerchantAdapter(Context context, ArrayList<MerchantHQ> merchants, MerchantListener listener) {
        this.context = context;
        this.merchants = merchants;
        this.listener = listener;
    }

    public void setMerchants(ArrayList<MerchantHQ> merchants) {
        this.merchants = merchants;
        // Replaces the reference and rebinds all rows.
        notifyDataSetChanged();
    }

    @Override
    public UCardRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UCardRowHolder(parent);
    }

    @Override
    public void onBindViewHolder(UCardRowHolder holder, int position) {
        MerchantHQ merchant = merchants.get(position);
        // Both other columns get "" so a recycled row never keeps text from an earlier binding.
        holder.bind(merchant.getCompanyName(), "", "");
        holder.showIcon();
        // The icon is turned on and loaded each bind, since the holder type is shared with rows
        // that have no icon.
        ImageLoader.load(context, merchant.getLogo()).build().into(holder.icon);
        holder.itemView.setOnClickListener(v -> listener.onMerchantClick(merchant));
    }

    @Override
    public int getItemCount() {
        return merchants.size();
    }
}
