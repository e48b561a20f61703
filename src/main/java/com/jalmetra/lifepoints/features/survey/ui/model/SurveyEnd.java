/*
 * Models the ways a survey session can end as a closed set of Parcelable subclasses of SurveyEnd,
 * so that a result can be passed through Android Parcels. Two outcomes, SurveyCompleted and
 * SurveyScreenout, carry a points count and compare by that value. The other eight hold no state
 * and each exposes a shared INSTANCE. In every subclass, writeToParcel writes exactly one int and
 * the matching CREATOR reads exactly one int back. The stateless outcomes write the int 1, which
 * their creator reads and ignores before returning INSTANCE.
 */
package com.jalmetra.lifepoints.features.survey.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Holds no state of its own, and the subclasses nested here are all final, so a caller can branch
 * on their exact type.
 */
public abstract class SurveyEnd implements Parcelable {

    public SurveyEnd() {
    }

    /**
     * Ignores the Kotlin DefaultConstructorMarker argument, which may be null, and delegates to
     * the no-argument constructor, so both paths build the same empty base.
     */
    public SurveyEnd(DefaultConstructorMarker marker) {
        this();
    }

    /**
     * Outcome that carries the points awarded, with value equality on that number.
     */
    public static final class SurveyCompleted extends SurveyEnd {
        public static final int STABILITY = 8;
        /**
         * Points value; the constructor accepts any int, including zero or a negative number,
         * without checking it.
         */
        public final int pointsEarned;

        public SurveyCompleted(int pointsEarned) {
            super();
            this.pointsEarned = pointsEarned;
        }

        public final int getPointsEarned() {
            return pointsEarned;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // Throws at once if the parcel is null, before anything is written.
            Intrinsics.checkNotNullParameter(out, "out");
            // The only field goes out as a single int, so createFromParcel must read exactly one
            // int back; otherwise later reads from a shared parcel would start at the wrong
            // position.
            out.writeInt(pointsEarned);
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            // The type test keeps the two point-carrying outcomes apart: SurveyCompleted(50)
            // equals another SurveyCompleted(50) but not SurveyScreenout(50).
            if (!(other instanceof SurveyCompleted that)) return false;
            return pointsEarned == that.pointsEarned;
        }

        @Override
        public int hashCode() {
            // Using the points value as the hash means equal objects always hash equally; for
            // example, 50 points hashes to 50.
            return pointsEarned;
        }

        @Override
        public String toString() {
            return "SurveyCompleted(pointsEarned=" + pointsEarned + ')';
        }

        /**
         * Android finds this static CREATOR field by name when it reads a parcel, so it must stay
         * public, static and named CREATOR.
         */
        public static final Creator<SurveyCompleted> CREATOR = new ParcelCreator();

        public static final class ParcelCreator implements Parcelable.Creator<SurveyCompleted> {
            @Override
            public final SurveyCompleted createFromParcel(Parcel parcel) {
                Intrinsics.checkNotNullParameter(parcel, "parcel");
                // Builds a new object from the int written by writeToParcel; writing 120 yields
                // SurveyCompleted(120), which is equal to the original but is not the same
                // reference.
                return new SurveyCompleted(parcel.readInt());
            }

            @Override
            public final SurveyCompleted[] newArray(int size) {
                // Returns an array of the requested size with every slot null, for the parcel code
                // to fill.
                return new SurveyCompleted[size];
            }
        }

    }

    /**
     * Mirrors SurveyCompleted in its field, its parcel layout and its equality rules; the two
     * differ only in type, so equals never treats one as the other.
     */
    public static final class SurveyScreenout extends SurveyEnd {
        public static final int STABILITY = 8;
        public final int pointsEarned;

        public SurveyScreenout(int pointsEarned) {
            super();
            this.pointsEarned = pointsEarned;
        }

        public final int getPointsEarned() {
            return pointsEarned;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            Intrinsics.checkNotNullParameter(out, "out");
            // Writes one int, which matches the single readInt in this class's creator.
            out.writeInt(pointsEarned);
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof SurveyScreenout that)) return false;
            return pointsEarned == that.pointsEarned;
        }

        @Override
        public int hashCode() {
            return pointsEarned;
        }

        @Override
        public String toString() {
            return "SurveyScreenout(pointsEarned=" + pointsEarned + ')';
        }

        public static final Creator<SurveyScreenout> CREATOR = new ParcelCreator();

        public static final class ParcelCreator implements Parcelable.Creator<SurveyScreenout> {
            @Override
            public final SurveyScreenout createFromParcel(Parcel parcel) {
                Intrinsics.checkNotNullParameter(parcel, "parcel");
                // Reads back the one int written by writeToParcel; writing 0 yields
                // SurveyScreenout(0).
                return new SurveyScreenout(parcel.readInt());
            }

            @Override
            public final SurveyScreenout[] newArray(int size) {
                return new SurveyScreenout[size];
            }
        }
    }

    /**
     * Stateless outcome whose shared value is INSTANCE. The public constructor can still build
     * other objects, and because equals is not overridden, those compare by reference only and so
     * are not equal to INSTANCE.
     */
    public static final class SurveyNotAvailable extends SurveyEnd {
        public static final SurveyNotAvailable INSTANCE = new SurveyNotAvailable();
        public static final int STABILITY = 8;

        public SurveyNotAvailable() {}

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            Intrinsics.checkNotNullParameter(out, "out");
            // The value 1 gives every outcome the same one-int parcel layout; the value itself is
            // never checked on read.
            out.writeInt(1);
        }

        public static final Creator<SurveyNotAvailable> CREATOR = new ParcelCreator();

        public static final class ParcelCreator implements Parcelable.Creator<SurveyNotAvailable> {
            @Override
            public final SurveyNotAvailable createFromParcel(Parcel parcel) {
                Intrinsics.checkNotNullParameter(parcel, "parcel");
                // Consumes the int written by writeToParcel so that the parcel position moves past
                // it; dropping this read would shift every later read from the same parcel.
                parcel.readInt();
                // Returns the shared instance instead of a new object, so the unparcelled value is
                // the same reference as INSTANCE and compares equal to it.
                return INSTANCE;
            }

            @Override
            public final SurveyNotAvailable[] newArray(int size) {
                return new SurveyNotAvailable[size];
            }
        }
    }

    /**
     * Stateless outcome with the same pattern as SurveyNotAvailable: INSTANCE, an int 1 on write,
     * and a read that discards it.
     */
    public static final class SurveyQuotaFull extends SurveyEnd {
        public static final SurveyQuotaFull INSTANCE = new SurveyQuotaFull();
        public static final int STABILITY = 8;

        public SurveyQuotaFull() {}

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            Intrinsics.checkNotNullParameter(out, "out");
            // Must stay paired with the readInt in this class's creator, so that writing and
            // reading each move one int.
            out.writeInt(1);
        }

        public static final Creator<SurveyQuotaFull> CREATOR = new ParcelCreator();

        public static final class ParcelCreator implements Parcelable.Creator<SurveyQuotaFull> {
            @Override
            public final SurveyQuotaFull createFromParcel(Parcel parcel) {
                Intrinsics.checkNotNullParameter(parcel, "parcel");
                parcel.readInt();
                // Discards the int and hands back INSTANCE, so reference comparison with INSTANCE
                // holds after a round trip.
                return INSTANCE;
            }

            @Override
            public final SurveyQuotaFull[] newArray(int size) {
                return new SurveyQuotaFull[size];
            }
        }
    }

    /**
     * Stateless outcome; equality is by reference, as with the other INSTANCE-based outcomes.
     */
    public static final class SurveyTimeout extends SurveyEnd {
        public static final SurveyTimeout INSTANCE = new SurveyTimeout();
        public static final int STABILITY = 8;

        public SurveyTimeout() {}

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            Intrinsics.checkNotNullParameter(out, "out");
            out.writeInt(1);
        }

        public static final Creator<SurveyTimeout> CREATOR = new ParcelCreator();

        public static final class ParcelCreator implements Parcelable.Creator<SurveyTimeout> {
            @Override
            public final SurveyTimeout createFromParcel(Parcel parcel) {
                Intrinsics.checkNotNullParameter(parcel, "parcel");
                // Reads the one int so that the read position matches the one int written.
                parcel.readInt();
                return INSTANCE;
            }

            @Override
            public final SurveyTimeout[] newArray(int size) {
                return new SurveyTimeout[size];
            }
        }
    }

    /**
     * Stateless outcome; only INSTANCE and values read from a parcel are the shared reference.
     */
    public static final class SurveyFraud extends SurveyEnd {
        public static final SurveyFraud INSTANCE = new SurveyFraud();
        public static final int STABILITY = 8;

        public SurveyFraud() {}

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            Intrinsics.checkNotNullParameter(out, "out");
            out.writeInt(1);
        }

        public static final Creator<SurveyFraud> CREATOR = new ParcelCreator();

        public static final class ParcelCreator implements Parcelable.Creator<SurveyFraud> {
            @Override
            public final SurveyFraud createFromParcel(Parcel parcel) {
                Intrinsics.checkNotNullParameter(parcel, "parcel");
                parcel.readInt();
                // A round trip through a parcel always returns the same INSTANCE, never a copy.
                return INSTANCE;
            }

            @Override
            public final SurveyFraud[] newArray(int size) {
                return new SurveyFraud[size];
            }
        }
    }

    /**
     * Stateless outcome, parcelled as a single ignored int.
     */
    public static final class SurveyTaken extends SurveyEnd {
        public static final SurveyTaken INSTANCE = new SurveyTaken();
        public static final int STABILITY = 8;

        public SurveyTaken() {}

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            Intrinsics.checkNotNullParameter(out, "out");
            out.writeInt(1);
        }

        public static final Creator<SurveyTaken> CREATOR = new ParcelCreator();

        public static final class ParcelCreator implements Parcelable.Creator<SurveyTaken> {
            @Override
            public final SurveyTaken createFromParcel(Parcel parcel) {
                Intrinsics.checkNotNullParameter(parcel, "parcel");
                // Reads the int without checking it; any value written here is accepted.
                parcel.readInt();
                return INSTANCE;
            }

            @Override
            public final SurveyTaken[] newArray(int size) {
                return new SurveyTaken[size];
            }
        }
    }

    /**
     * Stateless outcome using the shared INSTANCE and the one-int parcel layout.
     */
    public static final class SurveyUsedLink extends SurveyEnd {
        public static final SurveyUsedLink INSTANCE = new SurveyUsedLink();
        public static final int STABILITY = 8;

        public SurveyUsedLink() {}

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            Intrinsics.checkNotNullParameter(out, "out");
            out.writeInt(1);
        }

        public static final Creator<SurveyUsedLink> CREATOR = new ParcelCreator();

        public static final class ParcelCreator implements Parcelable.Creator<SurveyUsedLink> {
            @Override
            public final SurveyUsedLink createFromParcel(Parcel parcel) {
                Intrinsics.checkNotNullParameter(parcel, "parcel");
                // Keeps the read count equal to the write count: one int each.
                parcel.readInt();
                return INSTANCE;
            }

            @Override
            public final SurveyUsedLink[] newArray(int size) {
                return new SurveyUsedLink[size];
            }
        }
    }

    /**
     * Stateless outcome; its parcel form is the same single int as its siblings, so the CREATOR of
     * the type being read decides which outcome comes back.
     */
    public static final class SurveyExpiredLink extends SurveyEnd {
        public static final SurveyExpiredLink INSTANCE = new SurveyExpiredLink();
        public static final int STABILITY = 8;

        public SurveyExpiredLink() {}

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            Intrinsics.checkNotNullParameter(out, "out");
            out.writeInt(1);
        }

        public static final Creator<SurveyExpiredLink> CREATOR = new ParcelCreator();

        public static final class ParcelCreator implements Parcelable.Creator<SurveyExpiredLink> {
            @Override
            public final SurveyExpiredLink createFromParcel(Parcel parcel) {
                Intrinsics.checkNotNullParameter(parcel, "parcel");
                parcel.readInt();
                // Returns the shared INSTANCE after skipping the int.
                return INSTANCE;
            }

            @Override
            public final SurveyExpiredLink[] newArray(int size) {
                return new SurveyExpiredLink[size];
            }
        }
    }

    /**
     * Stateless outcome, handled like the other INSTANCE-based outcomes.
     */
    public static final class SurveyTerminated extends SurveyEnd {
        public static final SurveyTerminated INSTANCE = new SurveyTerminated();
        public static final int STABILITY = 8;

        public SurveyTerminated() {}

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            Intrinsics.checkNotNullParameter(out, "out");
            out.writeInt(1);
        }

        public static final Creator<SurveyTerminated> CREATOR = new ParcelCreator();

        public static final class ParcelCreator implements Parcelable.Creator<SurveyTerminated> {
            @Override
            public final SurveyTerminated createFromParcel(Parcel parcel) {
                Intrinsics.checkNotNullParameter(parcel, "parcel");
                // Consumes the int written by writeToParcel before returning the shared value.
                parcel.readInt();
                return INSTANCE;
            }

            @Override
            public final SurveyTerminated[] newArray(int size) {
                return new SurveyTerminated[size];
            }
        }
    }
}
