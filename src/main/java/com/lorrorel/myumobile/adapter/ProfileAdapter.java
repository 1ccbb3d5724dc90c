/*
 * Builds a profile form from a list of Field descriptors. Every row holds a title, a text box, a
 * HintSpinner and a checkbox, and binding shows only the widget that matches the field's kind.
 * Edits flow from the holder's listeners straight into the shared SubscriberProfile. A CHOICE
 * value is stored as the entry text from arrayRes, and an INDEX value as a 1-based position.
 * setProfile converts server values into the form the rows read. setAddresses must be called
 * before the user types a postcode, or the lookup finds nothing.
 */
package com.lorrorel.myumobile.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrorel.myumobile.R;
import com.lorrorel.myumobile.data.TabProvider.Field;
import com.lorrorel.myumobile.model.Address;
import com.lorrorel.myumobile.model.SubscriberProfile;
import com.lorrorel.myumobile.view.HintSpinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The profile form, one row a field. What is typed or chosen goes into the profile at once, so
 * getProfile() holds the form whatever rows are on screen. A postcode of the address lookup fills
 * in its city and state. Fields can be changed only in edit mode.
 */
public class ProfileAdapter extends RecyclerView.Adapter<ProfileAdapter.Holder> {
    private final Activity activity;
    private final List<Field> fields;
    /**
     * ISO codes from the nationality_iso array; setProfile replaces a matching code with its index
     * in this list.
     */
    private final List<String> iso;
    /**
     * Starts as an empty profile, so getProfile and binding work before setProfile is called.
     */
    private SubscriberProfile profile = new SubscriberProfile();
    /**
     * Empty until setAddresses is called; with no addresses the postcode lookup changes nothing.
     */
    private List<Address> addresses = new ArrayList<>();
    /**
     * False by default, so every row is read-only until setEditMode(true) is called.
     */
    private boolean editMode;

    public ProfileAdapter(Activity activity, List<Field> fields) {
        this.activity = activity;
        this.fields = fields;
        this.iso = Arrays.asList(activity.getResources().getStringArray(R.array.nationality_iso));
    }

    public SubscriberProfile getProfile() {
        return profile;
    }

    /** Takes the profile as the server keeps it: ISO codes become nationality_iso positions, M and F the gender's word. */
    public void setProfile(SubscriberProfile profile) {
        for (String key : new String[] {"nationality", "addressCountry"}) {
            // For example, a nationality equal to the code at index 5 becomes "5". A code that is
            // missing from the array (-1) or sits at index 0 is left unchanged.
            if (iso.indexOf(profile.get(key)) > 0) profile.set(key, String.valueOf(iso.indexOf(profile.get(key))));
        }
        for (String gender : activity.getResources().getStringArray(R.array.genders_hint)) {
            // Only a one-character gender is mapped. Once it matches, it becomes the full word and
            // is no longer one character, so the first genders_hint entry starting with that
            // letter wins. For example, "M" becomes the first entry that starts with "M".
            if (profile.getGender().length() == 1 && gender.startsWith(profile.getGender())) profile.set("gender", gender);
        }
        // The object passed in is changed in place above, and it becomes the live profile that all
        // later form edits write into.
        this.profile = profile;
        notifyDataSetChanged();
    }

    public void setAddresses(ArrayList<Address> addresses) {
        // The list is only stored and no rows are redrawn; later postcode edits read it.
        this.addresses = addresses;
    }

    public void setEditMode(Boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * Scans every address for an exact postcode match. On a match it writes that address's city
     * and state into the profile and redraws only the city and state rows. With several matches,
     * the last one's values remain. With no match, city and state are left as they were.
     */
    private void lookUpPostcode(String postcode) {
        for (Address address : addresses) {
            if (address.getPostcode().equals(postcode)) {
                profile.set("city", address.getCity());
                profile.set("state", address.getState());
                for (int i = 0; i < fields.size(); i++) {
                    if (fields.get(i).key.equals("city") || fields.get(i).key.equals("state")) notifyItemChanged(i);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return fields.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_profile_field, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Field field = fields.get(position);
        // Cleared before the widgets are set, so the text watcher and checkbox listener, which
        // setText and setChecked call at once, see no field and write nothing back.
        holder.field = null;
        holder.title.setText(field.labelRes);
        // A checkbox row shows its label on the checkbox itself, so the title is hidden.
        holder.title.setVisibility(field.kind == Field.CHECK ? View.GONE : View.VISIBLE);
        holder.value.setVisibility(field.kind == Field.TEXT ? View.VISIBLE : View.GONE);
        holder.choice.setVisibility(field.kind == Field.CHOICE || field.kind == Field.INDEX ? View.VISIBLE : View.GONE);
        holder.check.setVisibility(field.kind == Field.CHECK ? View.VISIBLE : View.GONE);
        if (field.kind == Field.TEXT) {
            holder.value.setText(profile.get(field.key));
        } else if (field.kind == Field.CHECK) {
            holder.check.setText(field.labelRes);
            // Every CHECK row reads and writes the single declared flag, not field.key.
            holder.check.setChecked(profile.isDeclared());
        } else {
            // The adapter count is read after setHintArray, so the range check below uses the new
            // entries.
            holder.choice.setHintArray(field.arrayRes);
            int count = holder.choice.getAdapter().getCount();
            // INDEX values are 1-based, so a stored "3" selects position 2. CHOICE looks up the
            // stored text in arrayRes and gets -1 when it is absent. A value out of range selects
            // position count, one past the counted entries.
            int chosen = field.kind == Field.INDEX ? profile.getInt(field.key) - 1 : choices(field).indexOf(profile.get(field.key));
            holder.choice.setSelection(chosen >= 0 && chosen < count ? chosen : count);
        }
        // The enabled state is set on every bind because holders are recycled across mode changes.
        holder.value.setEnabled(editMode);
        holder.choice.setEnabled(editMode);
        holder.check.setEnabled(editMode);
        // Restored last, so the listeners write only changes that the user makes after binding.
        holder.field = field;
    }

    /**
     * Positions match the spinner's entries because setHintArray was given the same arrayRes.
     */
    private List<String> choices(Field field) {
        return Arrays.asList(activity.getResources().getStringArray(field.arrayRes));
    }

    /**
     * A non-static inner class, so its listeners can reach the adapter's profile and
     * lookUpPostcode. The listeners are registered once in the constructor, and field tells them
     * which profile key the row currently stands for.
     */
    class Holder extends RecyclerView.ViewHolder implements TextWatcher, AdapterView.OnItemSelectedListener {
        final TextView title;
        final EditText value;
        final HintSpinner choice;
        final CheckBox check;
        Field field;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_title);
            value = view.findViewById(R.id.et_value);
            choice = view.findViewById(R.id.spinner_value);
            check = view.findViewById(R.id.cb_agree);
            value.addTextChangedListener(this);
            choice.setOnItemSelectedListener(this);
            check.setOnCheckedChangeListener((button, checked) -> {
                if (field != null) profile.setDeclared(checked);
            });
        }

        @Override
        public void afterTextChanged(Editable text) {
            // Nothing is written when the trimmed text already equals the stored value. This
            // covers a rebind showing the same text, including the redraw that follows a postcode
            // lookup.
            if (field == null || field.kind != Field.TEXT || profile.get(field.key).equals(text.toString().trim())) return;
            profile.set(field.key, text.toString());
            // The lookup runs only for the postcode field, after the new text has been stored.
            if (field.key.equals("postcode")) lookUpPostcode(profile.getPostcode());
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // A position at or past the count is ignored. That is the position chosen at 326 for a
            // missing value, so the stored value stays as it was.
            if (field == null || position >= parent.getAdapter().getCount()) return;
            // For example, INDEX position 0 is stored as "1", while CHOICE stores the entry text
            // at that position.
            profile.set(field.key, field.kind == Field.INDEX ? String.valueOf(position + 1) : choices(field).get(position));
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
