/*
 * Mutable holder for a title view, a subtitle view and an icon view; all fields start null.
 */
package com.mivorio.dev349673.app401066;

import android.widget.ImageView;
import android.widget.TextView;

final class TrackViewHolder {
    TextView titleView;
    TextView subtitleView;
    ImageView iconView;

    TrackViewHolder() {}
}
