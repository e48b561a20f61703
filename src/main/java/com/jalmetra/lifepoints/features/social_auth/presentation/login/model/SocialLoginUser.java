/*
 * Immutable value object for a user signed in through a social provider: id, access token, first
 * and last name, email and provider. writeToParcel writes the five strings and then the provider,
 * and SocialLoginUserCreator reads them back in the same order. equals, hashCode and toString all
 * cover the six fields.
 */
package com.jalmetra.lifepoints.features.social_auth.presentation.login.model;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class SocialLoginUser implements Parcelable {
    /**
     * Android looks up this static CREATOR field by name when it rebuilds the object from a
     * parcel.
     */
    public static final Parcelable.Creator<SocialLoginUser> CREATOR = new SocialLoginUserCreator();
    private final String accessToken;
    private final String email;
    private final String firstName;
    private final String id;
    private final String lastName;
    private final SocialLoginProvider provider;

    public SocialLoginUser(String id, String accessToken, String firstName, String lastName, String email, SocialLoginProvider provider) {
        this.id = id;
        this.accessToken = accessToken;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.provider = provider;
    }

    public final String getAccessToken() {
        return this.accessToken;
    }

    public final String getEmail() {
        return this.email;
    }

    public final String getFirstName() {
        return this.firstName;
    }

    public final String getLastName() {
        return this.lastName;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public final SocialLoginProvider getProvider() {
        return this.provider;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SocialLoginUser)) {
            return false;
        }
        SocialLoginUser socialLoginUser = (SocialLoginUser) obj;
        // Strings use null-safe equality; enum constants are single instances, so the provider is
        // compared by identity.
        return Intrinsics.areEqual(this.id, socialLoginUser.id) && Intrinsics.areEqual(this.accessToken, socialLoginUser.accessToken) && Intrinsics.areEqual(this.firstName, socialLoginUser.firstName) && Intrinsics.areEqual(this.lastName, socialLoginUser.lastName) && Intrinsics.areEqual(this.email, socialLoginUser.email) && this.provider == socialLoginUser.provider;
    }

    @Override
    public int hashCode() {
        String id = this.id;
        // Folds the fields in declaration order with a multiplier of 31. Only id is checked for
        // null; a null in any other field makes this throw NullPointerException, so those fields
        // must be non-null for hashing.
        return ((((((((((id == null ? 0 : id.hashCode()) * 31) + this.accessToken.hashCode()) * 31) + this.firstName.hashCode()) * 31) + this.lastName.hashCode()) * 31) + this.email.hashCode()) * 31) + this.provider.hashCode();
    }

    @Override
    public String toString() {
        return "SocialLoginUser(id=" + this.id + ", accessToken=" + this.accessToken + ", firstName=" + this.firstName + ", lastName=" + this.lastName + ", email=" + this.email + ", provider=" + this.provider + ")";
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order must match the constructor argument order used in createFromParcel;
        // swapping two writes would swap the values on read without any error.
        parcel.writeString(this.id);
        parcel.writeString(this.accessToken);
        parcel.writeString(this.firstName);
        parcel.writeString(this.lastName);
        parcel.writeString(this.email);
        // The provider writes its own name string, which SocialLoginProvider.CREATOR reads back as
        // the sixth item.
        this.provider.writeToParcel(parcel, flags);
    }

    public static final class SocialLoginUserCreator implements Parcelable.Creator<SocialLoginUser> {
        @Override // android.os.Parcelable.Creator
        public final SocialLoginUser createFromParcel(Parcel parcel) {
            // Java evaluates arguments left to right, so the five readString calls yield id,
            // accessToken, firstName, lastName and email in the order they were written.
            return new SocialLoginUser(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), SocialLoginProvider.CREATOR.createFromParcel(parcel));
        }

        @Override // android.os.Parcelable.Creator
        public final SocialLoginUser[] newArray(int size) {
            return new SocialLoginUser[size];
        }
    }
}
