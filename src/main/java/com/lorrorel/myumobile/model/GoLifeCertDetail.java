/*
 * Holds one certificate record and can be passed through an Android Parcel. The record has a name,
 * type, issuer, image URL, remark and three dates stored as long values. The dates are kept raw,
 * but their getters return display text: -1 yields "N/A", and any other value is formatted by
 * CommonUtils with the locale from SessionInfo. writeToParcel and the Parcel constructor share one
 * field order: a string, two longs, four strings, then a long.
 */
package com.lorrorel.myumobile.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrorel.library.CommonUtils;
import com.lorrorel.library.KParcelable;
import com.lorrorel.library.SessionInfo;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class GoLifeCertDetail implements KParcelable {
    public static final Companion Companion = new Companion(null);

    // Text name about the cert
    private String certName;

    // Long value of issue date of the cert
    private long issueDate;

    // Long value of expiry date of the cert
    private long expiryDate;

    // Text name about the cert type
    private String certType;

    // Text name about the cert issuer
    private String certIssuer;

    // Image URL
    private String imageUrl;

    // Text name about the cert remark
    private String certRemark;

    // Long value of update date of the cert
    private long updateDate;

    public GoLifeCertDetail(String certName, long issueDate, long expiryDate, String certType, String certIssuer, String imageUrl, String certRemark, long updateDate) {
        super();
        this.certName = certName;
        this.issueDate = issueDate;
        this.expiryDate = expiryDate;
        this.certType = certType;
        this.certIssuer = certIssuer;
        this.imageUrl = imageUrl;
        this.certRemark = certRemark;
        this.updateDate = updateDate;
    }

    // Parameterized constructor for Parcelable implementation
    public GoLifeCertDetail(Parcel p) {
        // Reads the fields in exactly the order writeToParcel writes them; a mismatch shifts every
        // later value into the wrong field.
        super();
        this.certName = p.readString();
        this.issueDate = p.readLong();
        this.expiryDate = p.readLong();
        this.certType = p.readString();
        this.certIssuer = p.readString();
        this.imageUrl = p.readString();
        this.certRemark = p.readString();
        this.updateDate = p.readLong();
    }

    // Dates default to -1, shown as "N/A"
    public GoLifeCertDetail() {
        // Every string except imageUrl starts null, so callers of getCertName, getCertType,
        // getCertIssuer or getCertRemark on a default instance must handle null.
        this(null, -1L, -1L, null, null, "", null, -1L);
    }

    public String getIssueDate() {
        // The setter takes the raw long but this returns text, so the stored value cannot be read
        // back through a getter. The locale is looked up on every call, so the text follows the
        // session's current locale.
        if (issueDate == -1)
            return "N/A";
        return CommonUtils.Companion.formatDate(issueDate, SessionInfo.Companion.getLocale());
    }

    public void setIssueDate(long issueDate) {
        this.issueDate = issueDate;
    }

    public String getCertName() {
        return certName;
    }

    public void setCertName(String certName) {
        this.certName = certName;
    }

    public String getExpiryDate() {
        // Same sentinel rule as the issue date: -1 gives "N/A", and anything else is formatted.
        if (expiryDate == -1)
            return "N/A";
        return CommonUtils.Companion.formatDate(expiryDate, SessionInfo.Companion.getLocale());
    }

    public void setExpiryDate(long expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getCertType() {
        return certType;
    }

    public void setCertType(String certType) {
        this.certType = certType;
    }

    public String getUpdateDate() {
        // The update date follows the same -1 to "N/A" rule.
        if (updateDate == -1)
            return "N/A";
        return CommonUtils.Companion.formatDate(updateDate, SessionInfo.Companion.getLocale());
    }

    public void setUpdateDate(long updateDate) {
        this.updateDate = updateDate;
    }

    public String getCertIssuer() {
        return certIssuer;
    }

    public void setCertIssuer(String certIssuer) {
        this.certIssuer = certIssuer;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCertRemark() {
        return certRemark;
    }

    public void setCertRemark(String certRemark) {
        this.certRemark = certRemark;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order and types written here are the parcel format, and the Parcel constructor must
        // mirror them.
        dest.writeString(certName);
        dest.writeLong(issueDate);
        dest.writeLong(expiryDate);
        dest.writeString(certType);
        dest.writeString(certIssuer);
        dest.writeString(imageUrl);
        dest.writeString(certRemark);
        dest.writeLong(updateDate);

    }

    @Override
    public int describeContents() {
        return KParcelable.ParcelableDefaults.describeContents(this);
    }

    public static final class Companion {

        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * This anonymous Creator is built during class initialisation. newArray returns slots that are
     * all null.
     */
    public static final Parcelable.Creator<GoLifeCertDetail> CREATOR = new Parcelable.Creator<GoLifeCertDetail>() {
        public GoLifeCertDetail createFromParcel(Parcel source) {
            return new GoLifeCertDetail(source);
        }

        public GoLifeCertDetail[] newArray(int size) {
            return new GoLifeCertDetail[size];
        }
    };
}
