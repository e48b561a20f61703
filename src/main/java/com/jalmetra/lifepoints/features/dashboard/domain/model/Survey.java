/*
 * Immutable dashboard survey record that can be passed between Android components as a Parcelable.
 * The constructor rejects null for every object field. writeToParcel and
 * SurveyCreator.createFromParcel must keep the same field order, with status stored by its enum
 * name and restored through SurveyStatus.valueOf. equals and hashCode cover all eight fields.
 * isHot and hasPendingTag are derived from the tags list.
 */
package com.jalmetra.lifepoints.features.dashboard.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import mh.SurveyStatus;

import kotlin.jvm.internal.Intrinsics;

public final class Survey implements Parcelable {
	public static final Parcelable.Creator<Survey> CREATOR;
	public static final int STABILITY;
	public final String id;
	public final String title;
	public final int duration;
	public final String iconUrl;
	/**
	 * Compared with list equality in equals and hashCode, so the same tags in a different order
	 * make two surveys unequal.
	 */
	public final List<String> tags;
	public final String rewardAmount;
	public final SurveyStatus status;
	public final String url;

	public final String getId() {
		return this.id;
	}

	public final String getTitle() {
		return this.title;
	}

	public final int getDuration() {
		return this.duration;
	}

	public final String getIconUrl() {
		return this.iconUrl;
	}

	public final String getRewardAmount() {
		return this.rewardAmount;
	}

	public final SurveyStatus getStatus() {
		return this.status;
	}

	public final String getUrl() {
		return this.url;
	}

	public final boolean isHot() {
		// Exact, case-sensitive match, so a tag of "Hot" or " hot" does not make the survey hot.
		return this.tags.contains("hot");
	}

	public final boolean hasPendingTag() {
		return this.tags.contains("pending");
	}

	public Survey(String id, String title, int duration, String iconUrl, List<String> tags, String rewardAmount, SurveyStatus status, String url) {
		super();
		// Each check throws at once, naming the parameter, so a half-built Survey with a null
		// field cannot exist.
		Intrinsics.checkNotNullParameter(id, "id");
		Intrinsics.checkNotNullParameter(title, "title");
		Intrinsics.checkNotNullParameter(iconUrl, "iconUrl");
		Intrinsics.checkNotNullParameter(tags, "tags");
		Intrinsics.checkNotNullParameter(rewardAmount, "rewardAmount");
		Intrinsics.checkNotNullParameter(status, "status");
		Intrinsics.checkNotNullParameter(url, "url");
		this.id = id;
		this.title = title;
		this.duration = duration;
		this.iconUrl = iconUrl;
		// Stored without a copy, so the caller's list instance becomes this survey's tags.
		this.tags = tags;
		this.rewardAmount = rewardAmount;
		this.status = status;
		this.url = url;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		Intrinsics.checkNotNullParameter(out, "out");
		out.writeString(this.id);
		out.writeString(this.title);
		out.writeInt(this.duration);
		out.writeString(this.iconUrl);
		out.writeStringList(this.tags);
		out.writeString(this.rewardAmount);
		// Written as the constant's name. createFromParcel reads it back with valueOf, which
		// throws if no SurveyStatus constant has that name.
		out.writeString(this.status.name());
		out.writeString(this.url);
	}

	@Override
	public int hashCode() {
		// Folds the fields in declaration order with multiplier 31, so surveys that equals treats
		// as equal get the same hash. For example, the first step is id.hashCode()*31 +
		// title.hashCode(). Overflow simply wraps around.
		return (((((((((((((this.id.hashCode() * 31) + this.title.hashCode()) * 31) + this.duration) * 31) + this.iconUrl.hashCode()) * 31) + this.tags.hashCode()) * 31) + this.rewardAmount.hashCode()) * 31) + this.status.hashCode()) * 31) + this.url.hashCode();
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof Survey)) {
			return false;
		}
		Survey survey = (Survey) other;
		if (!Intrinsics.areEqual(this.id, survey.id)) {
			return false;
		}
		if (!Intrinsics.areEqual(this.title, survey.title)) {
			return false;
		}
		if (this.duration != survey.duration) {
			return false;
		}
		if (!Intrinsics.areEqual(this.iconUrl, survey.iconUrl)) {
			return false;
		}
		if (!Intrinsics.areEqual(this.tags, survey.tags)) {
			return false;
		}
		if (!Intrinsics.areEqual(this.rewardAmount, survey.rewardAmount)) {
			return false;
		}
		// Enum constants are single instances, so a reference comparison is enough.
		if (this.status != survey.status) {
			return false;
		}
		if (!Intrinsics.areEqual(this.url, survey.url)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "Survey(id=" + this.id + ", title=" + this.title + ", duration=" + this.duration + ", iconUrl=" + this.iconUrl + ", tags=" + this.tags + ", rewardAmount=" + this.rewardAmount + ", status=" + this.status + ", url=" + this.url + ')';
	}

	static {
		CREATOR = new SurveyCreator();
		STABILITY = 8;
	}

	public static final class SurveyCreator implements Parcelable.Creator<Survey> {
		@Override
		public final Survey createFromParcel(Parcel in) {
			Intrinsics.checkNotNullParameter(in, "parcel");
			// Reads must follow writeToParcel's order exactly: string, string, int, string, list,
			// string, status name, string. A shifted order would misassign fields or fail in
			// valueOf or in the constructor's null checks.
			return new Survey(in.readString(), in.readString(), in.readInt(), in.readString(), in.createStringArrayList(), in.readString(), SurveyStatus.valueOf(in.readString()), in.readString());
		}

		@Override
		public final Survey[] newArray(int size) {
			return new Survey[size];
		}
	}
}
