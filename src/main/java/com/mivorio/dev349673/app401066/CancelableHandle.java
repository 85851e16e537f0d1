/*
 * Subtype of Cancelable that declares no members of its own.
 */
package com.mivorio.dev349673.app401066;

public interface CancelableHandle extends Cancelable {
}
