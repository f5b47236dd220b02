/*
 * Exposes the kiosk player layout's resource id as a constant.
 */
package resources;

import com.melrizo.player.R;

public final class LayoutIds {

    public static final int KIOSK_PLAYER = R.layout.kiosk_player;
}
