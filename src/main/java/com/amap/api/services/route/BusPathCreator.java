/*
 * Parcelable.Creator that rebuilds a BusPath by passing the parcel to its Parcel constructor.
 */
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

final class BusPathCreator implements Parcelable.Creator<BusPath> {
	@Override
	public BusPath createFromParcel(Parcel parcel) {
		return new BusPath(parcel);
	}

	@Override
	public BusPath[] newArray(int i) {
		return null;
	}
}
