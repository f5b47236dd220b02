/*
 * Builds one KioskPlayerViewModel from the given dependencies when the factory is constructed and
 * hands that same instance to the ViewModelProvider.
 */
package kiosk;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.melrizo.player.data.RequestProxy;
import com.melrizo.player.data.local.room.CacheDatabase;
import com.melrizo.player.view.kioskplayer.KioskPlayerViewModel;
import com.melrizo.player.vo.KioskPlayer;

import device.DeviceProvider;
import scheduler.SchedulerProvider;

/**
 * The view model does no work until create(), so one that the provider already holds wins at no cost.
 */
public class KioskPlayerViewModelFactory implements ViewModelProvider.Factory {

    private final KioskPlayerViewModel viewModel;

    public KioskPlayerViewModelFactory(Context context, SchedulerProvider scheduler, DeviceProvider deviceProvider,
                                       RequestProxy requests, CacheDatabase cacheDatabase, KioskPlayer player) {
        viewModel = new KioskPlayerViewModel(context, scheduler, deviceProvider, requests, cacheDatabase, player);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // modelClass is ignored: every call returns this one instance, so a caller asking for
        // another ViewModel type fails with a ClassCastException at the assignment.
        return (T) viewModel;
    }
}
