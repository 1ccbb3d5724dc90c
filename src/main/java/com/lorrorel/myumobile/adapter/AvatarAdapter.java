/*
 * Shows a list of drawable resource ids, one image per cell, inflated from item_avatar. The
 * adapter keeps no selection; each tap just reports the id to the listener.
 */
package com.lorrorel.myumobile.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorrorel.myumobile.R;

import java.util.List;

/** The built-in avatars as a grid; a tap hands the avatar's drawable to the listener. */
public class AvatarAdapter extends RecyclerView.Adapter<AvatarAdapter.Holder> {
    public interface OnAvatarClickListener {
        /**
         * Receives the drawable resource id that was bound to the tapped cell.
         */
        void onAvatarClick(Integer avatar);
    }

    private final Activity activity;
    /**
     * Held by reference, so callers changing the list must notify the adapter themselves.
     */
    private final List<Integer> avatars;
    private final OnAvatarClickListener listener;

    public AvatarAdapter(Activity activity, List<Integer> avatars, OnAvatarClickListener listener) {
        this.activity = activity;
        this.avatars = avatars;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return avatars.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_avatar, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Integer avatar = avatars.get(position);
        holder.image.setImageResource(avatar);
        // Each bind installs a new listener for this position's id, so a recycled cell never
        // reports its previous avatar.
        holder.itemView.setOnClickListener(v -> listener.onAvatarClick(avatar));
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.iv_avatar);
        }
    }
}
