/*
 * Parcelable.Creator that rebuilds a Path by passing the parcel to its Parcel constructor.
 */
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

final class PathCreator implements Parcelable.Creator<Path> {
	@Override
	public Path createFromParcel(Parcel parcel) {
		return new Path(parcel);
	}

	@Override
	public Path[] newArray(int i) {
		return null;
	}
}
