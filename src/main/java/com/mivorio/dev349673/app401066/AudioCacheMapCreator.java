package com.mivorio.dev349673.app401066;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for AudioCacheMap: createFromParcel hands the parcel to the AudioCacheMap
 * constructor, and newArray returns an array of the given size whose slots are all null.
 */
final class AudioCacheMapCreator implements Parcelable.Creator<AudioCacheMap> {
    @Override
    public final AudioCacheMap createFromParcel(Parcel parcel) {
        return new AudioCacheMap(parcel);
    }

    @Override
    public final AudioCacheMap[] newArray(int size) {
        return new AudioCacheMap[size];
    }
}
