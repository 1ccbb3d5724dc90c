/*
 * Each row is a SwitchCompat bound to a field name, which is looked up as a bool resource of the
 * same name. Reads and writes go through ResponseChecker keyed by that resource id.
 */
package com.lorrorel.myumobile.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.ViewGroup;

import com.lorrorel.library.ResponseChecker;
import com.lorrorel.myumobile.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * One switch per module_ flag (the fields of AppIds.BoolResources): it shows the flag as
 * ResponseChecker reads it and a toggle overrides it.
 */
public class DeveloperSwitchAdapter extends RecyclerView.Adapter<DeveloperSwitchAdapter.Holder> {
    private final Activity activity;
    /**
     * Only getName() is used; the field's value is never read.
     */
    private final ArrayList<Field> fields;

    public DeveloperSwitchAdapter(Activity activity, ArrayList<Field> fields) {
        this.activity = activity;
        this.fields = fields;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder((SwitchCompat) activity.getLayoutInflater().inflate(R.layout.item_developer_switch, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        String name = fields.get(position).getName();
        // Looks up a bool resource by the field's name; a name with no such resource yields 0.
        int id = activity.getResources().getIdentifier(name, "bool", activity.getPackageName());
        // Cleared first so setChecked on a recycled row doesn't fire the old listener and write
        // the state to the previous row's id.
        holder.toggle.setOnCheckedChangeListener(null);
        holder.toggle.setText(name);
        holder.toggle.setChecked(ResponseChecker.getBoolean(id));
        // Attached after the state is shown, so only user toggles write an override.
        holder.toggle.setOnCheckedChangeListener((button, checked) -> ResponseChecker.setBoolean(id, checked));
    }

    @Override
    public int getItemCount() {
        return fields.size();
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final SwitchCompat toggle;

        Holder(SwitchCompat view) {
            super(view);
            toggle = view;
        }
    }
}
