/*
 * Parcelable.Creator that rebuilds a RouteSearch.WalkRouteQuery from a parcel and allocates typed
 * arrays of it.
 */
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

final class WalkRouteQueryCreator implements Parcelable.Creator<RouteSearch.WalkRouteQuery> {
	@Override
	public RouteSearch.WalkRouteQuery createFromParcel(Parcel parcel) {
		return new RouteSearch.WalkRouteQuery(parcel);
	}

	@Override
	public RouteSearch.WalkRouteQuery[] newArray(int i) {
		// Returns an array of length i with every slot null, for the caller to fill.
		return new RouteSearch.WalkRouteQuery[i];
	}
}
