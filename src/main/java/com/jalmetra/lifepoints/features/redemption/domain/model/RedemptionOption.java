/*
 * Parcelable value for a redemption option made of four strings: id, name, image URL and key.
 * Parcelling writes and reads the strings in that order, and equals compares all four with
 * null-safe checks.
 */
package com.jalmetra.lifepoints.features.redemption.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class RedemptionOption implements Parcelable {
    public final String id;
    public final String name;
    public final String imageUrl;
    public final String key;
    /**
     * Android looks up this static CREATOR field by name when unparcelling.
     */
    public static final Parcelable.Creator<RedemptionOption> CREATOR = new ParcelCreator();
    
    public RedemptionOption(String id,
    String name,
    String imageUrl,
    String key) {
        super();
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
        this.key = key;
    }
    
    public final String getId() {
        return id;
    }
    
    public final String getName() {
        return name;
    }
    
    public final String getImageUrl() {
        return imageUrl;
    }
    
    public final String getKey() {
        return key;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(name);
        out.writeString(imageUrl);
        out.writeString(key);
    }
    
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RedemptionOption)) {
            return false;
        }
        RedemptionOption option = (RedemptionOption) other;
        // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals.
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
    
    @Override
    public int hashCode() {
        // Calls hashCode on each field directly, so all four must be non-null here. Fields fold in
        // with factor 31, for example ((a*31+b)*31+c)*31+d, and overflow wraps.
        return ((id.hashCode() * 31 + name.hashCode()) * 31 + imageUrl.hashCode()) * 31 + key.hashCode();
    }
    
    @Override
    public String toString() {
        return "RedemptionOption(id=" + id + ", name=" + name + ", imageUrl=" + imageUrl + ", key=" + key + ")";
    }
    
    public static final class ParcelCreator implements Parcelable.Creator<RedemptionOption> {
        @Override
        public final RedemptionOption createFromParcel(Parcel parcel) {
            // Arguments are evaluated left to right, so the four reads match the write order id,
            // name, imageUrl, key.
            return new RedemptionOption(parcel.readString(), parcel.readString(), parcel.readString(),
                    parcel.readString());
        }
        
        @Override
        public final RedemptionOption[] newArray(int size) {
            return new RedemptionOption[size];
        }
    }
}
