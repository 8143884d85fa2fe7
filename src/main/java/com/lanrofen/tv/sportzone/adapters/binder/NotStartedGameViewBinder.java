/*
 * Overlays the look of a game that is neither complete nor in progress. Its clock shows the best
 * delivery's start time, and its scores and spoilers are hidden. A TV icon appears in the footer
 * only when the game cannot be streamed now. A click opens the game's detail page through the
 * event bus and records an analytics event.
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

class NotStartedGameViewBinder {

    private NotStartedGameViewBinder() {
        throw new UnsupportedOperationException("Cannot instantiate NotStartedGameViewBinder");
    }

    public static void bind(Context context, SportZoneGameViewHolder holder, final SportsGame game, boolean isStreamable) {

        // Style cell
        holder.gameCell.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_blue3));

        // Bind game clock (start time)
        DateFormat formatter = new SimpleDateFormat("hh:mm a", Locale.US);
        // The fixed US-locale pattern gives a 12-hour time such as 07:30 PM, regardless of the
        // device locale.
        holder.gameClock.setText(formatter.format(game.getBestDelivery().getStartDate().getTime()));

        // Hide scores
        holder.awayTeamScore.setVisibility(View.GONE);
        holder.homeTeamScore.setVisibility(View.GONE);

        holder.footerText.setVisibility(View.GONE);
        // Streamable games show no footer at all, since the footer text is already hidden just
        // above.
        if (isStreamable) {
            holder.footerIcon.setVisibility(View.GONE);
        }
        else
        {
            // Bind footer
            holder.footerIcon.setVisibility(View.VISIBLE);
            holder.footerIcon.setText(R.string.icon_ic_tv);
            holder.footerIcon.setTextColor(ContextCompat.getColor(context, R.color.light_blue2));
        }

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
        // These run last and also hide the spoiler bars. They override the base binder, which
        // shows spoilers whenever scores were asked to be hidden, so a game not yet started never
        // shows either.
        holder.awayTeamScore.setVisibility(View.GONE);
        holder.awayTeamSpoiler.setVisibility(View.GONE);
        holder.homeTeamScore.setVisibility(View.GONE);
        holder.homeTeamSpoiler.setVisibility(View.GONE);


    }
}
