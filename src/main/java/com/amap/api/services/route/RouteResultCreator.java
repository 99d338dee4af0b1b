/*
 * Parcelable.Creator that rebuilds a RouteResult from a parcel and allocates arrays of it.
 */
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

final class RouteResultCreator implements Parcelable.Creator<RouteResult> {
	@Override
	public RouteResult createFromParcel(Parcel parcel) {
		return new RouteResult(parcel);
	}

	@Override
	public RouteResult[] newArray(int i) {
		// Slots start null; the length is the requested i.
		return new RouteResult[i];
	}
}
