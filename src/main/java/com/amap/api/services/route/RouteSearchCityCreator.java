/*
 * Parcelable.Creator that rebuilds a RouteSearchCity by handing the parcel to its Parcel
 * constructor.
 */
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

final class RouteSearchCityCreator implements Parcelable.Creator<RouteSearchCity> {
	@Override
	public RouteSearchCity createFromParcel(Parcel parcel) {
		return new RouteSearchCity(parcel);
	}

	@Override
	public RouteSearchCity[] newArray(int i) {
		return null;
	}
}
