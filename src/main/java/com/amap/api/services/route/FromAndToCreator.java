/*
 * Parcelable.Creator that rebuilds a RouteSearch.FromAndTo from a parcel and allocates arrays of
 * it.
 */
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

final class FromAndToCreator implements Parcelable.Creator<RouteSearch.FromAndTo> {
	@Override
	public RouteSearch.FromAndTo createFromParcel(Parcel parcel) {
		return new RouteSearch.FromAndTo(parcel);
	}

	@Override
	public RouteSearch.FromAndTo[] newArray(int i) {
		// Slots start null; the length is the requested i.
		return new RouteSearch.FromAndTo[i];
	}
}
