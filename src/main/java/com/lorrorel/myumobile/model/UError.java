/*
 * Defines a parcelable error model with an optional pair of actions (OK and cancel), each holding
 * a name and a url. Instances are built directly, through the mask constructors that substitute
 * empty strings or null, or from a Parcel through CREATOR. Parcelling writes and reads the fields
 * in one fixed order and leaves errorCategory out, so a restored copy always carries an empty
 * category. The hasAction checks count an action only when it is present and its url is non-empty.
 */
package com.lorrorel.myumobile.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrorel.library.KParcelable;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/** Model for an error */
public final class UError implements KParcelable {

    /**
     * Android uses this creator to rebuild UError instances from a Parcel. It hands off to the
     * public Parcel constructor, which forwards to the private one that reads fields in
     * writeToParcel order.
     */
    public static final Parcelable.Creator<UError> CREATOR =
            new Parcelable.Creator<UError>() {
                @Override
                public UError createFromParcel(Parcel source) {
                    Intrinsics.checkParameterIsNotNull(source, "source");
                    // The null marker only picks the public overload, which delegates to the
                    // private Parcel constructor.
                    return new UError(source, null);
                }

                @Override
                public UError[] newArray(int size) {
                    return new UError[size];
                }
            };

    /** UError action */
    public static final class Action implements KParcelable {
        /**
         * Lets an Action be rebuilt on its own or nested inside a UError through readParcelable.
         */
        public static final Parcelable.Creator<Action> CREATOR =
                new Parcelable.Creator<Action>() {
                    @Override
                    public Action createFromParcel(Parcel source) {
                        Intrinsics.checkParameterIsNotNull(source, "source");
                        return new Action(source, null);
                    }

                    @Override
                    public Action[] newArray(int size) {
                        return new Action[size];
                    }
                };
        /**
         * Name and url are never null once set, because the constructor and both setters reject
         * null.
         */
        private String name;
        private String url;

        /**
         * Both arguments are checked for null before assignment, so passing null fails here rather
         * than later in getUrl().length().
         */
        public Action(String name, String url) {
            Intrinsics.checkParameterIsNotNull(name, "name");
            Intrinsics.checkParameterIsNotNull(url, "url");
            this.name = name;
            this.url = url;
        }

        private Action(Parcel parcel) {
            // Reads name, then url, matching the order writeToParcel uses. A null string in the
            // parcel is rejected by the main constructor.
            this(parcel.readString(), parcel.readString());
        }

        public final String getName() {
            return name;
        }

        public final void setName(String name) {
            Intrinsics.checkParameterIsNotNull(name, "<set-?>");
            this.name = name;
        }

        public final String getUrl() {
            return url;
        }

        public final void setUrl(String url) {
            Intrinsics.checkParameterIsNotNull(url, "<set-?>");
            this.url = url;
        }

        public int describeContents() {
            return KParcelable.ParcelableDefaults.describeContents(this);
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof Action)) return false;
            Action action = (Action) other;
            // areEqual is null-safe, so two actions match when both fields are equal or both null.
            return Intrinsics.areEqual(name, action.name) && Intrinsics.areEqual(url, action.url);
        }

        @Override
        public int hashCode() {
            String nameCopy = this.name;
            int nameHash = (nameCopy != null) ? nameCopy.hashCode() : 0;
            String urlCopy = this.url;
            int urlHash = (urlCopy != null) ? urlCopy.hashCode() : 0;
            // For example, name "a" (hash 97) and url "" (hash 0) give 97 * 31 + 0 = 3007.
            return nameHash * 31 + urlHash;
        }

        @Override
        public String toString() {
            return "Action(name=" + name + ", url=" + url + ")";
        }

        /**
         * The write order (name, then url) must stay in step with the Parcel constructor above.
         */
        public void writeToParcel(Parcel dest, int flags) {
            Intrinsics.checkParameterIsNotNull(dest, "dest");
            dest.writeString(name);
            dest.writeString(url);
        }

        public static final class Companion {
            private Companion() {}

            public Companion(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }
        }

        public static final Companion Companion = new Companion(null);

        public Action() {
            // Mask 3 sets bits 1 and 2, so name and url both become "".
            this(null, null, 3, null);
        }

        /** Uses "" for each argument whose bit is set in mask. */
        public Action(String name, String url, int mask, DefaultConstructorMarker defaultConstructorMarker) {
            // Bit 1 replaces name and bit 2 replaces url. The passed-in values are ignored
            // wherever a bit is set.
            this(((mask & 1) != 0) ? "" : name, ((mask & 2) != 0) ? "" : url);
        }

        public Action(Parcel parcel, DefaultConstructorMarker defaultConstructorMarker) {
            this(parcel);
        }
    }

    public static final Companion Companion = new Companion(null);
    /**
     * Either action may be null, and the hasAction methods treat null as no action.
     */
    private Action actionCancel;
    private Action actionOk;
    /**
     * No getter or setter is shown. The value takes part in equals, hashCode and toString but is
     * not written to a parcel.
     */
    private String errorCategory;
    private String errorCode;
    private String errorMessage;
    private String json;
    private String tag;

    /**
     * The five string arguments must be non-null, while both actions may be null.
     */
    public UError(String errorCode, String errorMessage, String errorCategory, Action actionOk, Action actionCancel, String json, String tag) {
        Intrinsics.checkParameterIsNotNull(errorCode, "errorCode");
        Intrinsics.checkParameterIsNotNull(errorMessage, "errorMessage");
        Intrinsics.checkParameterIsNotNull(errorCategory, "errorCategory");
        Intrinsics.checkParameterIsNotNull(json, "json");
        Intrinsics.checkParameterIsNotNull(tag, "tag");
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorCategory = errorCategory;
        this.actionOk = actionOk;
        this.actionCancel = actionCancel;
        this.json = json;
        this.tag = tag;
    }

    // The error category is not parcelled and comes back as "".
    private UError(Parcel parcel) {
        // Reads in writeToParcel order: code, message, the two actions, json, then tag. Each
        // action comes back null if null was written. Mask 4 replaces only the absent category.
        this(parcel.readString(), parcel.readString(), null, (Action) parcel.readParcelable(Action.class.getClassLoader()), (Action) parcel.readParcelable(Action.class.getClassLoader()), parcel.readString(), parcel.readString(), 4, null);
    }

    public final String getErrorCode() {
        return this.errorCode;
    }

    public final String getErrorMessage() {
        return this.errorMessage;
    }

    public final Action getActionOk() {
        return this.actionOk;
    }

    public final Action getActionCancel() {
        return this.actionCancel;
    }

    public final String getTag() {
        return this.tag;
    }

    /** Returns the error code, as {@link #getErrorCode()} does. */
    public final String component1() {
        return this.errorCode;
    }

    public final void setErrorCode(String errorCode) {
        Intrinsics.checkParameterIsNotNull(errorCode, "<set-?>");
        this.errorCode = errorCode;
    }

    public final void setErrorMessage(String errorMessage) {
        Intrinsics.checkParameterIsNotNull(errorMessage, "<set-?>");
        this.errorMessage = errorMessage;
    }

    public final void setActionOk(Action actionOk) {
        // Passing null removes the OK action, so hasActionOk then returns false.
        this.actionOk = actionOk;
    }

    public final void setActionCancel(Action actionCancel) {
        this.actionCancel = actionCancel;
    }

    public final void setTag(String tag) {
        Intrinsics.checkParameterIsNotNull(tag, "<set-?>");
        this.tag = tag;
    }

    /**
     * True only when the OK action exists and its url has at least one character. The name is not
     * checked, so an action with a name and an empty url counts as absent.
     */
    public final boolean hasActionOk() {
        Action actionOk = this.actionOk;
        boolean hasUrl = false;
        if (actionOk != null && actionOk.getUrl().length() != 0) {
            hasUrl = true;
        }
        return hasUrl;
    }

    /**
     * Same rule as hasActionOk, applied to the cancel action.
     */
    public final boolean hasActionCancel() {
        Action actionCancel = this.actionCancel;
        boolean hasUrl = false;
        if (actionCancel != null && actionCancel.getUrl().length() != 0) {
            hasUrl = true;
        }
        return hasUrl;
    }

    public final void setJson(String json) {
        Intrinsics.checkParameterIsNotNull(json, "<set-?>");
        this.json = json;
    }

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public int describeContents() {
        return KParcelable.ParcelableDefaults.describeContents(this);
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof UError)) return false;
        UError uError = (UError) other;
        // Because errorCategory is compared, a copy read back from a parcel equals its source only
        // when the source's category was "".
        return Intrinsics.areEqual(errorCode, uError.errorCode) && Intrinsics.areEqual(errorMessage, uError.errorMessage) && Intrinsics.areEqual(errorCategory, uError.errorCategory) && Intrinsics.areEqual(actionOk, uError.actionOk) && Intrinsics.areEqual(actionCancel, uError.actionCancel) && Intrinsics.areEqual(json, uError.json) && Intrinsics.areEqual(tag, uError.tag);
    }

    public int hashCode() {
        String errCodeCopy = this.errorCode;
        int errCodeHash = (errCodeCopy != null) ? errCodeCopy.hashCode() : 0;
        String errMessageCopy = this.errorMessage;
        int errMessageHash = (errMessageCopy != null) ? errMessageCopy.hashCode() : 0;
        String errCategoryCopy = this.errorCategory;
        int errCategoryHash = (errCategoryCopy != null) ? errCategoryCopy.hashCode() : 0;
        Action actionOkCopy = this.actionOk;
        int actionOkHash = (actionOkCopy != null) ? actionOkCopy.hashCode() : 0;
        Action actionCancelCopy = this.actionCancel;
        int actionCancelHash = (actionCancelCopy != null) ? actionCancelCopy.hashCode() : 0;
        String jsonCopy = this.json;
        int jsonHash = (jsonCopy != null) ? jsonCopy.hashCode() : 0;
        String tagCopy = this.tag;
        int tagHash = (tagCopy != null) ? tagCopy.hashCode() : 0;
        // Folds the seven field hashes in declaration order with multiplier 31, using 0 for a null
        // field, so it agrees with equals.
        return (((((((((((errCodeHash * 31) + errMessageHash) * 31) + errCategoryHash) * 31) + actionOkHash) * 31) + actionCancelHash) * 31) + jsonHash) * 31) + tagHash;
    }

    public String toString() {
        return "UError(errorCode=" + errorCode + ", errorMessage=" + errorMessage + ", errorCategory=" + errorCategory + ", actionOk=" + actionOk + ", actionCancel=" + actionCancel + ", json=" + json + ", tag=" + tag + ")";
    }

    /**
     * The order here defines the parcel layout the private constructor reads. Adding, removing or
     * reordering a write needs the matching change there.
     */
    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkParameterIsNotNull(dest, "dest");
        dest.writeString(errorCode);
        dest.writeString(errorMessage);
        // writeParcelable records null for a missing action, and readParcelable on the read side
        // returns null for it.
        dest.writeParcelable(actionOk, flags);
        dest.writeParcelable(actionCancel, flags);
        dest.writeString(json);
        dest.writeString(tag);
    }

    /** Uses "" or null for each argument whose bit is set in mask. */
    public UError(String errorCode, String errorMessage, String errorCategory, Action actionOk, Action actionCancel, String json, String tag, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Bits 1, 2, 4, 32 and 64 blank the string fields with "". Bits 8 and 16 set actionOk and
        // actionCancel to null. For example, mask 4 keeps everything except the category.
        this(((mask & 1) != 0) ? "" : errorCode, ((mask & 2) != 0) ? "" : errorMessage, ((mask & 4) != 0) ? "" : errorCategory, (mask & 8) != 0 ? (Action) null : actionOk, (mask & 16) != 0 ? (Action) null : actionCancel, ((mask & 32) != 0) ? "" : json, ((mask & 64) != 0) ? "" : tag);
    }

    public UError(Parcel parcel, DefaultConstructorMarker defaultConstructorMarker) {
        this(parcel);
    }

    public UError() {
        // Mask 127 sets all seven bits, so every string starts as "" and both actions as null.
        this(null, null, null, null, null, null, null, 127, null);
    }
}
