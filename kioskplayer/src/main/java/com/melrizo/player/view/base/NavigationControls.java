/*
 * Lets a host turn stepping back and stepping forward on or off.
 */
package com.melrizo.player.view.base;

/**
 * Content that can step back and forward on the remote's previous and next keys while allowed.
 */
public interface NavigationControls {

    void setControls(boolean prev, boolean next);
}
