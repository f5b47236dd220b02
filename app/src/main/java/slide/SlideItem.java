/*
 * A built slide that hands back its SlideData.
 */
package slide;

import com.melrizo.player.view.slide.data.SlideData;

public interface SlideItem {

    SlideData getData();
}
