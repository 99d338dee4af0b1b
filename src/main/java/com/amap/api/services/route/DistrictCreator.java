/*
 * Parcelable.Creator that rebuilds a District by passing the parcel to its Parcel constructor.
 */
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

final class DistrictCreator implements Parcelable.Creator<District> {
	@Override
	public District createFromParcel(Parcel parcel) {
		return new District(parcel);
	}

	@Override
	public District[] newArray(int i) {
		return null;
	}
}
