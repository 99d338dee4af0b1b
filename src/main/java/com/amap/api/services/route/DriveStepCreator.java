/*
 * Parcelable.Creator that rebuilds a DriveStep by passing the parcel to its Parcel constructor.
 */
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

final class DriveStepCreator implements Parcelable.Creator<DriveStep> {
	@Override
	public DriveStep createFromParcel(Parcel parcel) {
		return new DriveStep(parcel);
	}

	@Override
	public DriveStep[] newArray(int i) {
		return null;
	}
}
