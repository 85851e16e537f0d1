/*
 * Marker subtype of ClassNameProvider that declares no members of its own.
 */
package com.mivorio.dev349673.app401066;

public interface ActivityClassNames extends ClassNameProvider {
}
