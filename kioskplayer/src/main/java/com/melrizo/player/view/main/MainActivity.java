/*
 * Loads the device on start, stores it in the app's device provider and opens its kiosk session
 * when one is set; it also serves App as the fragment component.
 */
package com.melrizo.player.view.main;

import android.os.Bundle;

import com.melrizo.player.App;
import com.melrizo.player.util.Logger;
import com.melrizo.player.view.base.BaseActivity;
import com.melrizo.player.view.base.ComponentProvider;
import com.melrizo.player.vo.Device;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import kiosk.KioskManager;

public class MainActivity extends BaseActivity implements ComponentProvider {

    /**
     * Built with the activity itself when the activity is constructed.
     */
    public final KioskManager kioskManager = new KioskManager(this);
    private Disposable loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched on the io scheduler and handled on the main thread; failures are only logged,
        // and no device is set.
        loading = App.getInstance().requests.fetchDevice()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::openDevice, error -> Logger.log("MainActivity: loading the device failed: " + error));
    }

    private void openDevice(Device device) {
        App.getInstance().deviceProvider.setDevice(device);
        // Without a kiosk session the device is stored, but nothing opens.
        if (device.kioskSession != null) {
            kioskManager.openSession(device.kioskSession);
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing keeps openDevice from running after the activity is gone.
        loading.dispose();
        super.onDestroy();
    }

    @Override
    public Component getComponent() {
        // App itself serves as the Component.
        return App.getInstance();
    }
}
