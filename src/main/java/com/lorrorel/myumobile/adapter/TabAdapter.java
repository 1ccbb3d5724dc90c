package com.lorrorel.myumobile.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrorel.myumobile.R;
import com.lorrorel.myumobile.model.Tab;

import java.util.List;

/**
 * The horizontal tab strip. Tapping another tab, or selectTab, calls onTabChanged (by default
 * onTabSelected) and then onTabReselected, so a screen that loads a tab's data only on reselection
 * loads it then too; tapping the selected one calls onTabReselected. When the strip is attached and
 * no tab was selected yet, its selected tab is reported through onTabChanged.
 */
public class TabAdapter extends RecyclerView.Adapter<TabAdapter.TabHolder> {

    public interface TabListener {
        void onTabSelected(Tab tab, int position);

        default void onTabReselected(Tab tab, int position) {
        }

        default void onTabChanged(Tab tab, int position) {
            onTabSelected(tab, position);
        }
    }

    private final Activity activity;
    private List<Tab> items;
    private final TabListener listener;
    private int selected;
    private boolean reported;

    public TabAdapter(Activity activity, List<Tab> items, TabListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
    }

    /** Marks the tab as selected without telling the listener. */
    public void setSelected(int position) {
        selected = position;
        reported = true;
        notifyDataSetChanged();
    }

    /** Selects the tab and tells the listener, as a tap on another tab does. */
    public void selectTab(int position) {
        if (position < 0 || position >= items.size()) return;
        setSelected(position);
        listener.onTabChanged(items.get(position), position);
        listener.onTabReselected(items.get(position), position);
    }

    public void setItems(List<Tab> items) {
        this.items = items;
        if (selected >= items.size()) selected = 0;
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Posted, so the screen finishes building its views before its first tab is shown; on the main
        // thread's queue, not the list's (run at its first layout), so before any reply to the screen.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!reported && selected < items.size()) {
                reported = true;
                listener.onTabChanged(items.get(selected), selected);
            }
        });
    }

    @Override
    public TabHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(activity);
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(2 * padding, padding, 2 * padding, padding);
        view.setGravity(Gravity.CENTER);
        return new TabHolder(view);
    }

    @Override
    public void onBindViewHolder(TabHolder holder, int position) {
        Tab tab = items.get(position);
        boolean isSelected = position == selected;
        holder.title.setText(tab.getName(activity));
        holder.title.setSelected(isSelected);
        holder.title.setTextColor(isSelected ? Color.WHITE : Color.DKGRAY);
        holder.title.setBackgroundColor(isSelected ? ContextCompat.getColor(activity, R.color.orange) : Color.TRANSPARENT);
        holder.title.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;
            if (pos == selected) {
                listener.onTabReselected(items.get(pos), pos);
            } else {
                selectTab(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class TabHolder extends RecyclerView.ViewHolder {
        final TextView title;

        TabHolder(TextView view) {
            super(view);
            title = view;
        }
    }
}
