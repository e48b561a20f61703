/*
 * Enum of the four redemption types, parcelled as the constant name. isWalletType groups PAYPAL
 * and VENMO. findByName, through the Companion, maps a name string back to a constant or to null.
 */
package com.jalmetra.lifepoints.features.redemption.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.text.StringsKt;

public enum RedemptionType implements Parcelable {
    PAYPAL,
    VENMO,
    CHARITY,
    GIFT_CARD;
    public static final Parcelable.Creator<RedemptionType> CREATOR = new ParcelCreator();
    /**
     * Singleton that holds findByName; the static findByName delegates to it.
     */
    public static final RedemptionType.Companion Companion = new Companion();
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    public static RedemptionType findByName(String name) {
        return Companion.findByName(name);
    }

    public final boolean isWalletType() {
        // True for PAYPAL and VENMO only; CHARITY and GIFT_CARD give false.
        return this == PAYPAL || this == VENMO;
    }
    
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Only the name is written, so renaming a constant changes what parcels contain and what
        // valueOf accepts.
        out.writeString(name());
    }
    
    public static final class Companion {
        
        public Companion() {
            super();
        }
        
        // Returns the type whose name equals the given one, or null.
        public final RedemptionType findByName(String name) {
            // Tests each constant in declaration order with ignoreCase false, so the match is
            // case-sensitive: "VENMO" gives VENMO, while "venmo" or null gives null.
            RedemptionType type = RedemptionType.PAYPAL;
            if (!StringsKt.equals(type.name(), name, false)) {
                type = RedemptionType.VENMO;
                if (!StringsKt.equals(type.name(), name, false)) {
                    type = RedemptionType.CHARITY;
                    if (!StringsKt.equals(type.name(), name, false)) {
                        type = RedemptionType.GIFT_CARD;
                        if (!StringsKt.equals(type.name(), name, false)) {
                            type = null;
                        }
                    }
                }
            }
            return type;
        }
    }
    
    public static final class ParcelCreator implements Parcelable.Creator<RedemptionType> {
        @Override
        public final RedemptionType createFromParcel(Parcel parcel) {
            // valueOf throws IllegalArgumentException when the stored name matches no constant.
            return RedemptionType.valueOf(parcel.readString());
        }
        
        @Override
        public final RedemptionType[] newArray(int size) {
            return new RedemptionType[size];
        }
    }
}
