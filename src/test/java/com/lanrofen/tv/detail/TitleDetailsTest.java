/*
 * Walks through a movie's detail page. After opening MOV1 it checks that the name, the rating and
 * an expiry in days are shown. It then visits each interactive section: the rating opens a dialog,
 * a cast poster opens a person page, a photo opens the image viewer, and a related poster opens
 * another title. Back presses between steps return to the movie page so the next section's views
 * exist again.
 */
package com.lanrofen.tv.detail;

import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.lanrofen.core.model.Title;
import com.lanrofen.host.AppHost;
import com.lanrofen.tv.MainActivity;
import com.lanrofen.tv.R;
import com.lanrofen.tv.detail.view.PersonAssetDetails;
import com.lanrofen.tv.event.AssetDetailEvent;
import com.lanrofen.tv.view.ImageViewerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class TitleDetailsTest {

    @Test
    public void aTitlesDetailsShowItsRatingCastPhotosAndRelatedTitles() {
        MainActivity main = AppHost.signIn("demo", "password");
        AppHost.clickInDialog("OK");
        Title title = new Title();
        title.setTitleId("MOV1");
        EventBus.getDefault().post(new AssetDetailEvent(title));
        AppHost.idle();
        String screen = AppHost.screen(main);
        assertTrue(screen, screen.contains("The Long Orbit") && screen.contains("[PG-13]"));
        // (?s) lets .* cross the line breaks in the screen text; any number of days is accepted.
        assertTrue(screen, screen.matches("(?s).*Expires in \\d+ days.*"));

        // While the rating dialog is open, the screen text is expected to include a "-- dialog --"
        // marker.
        withText(main, "PG-13").performClick();
        AppHost.idle();
        assertTrue(AppHost.screen(main), AppHost.screen(main).contains("-- dialog --"));
        AppHost.clickInDialog("OK");

        // The cast name sits next to its poster, so the name's parent is searched for the poster
        // image to click.
        View cast = main.findViewById(R.id.asset_details_cast);
        ((View) withText(cast, "Avery Stone").getParent()).findViewById(R.id.poster_image).performClick();
        AppHost.idle();
        assertTrue(shown(main) instanceof PersonAssetDetails);
        assertTrue(AppHost.screen(main).contains("Avery Stone"));
        // Goes back to the movie page, where the photos section is looked up next.
        main.onBackPressed();
        AppHost.idle();

        main.findViewById(R.id.asset_details_photos).findViewById(R.id.photo_image).performClick();
        AppHost.idle();
        assertTrue(shown(main) instanceof ImageViewerFragment);
        main.onBackPressed();
        AppHost.idle();

        ViewGroup related = (ViewGroup) main.findViewById(R.id.asset_details_more_like_this);
        related.findViewById(R.id.poster_image).performClick();
        AppHost.idle();
        screen = AppHost.screen(main);
        // The movie's name is gone while the related-titles heading still shows, so another
        // title's page has replaced it.
        assertTrue(screen, !screen.contains("The Long Orbit") && screen.contains("More Like This"));
    }

    /**
     * Fragment now in the main container, used to tell which page is showing.
     */
    private static Fragment shown(MainActivity main) {
        return main.getFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Takes either an activity, searched from its window's decor view, or a view.
     * findViewsWithText matches text containing the string, ignoring case, and the first match is
     * returned; an empty result throws IndexOutOfBoundsException.
     */
    private static View withText(Object root, String text) {
        View view = root instanceof MainActivity ? ((MainActivity) root).getWindow().getDecorView() : (View) root;
        ArrayList<View> found = new ArrayList<>();
        view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }
}
