/*
 * Parcelable.Creator that rebuilds a BusStep by passing the parcel to its Parcel constructor.
 */
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

final class BusStepCreator implements Parcelable.Creator<BusStep> {
	@Override
	public BusStep createFromParcel(Parcel parcel) {
		return new BusStep(parcel);
	}

	@Override
	public BusStep[] newArray(int i) {
		return null;
	}
}
