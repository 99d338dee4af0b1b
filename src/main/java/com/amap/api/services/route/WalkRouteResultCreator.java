/*
 * Parcelable.Creator that rebuilds a WalkRouteResult from a parcel and allocates arrays of it.
 */
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

final class WalkRouteResultCreator implements Parcelable.Creator<WalkRouteResult> {
	@Override
	public WalkRouteResult createFromParcel(Parcel parcel) {
		return new WalkRouteResult(parcel);
	}

	@Override
	public WalkRouteResult[] newArray(int i) {
		// Slots start null; the length is the requested i.
		return new WalkRouteResult[i];
	}
}
