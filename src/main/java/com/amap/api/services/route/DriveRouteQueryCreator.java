/*
 * Parcelable.Creator that rebuilds a RouteSearch.DriveRouteQuery from a parcel and allocates typed
 * arrays of it.
 */
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

final class DriveRouteQueryCreator implements Parcelable.Creator<RouteSearch.DriveRouteQuery> {
	@Override
	public RouteSearch.DriveRouteQuery createFromParcel(Parcel parcel) {
		return new RouteSearch.DriveRouteQuery(parcel);
	}

	@Override
	public RouteSearch.DriveRouteQuery[] newArray(int i) {
		// Returns an array of length i with every slot null, for the caller to fill.
		return new RouteSearch.DriveRouteQuery[i];
	}
}
