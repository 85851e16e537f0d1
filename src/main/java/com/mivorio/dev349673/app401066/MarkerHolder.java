/*
 * Holds a single shared Marker, created when this class is initialized.
 */
package com.mivorio.dev349673.app401066;

final class MarkerHolder {
    public static final Marker marker = new Marker();
}
