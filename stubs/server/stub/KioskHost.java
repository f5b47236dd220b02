// Stand-in for the Android device: runs MainActivity a few seconds, prints the screen, saves target/screen.png.
package stub;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.melrizo.player.R;
import com.melrizo.player.view.display.DisplayFragment;
import com.melrizo.player.view.kioskplayer.KioskPlayerFragment;
import com.melrizo.player.view.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;
import java.util.ArrayList;

import kiosk.KioskFragment;
import kiosk.KioskWebFragment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Builds MainActivity under Robolectric and drains the main looper 300 times with 10 ms sleeps so
 * queued work can run. It then prints the open kiosk session and, for the visible player, its
 * slide or web URL and the states of the Back and Forward nav buttons. Finally it draws the decor
 * view into target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KioskHost {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Fragment kiosk = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        System.out.println(kiosk == null ? "No kiosk session is open." : "Kiosk session: " + ((KioskFragment) kiosk).session.id);
        for (Fragment player : kiosk == null ? new ArrayList<Fragment>() : kiosk.getChildFragmentManager().getFragments()) {
            Fragment content = player.getChildFragmentManager().findFragmentById(R.id.contentContainer);
            ViewGroup nav = player.requireView().findViewById(R.id.navLayout);
            if (!player.isHidden()) {
                System.out.println("Current player: " + ((KioskPlayerFragment) player).getPlayer().id + ", showing "
                        + (content instanceof DisplayFragment ? "slide " + ((DisplayFragment) content).getCurrentSlide().asset.awsS3ID
                        : content instanceof KioskWebFragment ? ((KioskWebFragment) content).getWebView().getUrl() : "nothing"));
                System.out.println("Nav bar: " + (!nav.isShown() ? "hidden" : "Back " + (nav.getChildAt(1).isEnabled() ? "on" : "off")
                        + ", Forward " + (nav.getChildAt(2).isEnabled() ? "on" : "off")));
            }
        }
        View root = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
