/*
 * Looks up the kiosk player layout's views from the root view and keeps the loading view's
 * visibility in step with the view model's loading flag.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.Observable;

import com.melrizo.player.R;
import com.melrizo.player.view.kioskplayer.KioskNavLayout;
import com.melrizo.player.view.kioskplayer.KioskPlayerViewModel;

public class KioskPlayerBinding {

    public final FrameLayout rootLayout;
    public final FrameLayout contentContainer;
    public final View touchView;
    public final View loading;
    public final KioskNavLayout navLayout;

    public KioskPlayerBinding(View root) {
        // The root must be a FrameLayout, or this cast throws.
        rootLayout = (FrameLayout) root;
        contentContainer = root.findViewById(R.id.contentContainer);
        touchView = root.findViewById(R.id.touchView);
        loading = root.findViewById(R.id.loading);
        navLayout = root.findViewById(R.id.navLayout);
    }

    /**
     * Only later changes fire the callback; the flag's current value is not applied here, so the
     * loading view keeps its layout visibility until the flag first changes.
     */
    public void setViewModel(KioskPlayerViewModel viewModel) {
        viewModel.loading.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {

            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                // post queues the change on the view's thread, whatever thread set the flag, and
                // the flag is read when the task runs; false gives GONE, so the view takes no
                // space.
                loading.post(() -> loading.setVisibility(viewModel.loading.get() ? View.VISIBLE : View.GONE));
            }
        });
    }
}
