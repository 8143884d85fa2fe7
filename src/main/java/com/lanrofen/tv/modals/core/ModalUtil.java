/*
 * Shows the limited-programming modal from a MainActivity and posts a show analytics event for the
 * given source; the four-argument overload first checks login and cached state and delegates only
 * when the modal is due.
 */
package com.lanrofen.tv.modals.core;

import android.content.Context;

import com.lanrofen.common.event.ConnectivityChangeEvent;
import com.lanrofen.tv.MainActivity;
import com.lanrofen.tv.analytics.definitions.EventName;
import com.lanrofen.tv.analytics.definitions.Source;
import com.lanrofen.tv.analytics.event.AnalyticsEvent;
import com.lanrofen.tv.authentication.BaseLoginManager;
import com.lanrofen.tv.authentication.LoginManager;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.modals.LimitedProgrammingModal;

public class ModalUtil
{

    /**
     * The context must be a MainActivity, whose fragment manager hosts the dialog; any other
     * Context throws ClassCastException on the cast.
     */
    public static void createLimitedProgrammingModal(Context context, String createdFrom, Source source)
    {
        LimitedProgrammingModal modal = LimitedProgrammingModal.newInstance(context, createdFrom, source);
        modal.show(((MainActivity)context).getFragmentManager(), "modalTag");
        AnalyticsEvent.newEvent(source).withName(EventName.LIMITED_PROGRAMMING_MODAL_SHOW).post();
    }

    public static void createLimitedProgrammingModal(Context context, String createdFrom, Source source, boolean isAppStartUp)
    {
        BaseLoginManager loginManager = LoginManager.getInstance(context.getApplicationContext());

        // True only when the login manager reports being off network and the persistent cache flag
        // asks for the modal.
        boolean isOnLPSandShowLPModal = !loginManager.isOnNetwork() && SpectrumCache.getInstance().getPersistentCache().getShowLimitedProgramming();

        // only show at app start-up or when the last account change was coming into home
        boolean isInHome = loginManager.getLastAccountChange() == ConnectivityChangeEvent.AccountChange.IN_HOME;
        // For example, off network with the flag set, isAppStartUp false and a last account change
        // other than IN_HOME, nothing is shown.
        if (isOnLPSandShowLPModal && (isAppStartUp || isInHome))
        {
            createLimitedProgrammingModal(context, createdFrom, source);
        }
    }
}
