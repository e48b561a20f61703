/*
 * Records how a sign-up flow started, as a Parcelable value that can travel between screens.
 * Normal variants carry only an email and come as Ril or Jade. Social variants carry either a
 * social login user, for a first registration or an email resend, or a deep link for continuing a
 * registration. Each concrete variant pairs writeToParcel with a CREATOR that reads the fields
 * back in the same order, and bases equals and hashCode on its fields. Companion.create chooses
 * the variant from the caller's inputs.
 */
package com.jalmetra.lifepoints.features.social_auth.presentation.signup.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalmetra.lifepoints.data.model.base.DeepLink;
import com.jalmetra.lifepoints.features.social_auth.presentation.login.model.SocialLoginUser;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * The base class implements none of Parcelable's methods, so each concrete subclass supplies
 * writeToParcel, describeContents and a CREATOR.
 */
public abstract class RegistrationSource implements Parcelable {
    public static final RegistrationSource.Companion Companion = new RegistrationSource.Companion();

    public RegistrationSource() {
    }

    public abstract static class Normal extends RegistrationSource {
        /**
         * The email returned by getMail; each subclass also keeps its own mail field with the same
         * value.
         */
        public final String mail;

        public Normal(String mail) {
            super();
            this.mail = mail;
        }

        /**
         * Takes an ignored marker and only delegates, so subclasses can reach the base constructor
         * through it.
         */
        public Normal(String mail, DefaultConstructorMarker marker) {
            this(mail);
        }

        public final String getMail() {
            return this.mail;
        }

        public static final class Ril extends RegistrationSource.Normal {
            /**
             * Hides Normal.mail; the constructor sets both fields so getMail and this class's
             * toString, equals and parceling all see the same email.
             */
            public final String mail;
            public static final Parcelable.Creator<RegistrationSource.Normal.Ril> CREATOR = new RegistrationSource.Normal.Ril.RilCreator();

            public Ril(String mail) {
                super(mail, (DefaultConstructorMarker)null);
                this.mail = mail;
            }

            /**
             * Bit 1 of mask replaces mail with null and the marker is ignored. Example: mask 1
             * with "a@b" builds Ril(null), while mask 0 keeps "a@b".
             */
            public Ril(String mail, int mask, DefaultConstructorMarker marker) {
                this((mask & 1) != 0 ? null : mail);
            }

            /**
             * Builds a Ril whose email is null, through the masked overload.
             */
            public Ril() {
                this((String) null, 1, (DefaultConstructorMarker) null);
            }

            public void writeToParcel(Parcel out, int flags) {
                Intrinsics.checkNotNullParameter(out, "out");
                // Only the email is written, and a null email is written and read back as null.
                out.writeString(this.mail);
            }

            public int describeContents() {
                return 0;
            }

            public String toString() {
                return "Ril(mail=" + this.mail + ")";
            }

            /**
             * A null email hashes to 0, which fits equals treating two null emails as equal.
             */
            public int hashCode() {
                String value = this.mail;
                return value != null ? value.hashCode() : 0;
            }

            /**
             * Equal only to another Ril with the same email, compared null-safely; a Jade with the
             * same email fails the type check.
             */
            public boolean equals(Object other) {
                if (this != other) {
                    if (other instanceof RegistrationSource.Normal.Ril) {
                        RegistrationSource.Normal.Ril that = (RegistrationSource.Normal.Ril) other;
                        if (Intrinsics.areEqual(this.mail, that.mail)) {
                            return true;
                        }
                    }

                    return false;
                } else {
                    return true;
                }
            }

            public static final class RilCreator implements Parcelable.Creator<RegistrationSource.Normal.Ril> {
                public RegistrationSource.Normal.Ril createFromParcel(Parcel parcel) {
                    Intrinsics.checkNotNullParameter(parcel, "parcel");
                    // Reads the single string written by writeToParcel.
                    return new RegistrationSource.Normal.Ril(parcel.readString());
                }

                public RegistrationSource.Normal.Ril[] newArray(int size) {
                    return new RegistrationSource.Normal.Ril[size];
                }
            }
        }

        /**
         * Same shape and rules as Ril, but a separate type, so a Jade never equals a Ril with the
         * same email.
         */
        public static final class Jade extends RegistrationSource.Normal {
            public final String mail;
            public static final Parcelable.Creator<RegistrationSource.Normal.Jade> CREATOR = new RegistrationSource.Normal.Jade.JadeCreator();

            public Jade(String mail) {
                super(mail, (DefaultConstructorMarker)null);
                this.mail = mail;
            }

            /**
             * As with Ril, bit 1 of mask swaps the email for null.
             */
            public Jade(String mail, int mask, DefaultConstructorMarker marker) {
                this((mask & 1) != 0 ? null : mail);
            }

            public Jade() {
                this((String) null, 1, (DefaultConstructorMarker) null);
            }

            public void writeToParcel(Parcel out, int flags) {
                Intrinsics.checkNotNullParameter(out, "out");
                // Only the email is written, so the creator reads exactly one string back.
                out.writeString(this.mail);
            }

            public int describeContents() {
                return 0;
            }

            public String toString() {
                return "Jade(mail=" + this.mail + ")";
            }

            public int hashCode() {
                String value = this.mail;
                return value != null ? value.hashCode() : 0;
            }

            public boolean equals(Object other) {
                if (this != other) {
                    if (other instanceof RegistrationSource.Normal.Jade) {
                        RegistrationSource.Normal.Jade that = (RegistrationSource.Normal.Jade) other;
                        if (Intrinsics.areEqual(this.mail, that.mail)) {
                            return true;
                        }
                    }

                    return false;
                } else {
                    return true;
                }
            }

            public static final class JadeCreator implements Parcelable.Creator<RegistrationSource.Normal.Jade> {
                public RegistrationSource.Normal.Jade createFromParcel(Parcel parcel) {
                    Intrinsics.checkNotNullParameter(parcel, "parcel");
                    return new RegistrationSource.Normal.Jade(parcel.readString());
                }

                public RegistrationSource.Normal.Jade[] newArray(int size) {
                    return new RegistrationSource.Normal.Jade[size];
                }
            }
        }
    }

    /**
     * Social variants share no fields; the marker overload only delegates.
     */
    public abstract static class Social extends RegistrationSource {
        public Social() {
            super();
        }

        public Social(DefaultConstructorMarker marker) {
            this();
        }

        public static final class FirstRegistration extends RegistrationSource.Social {
            public final SocialLoginUser socialLoginUser;
            public final boolean isJade;
            public static final Parcelable.Creator<RegistrationSource.Social.FirstRegistration> CREATOR = new RegistrationSource.Social.FirstRegistration.FirstRegistrationCreator();

            public final SocialLoginUser getSocialLoginUser() {
                return this.socialLoginUser;
            }

            public final boolean isJade() {
                return this.isJade;
            }

            public FirstRegistration(SocialLoginUser socialLoginUser, boolean isJade) {
                super((DefaultConstructorMarker)null);
                // A null user is rejected here with an exception, so writeToParcel and hashCode
                // can use it without a null check.
                Intrinsics.checkNotNullParameter(socialLoginUser, "socialLoginUser");
                this.socialLoginUser = socialLoginUser;
                this.isJade = isJade;
            }

            /**
             * Writes the user's fields first and then isJade as the int 1 or 0; the creator must
             * read them in exactly this order.
             */
            public void writeToParcel(Parcel out, int flags) {
                Intrinsics.checkNotNullParameter(out, "out");
                this.socialLoginUser.writeToParcel(out, flags);
                int jadeFlag = this.isJade ? 1 : 0;
                out.writeInt(jadeFlag);
            }

            public int describeContents() {
                return 0;
            }

            public String toString() {
                return "FirstRegistration(socialLoginUser=" + this.socialLoginUser + ", isJade=" + this.isJade + ")";
            }

            /**
             * Example: a user hash of 10 gives 10*31+1 = 311 when isJade is true and 310 when it
             * is false, matching equals, which compares both fields.
             */
            public int hashCode() {
                int userHash = this.socialLoginUser.hashCode();
                return userHash * 31 + (this.isJade ? 1 : 0);
            }

            public boolean equals(Object other) {
                if (this != other) {
                    if (other instanceof RegistrationSource.Social.FirstRegistration) {
                        RegistrationSource.Social.FirstRegistration that = (RegistrationSource.Social.FirstRegistration)other;
                        if (Intrinsics.areEqual(this.socialLoginUser, that.socialLoginUser) && this.isJade == that.isJade) {
                            return true;
                        }
                    }

                    return false;
                } else {
                    return true;
                }
            }

            public static final class FirstRegistrationCreator implements Parcelable.Creator<RegistrationSource.Social.FirstRegistration> {
                public RegistrationSource.Social.FirstRegistration createFromParcel(Parcel parcel) {
                    Intrinsics.checkNotNullParameter(parcel, "parcel");
                    // Java evaluates arguments left to right, so the user is read before the flag,
                    // as the write order needs; any non-zero int reads as true.
                    return new RegistrationSource.Social.FirstRegistration(SocialLoginUser.CREATOR.createFromParcel(parcel), parcel.readInt() != 0);
                }

                public RegistrationSource.Social.FirstRegistration[] newArray(int size) {
                    return new RegistrationSource.Social.FirstRegistration[size];
                }
            }
        }

        public static final class ResendEmail extends RegistrationSource.Social {
            public final SocialLoginUser user;
            public static final Parcelable.Creator<RegistrationSource.Social.ResendEmail> CREATOR = new RegistrationSource.Social.ResendEmail.ResendEmailCreator();

            public ResendEmail(SocialLoginUser user) {
                super((DefaultConstructorMarker)null);
                // The user must not be null; a null user throws here.
                Intrinsics.checkNotNullParameter(user, "user");
                this.user = user;
            }

            public void writeToParcel(Parcel out, int flags) {
                Intrinsics.checkNotNullParameter(out, "out");
                // Only the user is written, with no flag after it, so the creator reads the user
                // alone.
                this.user.writeToParcel(out, flags);
            }

            public int describeContents() {
                return 0;
            }

            public String toString() {
                return "ResendEmail(user=" + this.user + ")";
            }

            public int hashCode() {
                return this.user.hashCode();
            }

            public boolean equals(Object other) {
                if (this != other) {
                    if (other instanceof RegistrationSource.Social.ResendEmail) {
                        RegistrationSource.Social.ResendEmail that = (RegistrationSource.Social.ResendEmail)other;
                        if (Intrinsics.areEqual(this.user, that.user)) {
                            return true;
                        }
                    }

                    return false;
                } else {
                    return true;
                }
            }

            public static final class ResendEmailCreator implements Parcelable.Creator<RegistrationSource.Social.ResendEmail> {
                public RegistrationSource.Social.ResendEmail createFromParcel(Parcel parcel) {
                    Intrinsics.checkNotNullParameter(parcel, "parcel");
                    return new RegistrationSource.Social.ResendEmail(SocialLoginUser.CREATOR.createFromParcel(parcel));
                }

                public RegistrationSource.Social.ResendEmail[] newArray(int size) {
                    return new RegistrationSource.Social.ResendEmail[size];
                }
            }
        }

        public static final class ContinueRegistration extends RegistrationSource.Social {
            public final DeepLink deepLink;
            public static final Parcelable.Creator<RegistrationSource.Social.ContinueRegistration> CREATOR = new RegistrationSource.Social.ContinueRegistration.ContinueRegistrationCreator();

            public final DeepLink getDeepLink() {
                return this.deepLink;
            }

            public ContinueRegistration(DeepLink deepLink) {
                super((DefaultConstructorMarker)null);
                Intrinsics.checkNotNullParameter(deepLink, "deepLink");
                this.deepLink = deepLink;
            }

            public void writeToParcel(Parcel out, int flags) {
                Intrinsics.checkNotNullParameter(out, "out");
                // Uses Java serialization, so DeepLink must be Serializable; the creator reads it
                // back with readSerializable and a cast.
                out.writeSerializable(this.deepLink);
            }

            public int describeContents() {
                return 0;
            }

            public String toString() {
                return "ContinueRegistration(deepLink=" + this.deepLink + ")";
            }

            public int hashCode() {
                return this.deepLink.hashCode();
            }

            public boolean equals(Object other) {
                if (this != other) {
                    if (other instanceof RegistrationSource.Social.ContinueRegistration) {
                        RegistrationSource.Social.ContinueRegistration that = (RegistrationSource.Social.ContinueRegistration)other;
                        if (Intrinsics.areEqual(this.deepLink, that.deepLink)) {
                            return true;
                        }
                    }

                    return false;
                } else {
                    return true;
                }
            }

            public static final class ContinueRegistrationCreator implements Parcelable.Creator<RegistrationSource.Social.ContinueRegistration> {
                public RegistrationSource.Social.ContinueRegistration createFromParcel(Parcel parcel) {
                    Intrinsics.checkNotNullParameter(parcel, "parcel");
                    // The cast expects the object that writeToParcel wrote; any other class in the
                    // parcel throws ClassCastException here.
                    return new RegistrationSource.Social.ContinueRegistration((DeepLink) parcel.readSerializable());
                }

                public RegistrationSource.Social.ContinueRegistration[] newArray(int size) {
                    return new RegistrationSource.Social.ContinueRegistration[size];
                }
            }
        }
    }

    public static final class Companion {
        /**
         * A deep link wins over every other input. Without one, a null loginUser gives a Normal
         * variant chosen by isJade; otherwise isResend chooses ResendEmail over FirstRegistration.
         * isResend is ignored for Normal variants, and isJade is ignored for ResendEmail and
         * ContinueRegistration. Example: a null user, no link, isJade true and the email "x" give
         * Jade("x"), while a user with isResend false and isJade true gives
         * FirstRegistration(user, true).
         */
        public final RegistrationSource create(SocialLoginUser loginUser, DeepLink deepLink, boolean isResend, String userEmail, boolean isJade) {
            if (deepLink != null) {
                return new RegistrationSource.Social.ContinueRegistration(deepLink);
            } else {
                return loginUser == null ?
                        (isJade ? (RegistrationSource) new Normal.Jade(userEmail) :  new Normal.Ril(userEmail)) :
                        (isResend ? new Social.ResendEmail(loginUser) :  new Social.FirstRegistration(loginUser, isJade));
            }
        }
    }
}
