/*
 * Holds a panelist id, token, country code, default locale and IP address, with value-based
 * equals, hashCode and toString over all five fields. It is Parcelable, so it can be written into
 * a Bundle or Intent through the CREATOR and writeToParcel pair, which must keep the same field
 * order. token and defaultLocale must be non-null; countryCode and ipAddress may be null.
 */
package com.jalmetra.lifepoints.features.social_auth.presentation.why_join.ui;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class WhyJoinParams implements Parcelable {
    public static final class WhyJoinParamsCreator implements Parcelable.Creator<WhyJoinParams> {
        @Override
        public final WhyJoinParams createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Reads the fields in exactly the order writeToParcel writes them: int id, then token,
            // countryCode, defaultLocale and ipAddress. A null token or defaultLocale read back
            // fails the constructor's checks.
            return new WhyJoinParams(parcel.readInt(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString());
        }

        @Override
        public final WhyJoinParams[] newArray(int size) {
            return new WhyJoinParams[size];
        }
    }

    public static final int STABILITY;
    public final String countryCode;
    public final String defaultLocale;
    public final String ipAddress;
    public final int panelistId;
    public final String token;
    public static final Parcelable.Creator<WhyJoinParams> CREATOR;

    static {
        CREATOR = new WhyJoinParamsCreator();
        STABILITY = 8;
    }

    public WhyJoinParams(int panelistId, String token, String countryCode, String defaultLocale, String ipAddress) {
        // A null token or defaultLocale fails here with an exception naming the parameter.
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(defaultLocale, "defaultLocale");
        this.panelistId = panelistId;
        this.token = token;
        this.countryCode = countryCode;
        this.defaultLocale = defaultLocale;
        this.ipAddress = ipAddress;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if(this == other) {
            return true;
        }
        if(!(other instanceof WhyJoinParams)) {
            return false;
        }
        if(this.panelistId != ((WhyJoinParams)other).panelistId) {
            return false;
        }
        if(!Intrinsics.areEqual(this.token, ((WhyJoinParams)other).token)) {
            return false;
        }
        if(!Intrinsics.areEqual(this.countryCode, ((WhyJoinParams)other).countryCode)) {
            return false;
        }
        if(!Intrinsics.areEqual(this.defaultLocale, ((WhyJoinParams)other).defaultLocale)) {
            return false;
        }
        return Intrinsics.areEqual(this.ipAddress, ((WhyJoinParams)other).ipAddress);
    }

    public final String getCountryCode() {
        return this.countryCode;
    }

    public final String getDefaultLocale() {
        return this.defaultLocale;
    }

    public final String getIpAddress() {
        return this.ipAddress;
    }

    public final int getPanelistId() {
        return this.panelistId;
    }

    public final String getToken() {
        return this.token;
    }

    @Override
    public int hashCode() {
        // Uses a 31-multiplier hash over the fields in constructor order, with a null countryCode
        // or ipAddress contributing 0; for example, id 2 and token hash 5 give (2*31+5)*31 = 2077
        // before the country hash is added.
        int result = (this.panelistId * 0x1F + this.token.hashCode()) * 0x1F;
        String country = this.countryCode;
        int ipHash = 0;
        int partial = (result + (country == null ? 0 : country.hashCode())) * 0x1F + this.defaultLocale.hashCode();
        String ip = this.ipAddress;
        if(ip != null) {
            ipHash = ip.hashCode();
        }
        return partial * 0x1F + ipHash;
    }

    @Override
    public String toString() {
        // Lists all five fields in constructor order, token and ipAddress included.
        return "WhyJoinParams(panelistId=" + this.panelistId + ", token=" + this.token + ", countryCode=" + this.countryCode + ", defaultLocale=" + this.defaultLocale + ", ipAddress=" + this.ipAddress + ")";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        out.writeInt(this.panelistId);
        out.writeString(this.token);
        out.writeString(this.countryCode);
        out.writeString(this.defaultLocale);
        out.writeString(this.ipAddress);
    }
}
