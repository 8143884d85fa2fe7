/*
 * Checks the feedback prompt that the server's display rules drive. The test relaunches
 * MainActivity until the persisted launch count after feedback reaches 5. It expects no prompt
 * before then and a prompt at that launch. It then ticks do-not-show-again and expects no prompt
 * on the next launch. Dialogs are found through the activity's DialogFragments, and restart models
 * an app relaunch.
 */
package com.lanrofen.tv.feedback;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.view.View;

import com.lanrofen.host.AppHost;
import com.lanrofen.tv.MainActivity;
import com.lanrofen.tv.R;
import com.lanrofen.tv.cache.PersistentCache;
import com.lanrofen.tv.cache.SpectrumCache;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FeedbackPromptTest {

    @Test
    public void theServersRulesAskForFeedbackOnTheFifthLaunchAndDontShowAgainStopsIt() {
        MainActivity main = AppHost.signIn("demo", "password");
        String prompt = main.getString(R.string.feedback_enjoy_title);
        // The server's display rule asks on the fifth launch.
        PersistentCache cache = SpectrumCache.getInstance().getPersistentCache();
        // The count lives in the persistent cache and rises across relaunches, so the loop stops
        // at the first launch that reaches 5. Each earlier launch must show no prompt.
        while (cache.getLaunchCountAfterFeedback() < 5) {
            assertFalse(shown(main, prompt));
            main = restart(main);
        }
        // The failure message carries the count and the rules, to show which of the two disagreed.
        assertTrue("launch " + cache.getLaunchCountAfterFeedback() + ", rules " + cache.getFeedbackDisplayRules(), shown(main, prompt));

        // The checkbox is looked up only inside a shown dialog, so it is the one in the prompt's
        // dialog.
        find(main, main.getString(R.string.modal_checkbox_do_not_show_again)).performClick();
        main = restart(main);
        assertFalse(shown(main, prompt));
    }

    /** A dialog of the activity shows the text. */
    private static boolean shown(Activity activity, String text) {
        // find returns null when no showing dialog contains the text, which makes this false.
        return find(activity, text) != null;
    }

    /** The view of a shown dialog of the activity that reads the text, or null. */
    private static View find(Activity activity, String text) {
        // Searches only DialogFragments whose dialog exists and is showing. The first match in
        // fragment order wins.
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                ArrayList<View> found = new ArrayList<>();
                ((DialogFragment) fragment).getDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
                if (!found.isEmpty()) {
                    return found.get(0);
                }
            }
        }
        return null;
    }

    /** The app's next start: the previous screen is destroyed, a new MainActivity opens. */
    private static MainActivity restart(MainActivity previous) {
        // Destroying first keeps one live MainActivity at a time. The new one is built without an
        // intent and taken through setup.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(previous);
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.idle();
        return next;
    }
}
