/*
 * Parcelable creator that rebuilds CacheItem objects from a Parcel and allocates CacheItem arrays.
 */
package com.mivorio.dev349673.app401066;

import android.os.Parcel;
import android.os.Parcelable;

final class CacheItemCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    return new CacheItem(parcel);
  }

  @Override
  public final Object[] newArray(int n) {
    return new CacheItem[n];
  }
}
