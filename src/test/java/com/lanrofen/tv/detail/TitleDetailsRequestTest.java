/*
 * Checks that the display attributes string splits into two comma-separated parts even with a
 * German default locale. It also checks that TitleParser reads a CommonSense object containing a
 * nested object without losing its target age or the title name.
 */
package com.lanrofen.tv.detail;

import static org.junit.Assert.assertEquals;

import com.lanrofen.common.global.DeviceProperties;
import com.lanrofen.core.model.Title;
import com.lanrofen.core.parser.TitleParser;
import com.lanrofen.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TitleDetailsRequestTest {

    @Test
    public void theDisplayAttributesSentKeepTwoPartsInAnyLocaleAndACommonSenseObjectMayNestObjects() {
        AppHost.signIn("demo", "password");
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            // A German default locale formats decimals with a comma, so any locale-formatted
            // number in the string would raise the part count above two.
            assertEquals(2, DeviceProperties.getInstance().getDisplayAttributes().toString().split(",").length);
        } finally {
            // Restored in finally so the German locale does not leak into later tests in the same
            // JVM.
            Locale.setDefault(locale);
        }

        Title title = TitleParser.parseTitle("{\"CommonSense\":{\"parents_need_to_know\":\"Peril\","
                + "\"review\":{\"stars\":4},\"target_age\":10},\"Name\":\"The Long Orbit\"}");
        assertEquals(10, title.getCommonSense().getTargetAge());
        assertEquals("The Long Orbit", title.getName());
    }
}
