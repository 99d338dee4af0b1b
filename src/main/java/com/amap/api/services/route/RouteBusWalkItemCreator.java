/*
 * Parcelable.Creator that rebuilds a RouteBusWalkItem by handing the parcel to its Parcel
 * constructor.
 */
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

final class RouteBusWalkItemCreator implements Parcelable.Creator<RouteBusWalkItem> {
	@Override
	public RouteBusWalkItem createFromParcel(Parcel parcel) {
		return new RouteBusWalkItem(parcel);
	}

	@Override
	public RouteBusWalkItem[] newArray(int i) {
		return null;
	}
}
