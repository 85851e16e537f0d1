/*
 * Holds a single shared Sentinel, created when this class is initialized.
 */
package com.mivorio.dev349673.app401066;

final class SentinelHolder {
    public static final Sentinel sentinel = new Sentinel();
}
