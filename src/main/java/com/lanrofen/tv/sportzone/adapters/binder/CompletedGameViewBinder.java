/*
 * Overlays the look of a finished game on a cell the base binder has already filled. It sets a
 * half-opaque background, puts the final label in the clock area, hides the footer and network
 * logo, and turns the higher score green. A click opens the game's detail page through the event
 * bus and records an analytics event.
 */
package com.lanrofen.tv.sportzone.adapters.binder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.lanrofen.core.model.SportsGame;
import com.lanrofen.core.model.Title;
import com.lanrofen.tv.R;
import com.lanrofen.tv.analytics.definitions.EventName;
import com.lanrofen.tv.analytics.definitions.Key;
import com.lanrofen.tv.analytics.definitions.Source;
import com.lanrofen.tv.analytics.event.AnalyticsEvent;
import com.lanrofen.tv.event.AssetDetailEvent;
import com.lanrofen.tv.sportzone.adapters.SportZoneGameViewHolder;

import de.greenrobot.event.EventBus;

class CompletedGameViewBinder {

    private CompletedGameViewBinder() {
        throw new UnsupportedOperationException("Cannot instantiate CompletedGameViewBinder");
    }

    public static void bind(Context context, SportZoneGameViewHolder holder, final SportsGame game) {

        // Style cell
        holder.gameCell.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_blue1_opaque50));

        // Style game clock area
        holder.gameClock.setText(R.string.sportzone_final);

        // Hide footer
        holder.footerText.setVisibility(View.GONE);
        holder.footerIcon.setVisibility(View.GONE);

        // Hide network logo
        holder.networkLogo.setVisibility(View.GONE);

        // Bind team scores
        if (game.getAwayTeamScore() > game.getHomeTeamScore()) {
            holder.awayTeamScore.setTextColor(ContextCompat.getColor(context, R.color.green1));
        } else if (game.getHomeTeamScore() > game.getAwayTeamScore()) {
            holder.homeTeamScore.setTextColor(ContextCompat.getColor(context, R.color.green1));
        }

        // The listener captures the final game. Each click builds a Title from that game's title
        // id, posts an AssetDetailEvent on the default EventBus, then posts a game-detail-click
        // analytics event for the same title.
        View.OnClickListener clickListener = new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                Title title = new Title(game.getTitleId());
                EventBus.getDefault().post(new AssetDetailEvent(title));
                AnalyticsEvent.newEvent(Source.SPORT_ZONE_PAGE_VIEW)
                              .withName(EventName.GAME_DETAIL_CLICK)
                              .withAssetDetails(title, Key.APP_ACTION_GAME_DETAIL.tag(), 0)
                              .post();
            }
        };

        holder.gameCell.setOnClickListener(clickListener);
    }
}
