/*
 * Checks the caption size setting. Choosing Large scales the preview text, leaving with back
 * stores the size in the persistent cache, reopening shows the same scale, and Restore Default
 * brings the preview and the stored size back to Normal. preview looks the view up on each call,
 * so after reopening it reads the current screen's view.
 */
package com.lanrofen.tv.settings;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.lanrofen.host.AppHost;
import com.lanrofen.tv.MainActivity;
import com.lanrofen.tv.R;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.widget.video.ClosedCaptioningSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClosedCaptionFragmentTest {

    @Test
    public void aLargeCaptionSizeShowsInThePreviewIsKeptForThePlayerAndRestoreDefaultsUndoesIt() {
        MainActivity main = AppHost.signIn("demo", "password");
        AppHost.clickInDialog("OK");
        main.findViewById(R.id.drawer_user_cell).performClick();
        AppHost.idle();
        main.findViewById(R.id.ccArea).performClick();
        AppHost.idle();
        main.findViewById(R.id.character_size_large_btn).performClick();
        // The expected scale is the size value divided by 100; for example, a value of 150 would
        // expect a scaleX of 1.5, within 0.001.
        assertEquals(ClosedCaptioningSize.LARGE.getValue() / 100F, preview(main).getScaleX(), 0.001);

        main.onBackPressed();
        AppHost.idle();
        assertEquals(ClosedCaptioningSize.LARGE.getValue(), SpectrumCache.getInstance().getPersistentCache().getClosedCaptionDetails().getClosedCaptioningFontSize());
        main.findViewById(R.id.ccArea).performClick();
        AppHost.idle();
        assertEquals(ClosedCaptioningSize.LARGE.getValue() / 100F, preview(main).getScaleX(), 0.001);

        // No idle follows this click, so the restore must update the preview and the stored size
        // during the click itself.
        main.findViewById(R.id.restore_default).performClick();
        assertEquals(ClosedCaptioningSize.NORMAL.getValue() / 100F, preview(main).getScaleX(), 0.001);
        assertEquals(ClosedCaptioningSize.NORMAL.getValue(), SpectrumCache.getInstance().getPersistentCache().getClosedCaptionDetails().getClosedCaptioningFontSize());
    }

    private static View preview(MainActivity main) {
        return main.findViewById(R.id.closed_caption_preview_text_view);
    }
}
