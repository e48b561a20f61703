/*
 * Parcelable enum of the social sign-in providers, written to a parcel by constant name and read
 * back with valueOf.
 */
package com.jalmetra.lifepoints.features.social_auth.presentation.login.model;

import android.os.Parcel;
import android.os.Parcelable;

public enum SocialLoginProvider implements Parcelable {
    FACEBOOK, GOOGLE;

    public static final Parcelable.Creator<SocialLoginProvider> CREATOR = new SocialLoginProviderCreator();

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        // Stores the name, not the ordinal, so reordering the constants does not change what a
        // parcel decodes to.
        parcel.writeString(name());
    }

    public static final class SocialLoginProviderCreator implements Parcelable.Creator<SocialLoginProvider> {
        @Override // android.os.Parcelable.Creator
        public final SocialLoginProvider createFromParcel(Parcel parcel) {
            // valueOf throws IllegalArgumentException for a name no constant has, and
            // NullPointerException if the parcel holds a null string.
            return SocialLoginProvider.valueOf(parcel.readString());
        }

        @Override // android.os.Parcelable.Creator
        public final SocialLoginProvider[] newArray(int size) {
            return new SocialLoginProvider[size];
        }
    }
}
