/*
 * Parcelable.Creator that rebuilds a DrivePath by passing the parcel to its Parcel constructor.
 */
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

final class DrivePathCreator implements Parcelable.Creator<DrivePath> {
	@Override
	public DrivePath createFromParcel(Parcel parcel) {
		return new DrivePath(parcel);
	}

	@Override
	public DrivePath[] newArray(int i) {
		return null;
	}
}
