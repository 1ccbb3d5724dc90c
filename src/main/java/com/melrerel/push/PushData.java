/*
 * Carries one push message between components as a Parcelable, as TransparentActivity reads it
 * from an intent extra. writeToParcel and the Parcel constructor must handle the same fields in
 * the same order with matching types, and CREATOR rebuilds an instance from a parcel. Adding a
 * field means adding it at the same position in both methods.
 */
package com.melrerel.push;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.melrerel.internal.push.buttons.Button;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One push message as the SDK read it. id is -1 when the payload has none or a malformed one.
 */
public class PushData implements Parcelable {

    public long id = -1;
    public String title;
    public String alert;
    /**
     * The legacy name of alert.
     */
    public String message;
    public Uri actionUri;
    /**
     * The legacy name of actionUri.
     */
    public Uri openUri;
    public Boolean contentAvailable;
    public String silentType;
    public int badgeNumber = -1;
    public List<Button> buttonList;
    public String category;
    public String language;
    public String sound;
    /**
     * The rich type (a RichType value), or null for a plain push.
     */
    public String type;
    public String iosApxMedia;
    /**
     * Starts as an empty map, and the Parcel constructor fills this same map through readMap.
     */
    public Map<String, String> extraFields = new HashMap<>();

    public PushData() {
    }

    /**
     * For example, id 0 with alert "Hi" is valid, while the default id -1 or an empty alert makes
     * the message invalid. isValid gives the same answer.
     */
    public boolean isMessageValid() {
        return id >= 0 && !TextUtils.isEmpty(alert);
    }

    public boolean isValid() {
        return isMessageValid();
    }

    @Override
    public String toString() {
        return "PushData{id=" + id + ", alert=" + alert + ", type=" + type + "}";
    }

    protected PushData(Parcel in) {
        id = in.readLong();
        title = in.readString();
        alert = in.readString();
        message = in.readString();
        // Each Uri is read with Uri's class loader to match writeParcelable, and a null Uri comes
        // back as null.
        actionUri = in.readParcelable(Uri.class.getClassLoader());
        openUri = in.readParcelable(Uri.class.getClassLoader());
        contentAvailable = (Boolean) in.readValue(Boolean.class.getClassLoader());
        silentType = in.readString();
        badgeNumber = in.readInt();
        @SuppressWarnings("unchecked")
        ArrayList<Button> buttons = (ArrayList<Button>) in.readSerializable();
        buttonList = buttons;
        category = in.readString();
        language = in.readString();
        sound = in.readString();
        type = in.readString();
        iosApxMedia = in.readString();
        in.readMap(extraFields, String.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(alert);
        dest.writeString(message);
        dest.writeParcelable(actionUri, flags);
        dest.writeParcelable(openUri, flags);
        dest.writeValue(contentAvailable);
        dest.writeString(silentType);
        dest.writeInt(badgeNumber);
        // The list is copied into an ArrayList because writeSerializable needs a Serializable
        // object and the List type is not one. Each Button must be Serializable too, or the write
        // fails. A null list comes back as null.
        dest.writeSerializable(buttonList == null ? null : new ArrayList<>(buttonList));
        dest.writeString(category);
        dest.writeString(language);
        dest.writeString(sound);
        dest.writeString(type);
        dest.writeString(iosApxMedia);
        dest.writeMap(extraFields);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PushData> CREATOR = new Creator<PushData>() {
        @Override
        public PushData createFromParcel(Parcel in) {
            return new PushData(in);
        }

        @Override
        public PushData[] newArray(int size) {
            return new PushData[size];
        }
    };
}
