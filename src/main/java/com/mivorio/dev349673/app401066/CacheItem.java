/*
 * Holds one cache entry as an immutable value that Android can pass between components as a
 * Parcel. It is made from a CacheItemBuilder or read back from a Parcel, and CREATOR is what
 * Android uses to rebuild it.
 */
package com.mivorio.dev349673.app401066;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One cache entry: its file name in the cache folder, size, download state and the downloaded flag.
 */
public final class CacheItem implements Parcelable {
    public static final Parcelable.Creator CREATOR = new CacheItemCreator();

    final String fileName;
    final int sizeBytes;
    final CacheState state;
    final boolean pinned;

    CacheItem(CacheItemBuilder builder) {
        fileName = builder.fileName;
        sizeBytes = builder.sizeBytes;
        // A builder with no state gives NONE, so state is never null and state.name() in
        // writeToParcel cannot fail.
        state = builder.state == null ? CacheState.NONE : builder.state;
        pinned = builder.pinned;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: name, size, state name,
     * then flag. Changing one side without the other misreads the parcel.
     */
    CacheItem(Parcel parcel) {
        fileName = parcel.readString();
        sizeBytes = parcel.readInt();
        state = CacheState.valueOf(parcel.readString());
        pinned = parcel.readInt() != 0;
    }

    static CacheItem empty() {
        return new CacheItemBuilder().build();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(fileName);
        parcel.writeInt(sizeBytes);
        parcel.writeString(state.name());
        parcel.writeInt(pinned ? 1 : 0);
    }
}
