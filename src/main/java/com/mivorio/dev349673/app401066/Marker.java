/*
 * Empty final class whose instances carry no state; only this package can construct it.
 */
package com.mivorio.dev349673.app401066;

public final class Marker {

    Marker() {}
}
