/*
 * Parcelable.Creator that rebuilds a WalkPath by passing the parcel to its Parcel constructor.
 */
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

final class WalkPathCreator implements Parcelable.Creator<WalkPath> {
	@Override
	public WalkPath createFromParcel(Parcel parcel) {
		return new WalkPath(parcel);
	}

	@Override
	public WalkPath[] newArray(int i) {
		return null;
	}

}
