/*
 * Parcelable.Creator that rebuilds a RouteBusLineItem by handing the parcel to its Parcel
 * constructor.
 */
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

final class RouteBusLineItemCreator implements Parcelable.Creator<RouteBusLineItem> {
	@Override
	public RouteBusLineItem createFromParcel(Parcel parcel) {
		return new RouteBusLineItem(parcel);
	}

	@Override
	public RouteBusLineItem[] newArray(int i) {
		return null;
	}
}
