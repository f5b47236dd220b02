/*
 * A component interface whose single method takes a KioskPlayerFragment.
 */
package kiosk;

import com.melrizo.player.view.kioskplayer.KioskPlayerFragment;

public interface KioskComponent {

    void inject(KioskPlayerFragment fragment);
}
