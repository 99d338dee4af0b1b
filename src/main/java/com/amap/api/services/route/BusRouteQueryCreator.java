/*
 * Parcelable.Creator that rebuilds a RouteSearch.BusRouteQuery from a parcel and allocates typed
 * arrays of it.
 */
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

final class BusRouteQueryCreator implements Parcelable.Creator<RouteSearch.BusRouteQuery> {
	@Override
	public RouteSearch.BusRouteQuery createFromParcel(Parcel parcel) {
		return new RouteSearch.BusRouteQuery(parcel);
	}

	@Override
	public RouteSearch.BusRouteQuery[] newArray(int i) {
		// Returns an array of length i with every slot null, for the caller to fill.
		return new RouteSearch.BusRouteQuery[i];
	}
}
