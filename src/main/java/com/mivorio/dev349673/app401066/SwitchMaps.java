/*
 * Holds three lookup tables that turn an enum constant's ordinal into a fixed case number, for
 * switches over PlaylistStatus, PlaybackState and RepeatMode. Each table has one slot per
 * constant; the listed constants get 1, 2, 3 (and 4 for PlaybackState) in the order written, and
 * any other constant keeps 0.
 */
package com.mivorio.dev349673.app401066;

final /* synthetic */ class SwitchMaps {
    /**
     * Sized from values().length at class load, so adding constants only grows the table; unlisted
     * ones still read 0.
     */
    static final int[] $SwitchMap$com$mivorio$dev349673$app401066$PlaylistStatus = new int[PlaylistStatus.values().length];
    static final int[] $SwitchMap$com$mivorio$dev349673$app401066$PlaybackState;
    static final int[] $SwitchMap$com$mivorio$dev349673$app401066$RepeatMode;

    static {
        // Each assignment sits in its own try, so a constant that no longer exists raises
        // NoSuchFieldError only for that slot and the rest are still filled.
        try {
            $SwitchMap$com$mivorio$dev349673$app401066$PlaylistStatus[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$mivorio$dev349673$app401066$PlaylistStatus[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            $SwitchMap$com$mivorio$dev349673$app401066$PlaylistStatus[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        } catch (NoSuchFieldError e3) {
        }
        // Example: PlaybackState.Paused maps to 4 whatever its ordinal is.
        $SwitchMap$com$mivorio$dev349673$app401066$PlaybackState = new int[PlaybackState.values().length];
        try {
            $SwitchMap$com$mivorio$dev349673$app401066$PlaybackState[PlaybackState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError e4) {
        }
        try {
            $SwitchMap$com$mivorio$dev349673$app401066$PlaybackState[PlaybackState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError e5) {
        }
        try {
            $SwitchMap$com$mivorio$dev349673$app401066$PlaybackState[PlaybackState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError e6) {
        }
        try {
            $SwitchMap$com$mivorio$dev349673$app401066$PlaybackState[PlaybackState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError e7) {
        }
        $SwitchMap$com$mivorio$dev349673$app401066$RepeatMode = new int[RepeatMode.values().length];
        try {
            $SwitchMap$com$mivorio$dev349673$app401066$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError e8) {
        }
        try {
            $SwitchMap$com$mivorio$dev349673$app401066$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError e9) {
        }
        try {
            $SwitchMap$com$mivorio$dev349673$app401066$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError e10) {
        }
    }
}
