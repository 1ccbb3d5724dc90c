/*
 * Shows gifts in shared UCardRowHolder rows: name, company and formatted points, plus a loaded
 * picture. The picture and the whole row report to different listener methods.
 */
package com.lorrorel.myumobile.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.lorrorel.library.CommonUtils;
import com.lorrorel.library.ImageLoader;
import com.lorrorel.myumobile.model.GiftCatalogue;

import java.util.ArrayList;

/** The gift catalogue of the redemption tab: a tap on the picture or on the row opens the gift. */
public final class GiftAdapter extends RecyclerView.Adapter<UCardRowHolder> {
    public interface GiftListener {
        /**
         * Fired by a tap on the picture only.
         */
        void onGiftClick(GiftCatalogue gift);

        /**
         * Fired by a tap anywhere else on the row.
         */
        void onGiftItemClick(GiftCatalogue gift);
    }

    private final Context context;
    private ArrayList<GiftCatalogue> gifts;
    private final GiftListener listener;

    public GiftAdapter(Context context, ArrayList<GiftCatalogue> gifts, GiftListener listener) {
        this.context = context;
        this.gifts = gifts;
        this.listener = listener;
    }

    public void setGifts(ArrayList<GiftCatalogue> gifts) {
        this.gifts = gifts;
        // Replaces the reference and rebinds all rows.
        notifyDataSetChanged();
    }

    @Override
    public UCardRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UCardRowHolder(parent);
    }

    @Override
    public void onBindViewHolder(UCardRowHolder holder, int position) {
        GiftCatalogue gift = gifts.get(position);
        holder.bind(gift.getGiftName(), gift.getGiftCompanyName(), CommonUtils.formatPoints(gift.getPoints()));
        // Turns the row's icon on, since the holder type is shared with rows that have none.
        holder.showIcon();
        ImageLoader.load(context, gift.getPicture()).build().into(holder.icon);
        // Set on the icon, so a tap there goes to onGiftClick, while the rest of the row goes to
        // onGiftItemClick.
        holder.icon.setOnClickListener(v -> listener.onGiftClick(gift));
        holder.itemView.setOnClickListener(v -> listener.onGiftItemClick(gift));
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }
}
