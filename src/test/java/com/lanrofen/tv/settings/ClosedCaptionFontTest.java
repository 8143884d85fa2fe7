/*
 * Checks that choosing the sans-serif caption font in settings is saved to the persistent cache
 * when the screen is left. On reopening, the sans-serif button must be checked and the monospaced
 * sans-serif button must not. The test reaches the caption screen through the drawer's user cell
 * and the caption area, and leaves it with back.
 */
package com.lanrofen.tv.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanrofen.host.AppHost;
import com.lanrofen.tv.MainActivity;
import com.lanrofen.tv.R;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.view.CustomIconCheckedButton;
import com.lanrofen.widget.video.CustomTypeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClosedCaptionFontTest {

    @Test
    public void theSansSerifFontIsKeptAndShownSelectedOnReturn() {
        MainActivity main = AppHost.signIn("demo", "password");
        AppHost.clickInDialog("OK");
        main.findViewById(R.id.drawer_user_cell).performClick();
        AppHost.idle();
        main.findViewById(R.id.ccArea).performClick();
        AppHost.idle();
        main.findViewById(R.id.font_sans_serif_btn).performClick();
        // Back leaves the caption screen, and the saved typeface is read only after that.
        main.onBackPressed();
        AppHost.idle();
        assertEquals(CustomTypeface.SANS_SERIF, SpectrumCache.getInstance().getPersistentCache().getClosedCaptionDetails().getTypeface());

        main.findViewById(R.id.ccArea).performClick();
        AppHost.idle();
        // The buttons are looked up again after reopening, so their checked state comes from the
        // stored choice.
        assertTrue(((CustomIconCheckedButton) main.findViewById(R.id.font_sans_serif_btn)).isChecked());
        assertFalse(((CustomIconCheckedButton) main.findViewById(R.id.font_mono_sans_serif_btn)).isChecked());
    }
}
