/*
 * Binds PrepaidSubs entries into item_prepaid_line rows, showing each line's number and its
 * formatted activation date. The list is used as given, so later changes to it appear only after
 * the caller notifies the adapter.
 */
package com.lorrorel.myumobile.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrorel.myumobile.R;
import com.lorrorel.myumobile.model.PrepaidSubs;

import java.util.List;

/** The prepaid lines of the account: each number with its activation date. */
public class PrepaidLinesAdapter extends RecyclerView.Adapter<PrepaidLinesAdapter.Holder> {
    private final Activity activity;
    private final List<PrepaidSubs> lines;

    public PrepaidLinesAdapter(Activity activity, List<PrepaidSubs> lines) {
        this.activity = activity;
        this.lines = lines;
    }

    @Override
    public int getItemCount() {
        return lines.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating through the activity gives the row the activity's theme.
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_prepaid_line, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        PrepaidSubs line = lines.get(position);
        // The number is shown exactly as the model holds it.
        holder.number.setText(line.getMsisdn());
        // activated_on is a format string, and getFormattedActivationDate fills its placeholder.
        holder.date.setText(activity.getString(R.string.activated_on, line.getFormattedActivationDate()));
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView number;
        final TextView date;

        Holder(View view) {
            super(view);
            number = view.findViewById(R.id.tv_number);
            date = view.findViewById(R.id.tv_date);
        }
    }
}
