/*
 * On an xhdpi screen, finds the mic tip's UxTipView as the parent of the tip text and draws it on
 * a plain Canvas. The first recorded circle's stroke width must match the highlight dimension, and
 * the first path's stroke width must match the arrow dimension, each within one density unit.
 */
package com.lanrofen.tv.wear;

import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;
import android.view.View;

import com.lanrofen.commonwear.view.UxTipView;
import com.lanrofen.host.WatchStart;
import com.lanrofen.tv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class WatchTipTest {

    @Test
    @Config(qualifiers = "xhdpi")
    public void theMicTipsHighlightAndArrowKeepTheirSizeOnADenseScreen() {
        WearMainActivity watch = WatchStart.launch("demo", "password");
        ArrayList<View> found = new ArrayList<>();
        watch.getWindow().getDecorView().findViewsWithText(found, watch.getString(R.string.main_wear_activity_tip), View.FIND_VIEWS_WITH_TEXT);
        // The tip text's direct parent must be the UxTipView; otherwise the cast throws.
        UxTipView tip = (UxTipView) found.get(0).getParent();
        Canvas canvas = new Canvas();
        tip.draw(canvas);
        // The tolerance is the density, which is 2 on xhdpi. For a 4 dp dimension the expected
        // width is 8 px, so a width scaled twice (16) or not at all (4) falls outside it.
        float density = watch.getResources().getDisplayMetrics().density;
        // Robolectric's canvas shadow records each circle and path the draw makes; index 0 reads
        // the first of each.
        assertEquals(watch.getResources().getDimension(R.dimen.ux_tip_highlight_size),
                Shadows.shadowOf(canvas).getDrawnCircle(0).paint.getStrokeWidth(), density);
        assertEquals(watch.getResources().getDimension(R.dimen.ux_tip_arrow_size),
                Shadows.shadowOf(canvas).getDrawnPathPaint(0).getStrokeWidth(), density);
    }
}
