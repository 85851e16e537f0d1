/*
 * Three audio focus states, separating lost focus with and without ducking allowed.
 */
package com.mivorio.dev349673.app401066;

enum AudioFocusState {
  NoFocusNoDuck, NoFocusCanDuck, Focused;
}
