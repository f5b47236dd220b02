/*
 * Gives fragments the component that exposes the App.
 */
package com.melrizo.player.view.base;

import com.melrizo.player.App;

public interface ComponentProvider {

    Component getComponent();

    interface Component {

        App getAppComponent();
    }
}
