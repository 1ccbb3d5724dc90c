/*
 * Binds each Deal into a recycled item_deal row. Holder.bind first resets the fields common to all
 * deals, including hiding the status. onBindViewHolder then adds what applies only to the user's
 * own vouchers. Both click listeners report the deal bound at that position.
 */
package com.lorrorel.myumobile.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrorel.library.ImageLoader;
import com.lorrorel.myumobile.R;
import com.lorrorel.myumobile.model.Deal;

import java.util.ArrayList;

/**
 * The deals of the Deals tab and the vouchers of the My Deals tab: banner, merchant, title and end
 * date; a voucher also shows whether it is redeemed or expiring, and a delete button when it may
 * be deleted. A tap opens the deal.
 */
public class DealListAdapter extends RecyclerView.Adapter<DealListAdapter.Holder> {
    public interface Listener {
        void onDealClicked(Deal deal);

        void onDeleteDealRequested(Deal deal);
    }

    private final Context context;
    private final Listener listener;
    /**
     * Replaced by reference in setData, not copied.
     */
    private ArrayList<Deal> deals;

    public DealListAdapter(Context context, ArrayList<Deal> deals, Listener listener) {
        this.context = context;
        this.deals = deals;
        this.listener = listener;
    }

    /**
     * Swaps the list and rebinds every row; no diffing.
     */
    public void setData(ArrayList<Deal> deals) {
        this.deals = deals;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return deals.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_deal, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Deal deal = deals.get(position);
        holder.bind(deal, context);
        // Other deals keep the status hidden by bind, which matters because rows are recycled
        // between both kinds.
        if (deal.isMyDeal()) {
            // Shown when either flag is set. The text prefers redeemed, so a voucher that is both
            // redeemed and expiring shows the redeemed text.
            holder.status.setVisibility(deal.isFullyRedeem() || deal.isExpiring() ? View.VISIBLE : View.GONE);
            holder.status.setText(deal.isFullyRedeem() ? R.string.text_voucher_redeemed : R.string.text_voucher_expiring);
        }
        // The listener below is set for every row, but it can only fire when this button is
        // visible.
        holder.delete.setVisibility(deal.isMyDeal() && deal.isDisplayDelete() ? View.VISIBLE : View.GONE);
        holder.delete.setOnClickListener(view -> listener.onDeleteDealRequested(deal));
        holder.itemView.setOnClickListener(view -> listener.onDealClicked(deal));
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView banner;
        final TextView merchant;
        final TextView title;
        final TextView detail;
        final TextView status;
        final ImageView delete;

        Holder(View view) {
            super(view);
            banner = view.findViewById(R.id.iv_deal_banner);
            merchant = view.findViewById(R.id.tv_deal_merchant);
            title = view.findViewById(R.id.tv_deal_title);
            detail = view.findViewById(R.id.tv_deal_detail);
            status = view.findViewById(R.id.tv_deal_status);
            delete = view.findViewById(R.id.iv_deal_delete);
        }

        void bind(Deal deal, Context context) {
            merchant.setText(deal.getMerchantName());
            // fromHtml turns the title's markup into plain text, dropping tags and decoding
            // entities.
            title.setText(Html.fromHtml(deal.getTitle()).toString());
            detail.setText(context.getString(R.string.offer_ends_in_value, deal.formatEndDate(context)));
            // An end date of 0 hides the "ends in" line, although the text is still formatted
            // first.
            detail.setVisibility(deal.getEndDate() == 0L ? View.GONE : View.VISIBLE);
            status.setVisibility(View.GONE);
            // An empty banner clears the image so a recycled row doesn't keep an earlier deal's
            // picture; getBanner must not be null.
            if (!deal.getBanner().isEmpty()) ImageLoader.load(context, deal.getBanner()).into(banner);
            else banner.setImageDrawable(null);
        }
    }
}
