/*
 * Parcelable creator that rebuilds AudioItem objects from a Parcel and allocates AudioItem arrays.
 */
package com.mivorio.dev349673.app401066;

import android.os.Parcel;
import android.os.Parcelable;

final class AudioItemCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    return new AudioItem(parcel);
  }

  @Override
  public final Object[] newArray(int n) {
    return new AudioItem[n];
  }
}
