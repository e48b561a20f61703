package com.jalmetra.lifepoints.features.redemption.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

/**
 * Parcelable value for a selectable option. Its four strings are written and read in the same
 * order.
 */
public final class RedemptionOption implements Parcelable {
    public final java.lang.String id;
    public final java.lang.String name;
    public final java.lang.String imageUrl;
    public final java.lang.String key;
    public static final android.os.Parcelable.Creator<RedemptionOption> CREATOR = new ParcelCreator();
    
    public RedemptionOption(java.lang.String id,
    java.lang.String name,
    java.lang.String imageUrl,
    java.lang.String key) {
        super();
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
        this.key = key;
    }
    
    public final java.lang.String getId() {
        return id;
    }
    
    public final java.lang.String getName() {
        return name;
    }
    
    public final java.lang.String getImageUrl() {
        return imageUrl;
    }
    
    public final java.lang.String getKey() {
        return key;
    }
    
    @java.lang.Override
    public int describeContents() {
        return 0;
    }
    
    @java.lang.Override
    public void writeToParcel(android.os.Parcel out, int flags) {
        out.writeString(id);
        out.writeString(name);
        out.writeString(imageUrl);
        out.writeString(key);
    }
    
    @java.lang.Override
    public boolean equals(java.lang.Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RedemptionOption)) {
            return false;
        }
        RedemptionOption option = (RedemptionOption) other;
        // Intrinsics.areEqual treats two nulls as equal and otherwise delegates to equals.
        if (!Intrinsics.areEqual(id, option.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(name, option.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(imageUrl, option.imageUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(key, option.key)) {
            return false;
        }
        return true;
    }
    
    @java.lang.Override
    public int hashCode() {
        // For field hashes a, b, c and d this computes ((a*31+b)*31+c)*31+d, wrapping on overflow.
        // Every field must be non-null.
        return ((id.hashCode() * 31 + name.hashCode()) * 31 + imageUrl.hashCode()) * 31 + key.hashCode();
    }
    
    @java.lang.Override
    public java.lang.String toString() {
        return "RedemptionOption(id=" + id + ", name=" + name + ", imageUrl=" + imageUrl + ", key=" + key + ")";
    }
    
    public static final class ParcelCreator implements Parcelable.Creator<RedemptionOption> {
        @java.lang.Override
        public final RedemptionOption createFromParcel(Parcel parcel) {
            // Reads id, name, imageUrl and key in the order writeToParcel wrote them.
            return new RedemptionOption(parcel.readString(), parcel.readString(), parcel.readString(),
                    parcel.readString());
        }
        
        @java.lang.Override
        public final RedemptionOption[] newArray(int size) {
            return new RedemptionOption[size];
        }
    }
}
