/*
 * Lists the external web pages as an enum and parcels each constant by its name; the creator turns
 * that name back into the constant with valueOf.
 */
package com.jalmetra.lifepoints.features.webViewer.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public enum ExternalWebPage implements Parcelable {
    COMMUNITY,
    HELP_CENTER,
    DATA_USAGE,
    PANEL_PRIVACY,
    TERMS_CONDITIONS,
    REWARDS_TERMS;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        // Writing the name instead of the ordinal means reordering the constants keeps parcels
        // readable, but renaming a constant does not.
        out.writeString(name());
    }

    public static final Creator<ExternalWebPage> CREATOR = new ParcelCreator();

    public static final class ParcelCreator implements Parcelable.Creator<ExternalWebPage> {
        @Override
        public final ExternalWebPage createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // valueOf throws IllegalArgumentException for a name that matches no constant, and
            // NullPointerException for a null string.
            return ExternalWebPage.valueOf(parcel.readString());
        }

        @Override
        public final ExternalWebPage[] newArray(int size) {
            return new ExternalWebPage[size];
        }
    }
}
