// Stand-in for the ad SDK's load listener type that AdNetwork.adListener holds.
package com.mivorio.dev349673.app401066;

/**
 * Receives a network's load results; FallbackHandler (AdManager) is the one kind there is.
 */
interface AdLoadListener {
}
