/*
 * Checks that a campaign banner stays off the home carousel when the test server reports the
 * launching account as inside the home network. With a campaign configured and auto sign-in as the
 * home account, the carousel must hold exactly one page.
 */
package com.lanrofen.tv.campaign;

import static org.junit.Assert.assertEquals;

import com.lanrofen.core.model.Folder;
import com.lanrofen.host.AppHost;
import com.lanrofen.tv.MainActivity;
import com.lanrofen.tv.R;
import com.lanrofen.widget.image.CarouselAdapter;
import com.lanrofen.widget.image.CarouselView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CampaignIneligibleTest {

    @Test
    public void anAccountTheServerFindsIneligibleGetsNoBanner() throws Exception {
        AppHost.server().setCampaign(CampaignBannerTest.bannerName());
        AppHost.server().setInHome(true); // the auto-auth account "home" is not eligible
        // The launch activity starts MainActivity itself, so its next started intent is taken and
        // used to build and set up MainActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                Shadows.shadowOf(AppHost.launch()).getNextStartedActivity()).setup().get();
        AppHost.idle();
        List<Folder> pages = ((CarouselAdapter) ((CarouselView) main.findViewById(R.id.ml_carousel)).getAdapter()).getContent();
        // A single page means no campaign page was added ahead of the regular content.
        assertEquals(1, pages.size());
        assertEquals("Harbor Lights", pages.get(0).getName());
    }
}
