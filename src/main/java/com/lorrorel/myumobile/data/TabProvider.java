/*
 * Describes the profile form's fields in display order. Each field has a label resource, the key
 * it maps to in SubscriberProfile and a kind saying how it is entered. getTabs builds a new list
 * on every call, so a screen may reorder or drop entries without affecting another caller.
 * INSTANCE holds no state.
 */
package com.lorrorel.myumobile.data;

import com.lorrorel.myumobile.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The profile form: each field's label, its key in SubscriberProfile and how it is entered. */
public final class TabProvider {
    public static final TabProvider INSTANCE = new TabProvider();

    /** A field typed in (arrayRes 0), chosen from a *_hint array, or the declaration box. */
    public static final class Field {
        /**
         * The four entry kinds. In getTabs only CHOICE and INDEX fields carry a non-zero arrayRes.
         */
        public static final int TEXT = 0, CHOICE = 1, INDEX = 2, CHECK = 3;
        public final int labelRes;
        public final String key;
        public final int kind;
        /**
         * Holds the option list's array resource, or 0 for TEXT and CHECK fields, which have no
         * options.
         */
        public final int arrayRes;

        Field(int labelRes, String key, int kind, int arrayRes) {
            this.labelRes = labelRes;
            this.key = key;
            this.kind = kind;
            this.arrayRes = arrayRes;
        }
    }

    /**
     * Shorthand for a typed-in field, which needs no array (arrayRes 0).
     */
    private static Field text(int labelRes, String key) { return new Field(labelRes, key, Field.TEXT, 0); }

    public static List<Field> getTabs() {
        // The list order is the form order: 20 fields, with the CHECK declaration last.
        // Arrays.asList is fixed-size, so it is copied into an ArrayList to let callers add or
        // remove entries.
        return new ArrayList<>(Arrays.asList(
                text(R.string.name_asterisk, "name"),
                new Field(R.string.id_type_asterisk, "idType", Field.INDEX, R.array.id_types_hint),
                text(R.string.nric_no_asterisk, "nric"),
                new Field(R.string.gender_asterisk_golife, "gender", Field.CHOICE, R.array.genders_hint),
                new Field(R.string.nationality_asterisk_golife, "nationality", Field.INDEX, R.array.nationality_hint),
                text(R.string.email_asterisk_golife, "email"),
                text(R.string.mobile_no_asterisk, "mobileNumber"),
                text(R.string.address_1_asterisk, "addressLine1"),
                text(R.string.address_2_asterisk, "addressLine2"),
                text(R.string.address_3, "addressLine3"),
                text(R.string.postcode_asterisk, "postcode"),
                text(R.string.city, "city"),
                new Field(R.string.state, "state", Field.CHOICE, R.array.states_hint),
                new Field(R.string.country, "addressCountry", Field.INDEX, R.array.country_hint),
                new Field(R.string.race, "race", Field.CHOICE, R.array.races_hint),
                text(R.string.occupation, "occupation"),
                text(R.string.employer, "employer"),
                text(R.string.preferred_language, "preferredLanguage"),
                text(R.string.home_telephone, "homeTelephone"),
                new Field(R.string.declaration_text, "declared", Field.CHECK, 0)));
    }
}
