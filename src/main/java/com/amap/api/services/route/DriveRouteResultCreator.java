/*
 * Parcelable.Creator that rebuilds a DriveRouteResult from a parcel and allocates arrays of it.
 */
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

final class DriveRouteResultCreator implements Parcelable.Creator<DriveRouteResult> {
	@Override
	public DriveRouteResult createFromParcel(Parcel parcel) {
		return new DriveRouteResult(parcel);
	}

	@Override
	public DriveRouteResult[] newArray(int i) {
		// Slots start null; the length is the requested i.
		return new DriveRouteResult[i];
	}
}
