/*
 * Binds DrawerItem rows with a name, plus an icon for Main entries, and highlights the row whose
 * item is identical to the one in selected. The selection changes only through select, called by
 * row taps or by outside code, and each change rebinds all rows. Taps reach the listener through
 * onItemSelected, whose default forwards to launchDrawerTarget.
 */
package com.lorrorel.myumobile.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrorel.library.CommonUtils;
import com.lorrorel.library.api.PurchaseCoordinator;
import com.lorrorel.library.common.CommonActivity;
import com.lorrorel.myumobile.R;
import com.lorrorel.myumobile.activity.LoginActivity;
import com.lorrorel.myumobile.model.DrawerItem;
import com.lorrorel.myumobile.util.ActivityLauncher;

import java.util.List;

/**
 * The side drawer's list. Tapping an entry marks it when it is a Main entry and hands its name and
 * target to the listener; Log Out instead ends the session at the server, clears the saved login
 * and opens the login screen in place of this one.
 */
public class NavigationAdapter extends RecyclerView.Adapter<NavigationAdapter.Holder> {

    /** Screens override either name; onItemSelected is the one the list calls. */
    public interface OnNavigationItemListener {
        /**
         * Empty default, so a listener that overrides neither method ignores taps.
         */
        default void launchDrawerTarget(int nameRes, Object target) {
        }

        /**
         * Forwards by default, so overriding launchDrawerTarget alone is enough.
         */
        default void onItemSelected(int nameRes, Object target) {
            launchDrawerTarget(nameRes, target);
        }
    }

    private final Activity activity;
    private final List<DrawerItem> items;
    private final OnNavigationItemListener listener;
    /**
     * Null until select is first called, so no row is highlighted at first.
     */
    private DrawerItem.Main selected;

    public NavigationAdapter(Activity activity, List<DrawerItem> items, OnNavigationItemListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
    }

    public DrawerItem selectedItem() {
        return selected;
    }

    /**
     * Rebinds every row so the old highlight clears and the new one shows.
     */
    public void select(DrawerItem.Main item) {
        selected = item;
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_drawer, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        DrawerItem item = items.get(position);
        // id() is a string resource used both as the label and to spot Log Out.
        holder.name.setText(item.id());
        boolean main = item instanceof DrawerItem.Main;
        holder.icon.setVisibility(main ? View.VISIBLE : View.GONE);
        if (main) holder.icon.setImageResource(((DrawerItem.Main) item).getIconRes());
        // Identity, not equality, decides the highlight.
        holder.itemView.setSelected(item == selected);
        holder.itemView.setOnClickListener(v -> {
            // Checked before selection, so Log Out is never highlighted and the listener never
            // hears of it.
            if (item.id() == R.string.drawer_logout) {
                // Casts the activity, so this path requires a CommonActivity host.
                PurchaseCoordinator.ScreenTracker.logout(((CommonActivity) activity).getApi());
                CommonUtils.logout(activity);
                // Opens login as a new task and finishes this screen.
                new ActivityLauncher(activity, LoginActivity.class).newTask().startAndFinish();
                return;
            }
            // Non-Main entries are reported without moving the highlight.
            if (main) select((DrawerItem.Main) item);
            listener.onItemSelected(item.id(), item.getTarget());
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_icon);
            name = view.findViewById(R.id.tv_name);
        }
    }
}
