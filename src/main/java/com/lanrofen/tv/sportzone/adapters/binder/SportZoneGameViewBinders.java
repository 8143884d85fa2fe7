/*
 * Binds one game cell. The shared base binder always runs first, then exactly one status binder
 * chosen by comparing the game's status string. For games that are not complete, an entitlement
 * override of the footer runs last.
 */
package com.lanrofen.tv.sportzone.adapters.binder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.lanrofen.core.model.SportsGame;
import com.lanrofen.core.util.SportsGameUtil;
import com.lanrofen.tv.R;
import com.lanrofen.tv.authentication.BaseLoginManager;
import com.lanrofen.tv.sportzone.adapters.SportZoneGameViewHolder;

public class SportZoneGameViewBinders {

    private SportZoneGameViewBinders() {
        throw new UnsupportedOperationException("Cannot instantiante SportZoneGameViewBinders");
    }

    /**
     * Convenience method for binding ui elements as a final overlay.
     */
    public static void bind(Context context, SportZoneGameViewHolder holder, SportsGame game, boolean hideScores) {

        BaseSportZoneGameViewBinder.bind(context, holder, game, hideScores); // Base params
        // Status names are compared as strings. Any status other than complete or in progress
        // falls through to the not-started binder.
        if(SportsGame.Status.COMPLETE.getName().equals(game.getGameStatus())) {
            CompletedGameViewBinder.bind(context, holder, game);
        }
        else {
            // Can the game be streamed on the current network, and on network?
            boolean isOnNetwork = BaseLoginManager.getInstance(context).isOnNetwork();
            boolean isStreamableNow = SportsGameUtil.isGameStreamable(game, isOnNetwork);

            if(SportsGame.Status.IN_PROGRESS.getName().equals(game.getGameStatus())) {
                boolean isStreamableOnNet = SportsGameUtil.isGameStreamable(game, true);
                InProgressGameViewBinder.bind(context, holder, game, isStreamableNow, isStreamableOnNet);
            }
            else {
                NotStartedGameViewBinder.bind(context, holder, game, isStreamableNow);
            }
            // Handle unentitled games
            if(!game.isEntitled()) {
                holder.footerText.setVisibility(View.GONE);
                holder.footerIcon.setVisibility(View.VISIBLE);
                holder.footerIcon.setText(R.string.icon_ic_key_f);
                holder.footerIcon.setTextColor(ContextCompat.getColor(context, R.color.orange1));
            }
        }
    }

}
