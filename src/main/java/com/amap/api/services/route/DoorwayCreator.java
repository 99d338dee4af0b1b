/*
 * Parcelable.Creator that rebuilds a Doorway by passing the parcel to its Parcel constructor.
 */
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

final class DoorwayCreator implements Parcelable.Creator<Doorway> {
	@Override
	public Doorway createFromParcel(Parcel parcel) {
		return new Doorway(parcel);
	}

	@Override
	public Doorway[] newArray(int i) {
		return null;
	}

}
