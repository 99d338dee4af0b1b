/*
 * Parcelable.Creator that rebuilds a BusRouteResult from a parcel and allocates arrays of it.
 */
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

final class BusRouteResultCreator implements Parcelable.Creator<BusRouteResult> {
	@Override
	public BusRouteResult createFromParcel(Parcel parcel) {
		return new BusRouteResult(parcel);
	}

	@Override
	public BusRouteResult[] newArray(int i) {
		// Slots start null; length is the requested i.
		return new BusRouteResult[i];
	}
}
