/*
 * Keeps the profile fields as trimmed strings in one map keyed by field name, with typed getters
 * that read those keys and the declaration flag kept beside the map. A key that was never set
 * reads as an empty string. A numeric field reads as 0 when its text is missing or is not a whole
 * number, which matches 0 meaning "not chosen".
 */
package com.lorrorel.myumobile.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The subscriber's profile, kept under the names the update request sends. ID type, nationality
 * and address country are numbers (0 = not chosen; nationality and country index nationality_iso);
 * the gender is a word of genders_hint; declared is the form's declaration box.
 */
public final class SubscriberProfile {
    /**
     * Every stored value is non-null and trimmed, because set is the only method that writes to
     * this map.
     */
    private final Map<String, String> values = new HashMap<>();
    private boolean declared;

    public String get(String key) {
        String value = values.get(key);
        // A key that was never set reads as an empty string, so callers need no null checks.
        return value == null ? "" : value;
    }

    public void set(String key, String value) {
        // Null is stored as an empty string and other values lose leading and trailing whitespace,
        // so " 5 " is kept as "5"; a later set of the same key replaces the earlier value.
        values.put(key, value == null ? "" : value.trim());
    }

    public int getInt(String key) {
        try {
            return Integer.parseInt(get(key));
        } catch (NumberFormatException e) {
            // An unset key (an empty string), letters, or a number beyond int range all fall back
            // to 0.
            return 0;
        }
    }

    public String getName() { return get("name"); }
    public int getIdType() { return getInt("idType"); }
    public String getNric() { return get("nric"); }
    public String getGender() { return get("gender"); }
    public int getPersonalNationality() { return getInt("nationality"); }
    public String getEmail() { return get("email"); }
    public String getAddressLine1() { return get("addressLine1"); }
    public String getAddressLine2() { return get("addressLine2"); }
    public String getAddressLine3() { return get("addressLine3"); }
    public String getPostcode() { return get("postcode"); }
    public String getCity() { return get("city"); }
    public String getState() { return get("state"); }
    public int getAddressCountry() { return getInt("addressCountry"); }
    public String getMobileNumber() { return get("mobileNumber"); }
    public String getOccupation() { return get("occupation"); }
    public String getRace() { return get("race"); }
    public String getMarketingOptIn() { return get("marketingOptIn"); }
    public String getEmployer() { return get("employer"); }
    public String getPreferredLanguage() { return get("preferredLanguage"); }
    public String getHomeTelephone() { return get("homeTelephone"); }
    public boolean isDeclared() { return declared; }
    public void setDeclared(boolean declared) { this.declared = declared; }
}
