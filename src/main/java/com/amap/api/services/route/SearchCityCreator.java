/*
 * Parcelable.Creator that rebuilds a SearchCity by passing the parcel to its Parcel constructor.
 */
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

final class SearchCityCreator implements Parcelable.Creator<SearchCity> {
	@Override
	public SearchCity createFromParcel(Parcel parcel) {
		return new SearchCity(parcel);
	}

	@Override
	public SearchCity[] newArray(int i) {
		return null;
	}

}
