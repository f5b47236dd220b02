/*
 * Marker type for view-model navigators; it declares no methods.
 */
package com.melrizo.player.view.base;

public interface Navigator {
}
