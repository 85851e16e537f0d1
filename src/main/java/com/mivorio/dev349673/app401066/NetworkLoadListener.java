// Stand-in for the ad SDK's "network finished loading" callback type.
package com.mivorio.dev349673.app401066;

/**
 * Told when a network has finished loading; no caller calls it, so it has no members.
 */
public interface NetworkLoadListener {
}
