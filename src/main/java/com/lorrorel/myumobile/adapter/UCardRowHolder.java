/*
 * A ViewHolder that inflates its own item_ucard_row from the parent, so adapters such as
 * PointAdapter create it with just the parent view. bind sets the three texts. showIcon only makes
 * the icon visible, and nothing here hides it again.
 */
package com.lorrorel.myumobile.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrorel.myumobile.R;

/** A row of the U Card lists (layout item_ucard_row): an icon, a name, a line below it and points. */
final class UCardRowHolder extends RecyclerView.ViewHolder {
    final ImageView icon;
    final TextView name, desc, point;

    UCardRowHolder(ViewGroup parent) {
        // Inflated with the parent's context and attachToRoot false, so the parent's layout params
        // apply while RecyclerView adds the view itself.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ucard_row, parent, false));
        icon = itemView.findViewById(R.id.iv_icon);
        name = itemView.findViewById(R.id.tv_name);
        desc = itemView.findViewById(R.id.tv_desc);
        point = itemView.findViewById(R.id.tv_point);
    }

    void bind(CharSequence name, CharSequence desc, CharSequence point) {
        this.name.setText(name);
        this.desc.setText(desc);
        this.point.setText(point);
    }

    /**
     * bind does not reset this visibility.
     */
    void showIcon() {
        icon.setVisibility(View.VISIBLE);
    }
}
