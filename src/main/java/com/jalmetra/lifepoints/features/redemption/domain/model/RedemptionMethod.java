/*
 * Immutable parcelable value for one redemption method: id, a URL, status, type, and the two links
 * used for linking an account or resolving verification. writeToParcel and ParcelCreator must keep
 * the same field order: id, url, status name, type, linkAccountUrl, resolutionUrl. equals and
 * hashCode compare all six fields. LinkAccountActivity receives it as an intent extra.
 */
package com.jalmetra.lifepoints.features.redemption.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

import redemptionstatus.RedemptionStatus;

public final class RedemptionMethod implements Parcelable {
    public final String id;
    public final String url;
    /**
     * Written by name and restored with valueOf, so status must be non-null for parcelling and
     * hashing.
     */
    public final RedemptionStatus status;
    public final RedemptionType type;
    public final String linkAccountUrl;
    public final String resolutionUrl;
    /**
     * Android looks up this static CREATOR field by name when unparcelling.
     */
    public static final Parcelable.Creator<RedemptionMethod> CREATOR = new ParcelCreator();
    
    public RedemptionMethod(String id,
    String url,
    RedemptionStatus status,
    RedemptionType type,
    String linkAccountUrl,
    String resolutionUrl) {
        super();
        this.id = id;
        this.url = url;
        this.status = status;
        this.type = type;
        this.linkAccountUrl = linkAccountUrl;
        this.resolutionUrl = resolutionUrl;
    }
    
    public final String getId() {
        return id;
    }
    
    public final String getUrl() {
        return url;
    }
    
    public final RedemptionStatus getStatus() {
        return status;
    }
    
    public final RedemptionType getType() {
        return type;
    }
    
    public final String getLinkAccountUrl() {
        return linkAccountUrl;
    }
    
    public final String getResolutionUrl() {
        return resolutionUrl;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(url);
        // status.name() throws NullPointerException on a null status; the name is read back with
        // RedemptionStatus.valueOf.
        out.writeString(status.name());
        // RedemptionType writes itself as its constant name, so it is read back through
        // RedemptionType.CREATOR at the same position.
        type.writeToParcel(out, flags);
        out.writeString(linkAccountUrl);
        out.writeString(resolutionUrl);
    }
    
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RedemptionMethod)) {
            return false;
        }
        RedemptionMethod method = (RedemptionMethod) other;
        // Intrinsics.areEqual treats two nulls as equal, so the string fields may be null.
        if (!Intrinsics.areEqual(id, method.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(url, method.url)) {
            return false;
        }
        // Enum constants are singletons, so comparing identity is enough for status and type.
        if (status != method.status) {
            return false;
        }
        if (type != method.type) {
            return false;
        }
        if (!Intrinsics.areEqual(linkAccountUrl, method.linkAccountUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(resolutionUrl, method.resolutionUrl)) {
            return false;
        }
        return true;
    }
    
    @Override
    public int hashCode() {
        // This combines the same six fields as equals with factor 31, so equal objects hash alike.
        // A null string field hashes as 0, as equals lets it be null. Overflow wraps silently.
        return ((((java.util.Objects.hashCode(id) * 31 + java.util.Objects.hashCode(url)) * 31 + status.hashCode()) * 31
                + type.hashCode()) * 31 + java.util.Objects.hashCode(linkAccountUrl)) * 31 + java.util.Objects.hashCode(resolutionUrl);
    }
    
    @Override
    public String toString() {
        return "RedemptionMethod(id=" + id + ", url=" + url + ", status=" + status + ", type=" + type
                + ", linkAccountUrl=" + linkAccountUrl + ", resolutionUrl=" + resolutionUrl + ")";
    }
    
    public static final class ParcelCreator implements Parcelable.Creator<RedemptionMethod> {
        @Override
        public final RedemptionMethod createFromParcel(Parcel parcel) {
            // Java evaluates arguments left to right, so the reads run in the write order. valueOf
            // throws IllegalArgumentException for an unknown name and NullPointerException for a
            // null one.
            return new RedemptionMethod(parcel.readString(), parcel.readString(),
                    RedemptionStatus.valueOf(parcel.readString()), RedemptionType.CREATOR.createFromParcel(parcel),
                    parcel.readString(), parcel.readString());
        }
        
        @Override
        public final RedemptionMethod[] newArray(int size) {
            // Used by Parcel to create typed arrays; the slots start out null.
            return new RedemptionMethod[size];
        }
    }
}
