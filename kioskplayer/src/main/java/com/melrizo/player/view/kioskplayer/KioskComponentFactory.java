/*
 * Builder whose KioskComponent copies the App's context, scheduler, device provider, request proxy
 * and cache database into a fragment's fields.
 */
package com.melrizo.player.view.kioskplayer;

import com.melrizo.player.App;

import kiosk.KioskComponent;

public class KioskComponentFactory {

    private App appComponent;

    public static KioskComponentFactory builder() {
        return new KioskComponentFactory();
    }

    public KioskComponentFactory appComponent(App appComponent) {
        this.appComponent = appComponent;
        return this;
    }

    public KioskComponent build() {
        // The App is captured when build runs, so later appComponent calls don't change built
        // components; a null App fails when the component injects.
        App app = appComponent;
        return fragment -> {
            fragment.context = app;
            fragment.scheduler = app.scheduler;
            fragment.deviceProvider = app.deviceProvider;
            fragment.requests = app.requests;
            fragment.cacheDatabase = app.cacheDatabase;
        };
    }
}
