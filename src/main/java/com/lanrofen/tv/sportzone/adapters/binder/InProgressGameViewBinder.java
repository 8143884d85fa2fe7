/*
 * Overlays the look of a live game. The footer, icon, progress bar drawable and team fonts depend
 * on whether the game can be streamed now on the current network, only on the network, or neither.
 * The progress bar shows where the current time falls between the game start and the best
 * delivery's end. A click starts playback when the game is streamable now and otherwise opens its
 * detail page, recording an analytics event either way.
 */
package com.lanrofen.tv.sportzone.adapters.binder;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.lanrofen.tv.event.VideoPlayEvent;
import com.lanrofen.tv.sportzone.adapters.SportZoneGameViewHolder;

import de.greenrobot.event.EventBus;

class InProgressGameViewBinder {

    private InProgressGameViewBinder() {
        throw new UnsupportedOperationException("Cannot instantiate InProgressGameViewBinder");
    }

    public static void bind(Context context, SportZoneGameViewHolder holder, final SportsGame game,
                            final boolean isStreamableNow,
                            boolean isStreamableOnNet) {

        // The colour is chosen in this order: streamable now, then streamable on network, then TV
        // only. For example, isStreamableNow false with isStreamableOnNet true gives
        // blue3_trans35.
        int footerColor = R.color.light_blue2;
        if(isStreamableNow) { footerColor = R.color.blue3; }
        else if(isStreamableOnNet) { footerColor = R.color.blue3_trans35; }

        // The variable first holds a colour resource id and is then replaced by the resolved
        // colour int used for both text and icon.
        footerColor = ContextCompat.getColor(context, footerColor);

        // Style cell
        holder.gameCell.setBackgroundColor(
                ContextCompat.getColor(context, R.color.dark_blue1));

        // Show footer
        holder.footerText.setVisibility(View.VISIBLE);
        // The footer text and icon follow isStreamableOnNet alone. A game streamable on the
        // network therefore shows the on_now text and play icon even when the current network
        // cannot stream it.
        holder.footerText.setText(isStreamableOnNet ? R.string.on_now : R.string.tv_only);
        holder.footerText.setTextColor(footerColor);

        // Show footer icon
        holder.footerIcon.setTextColor(footerColor);
        holder.footerIcon.setVisibility(View.VISIBLE);
        holder.footerIcon.setText(isStreamableOnNet ? R.string.icon_ic_play_f : R.string.icon_ic_tv);

        // Dynamically bind game clock
        holder.gameClock.setText(game.getGameClock());

        // Show progress bar
        holder.progressBar.setVisibility(View.VISIBLE);

        // Both times are epoch milliseconds. For example, start 0, end 10,800,000 and now
        // 3,600,000 give max 10,800,000 and progress 3,600,000, a bar one third full.
        long start = game.getStartDate();
        long end = game.getBestDelivery() == null ? 0 : game.getBestDelivery().getEndDate().getTime();
        int duration = (int) (end - start);
        int progress = (int) (System.currentTimeMillis() - start);

        holder.progressBar.setMax(duration);
        holder.progressBar.setProgress(progress);

        // Set the bar color
        int progressDrawableId = isStreamableNow ? R.drawable.sportzone_streamable_progress_bar
                                    : R.drawable.sportzone_tv_only_progress_bar;
        Drawable drawable = ContextCompat.getDrawable(context, progressDrawableId);
        holder.progressBar.setProgressDrawable(drawable);

        // Set font
        if(isStreamableNow) {
            holder.awayTeamName.setFont("RutledgeBold");
            holder.awayTeamScore.setFont("RutledgeBold");
            holder.homeTeamName.setFont("RutledgeBold");
            holder.homeTeamScore.setFont("RutledgeBold");
        }

        View.OnClickListener clickListener = new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // isStreamableNow is captured when the cell is bound, so a click acts on the
                // streamability computed at bind time, not at click time.
                if(isStreamableNow) {
                    EventBus.getDefault().post(
                            new VideoPlayEvent(game.getBestDelivery(), game.getTitleId()));
                }
                else {
                    EventBus.getDefault().post(new AssetDetailEvent(new Title(game.getTitleId())));
                }

                AnalyticsEvent.newEvent(Source.SPORT_ZONE_PAGE_VIEW)
                              .withName(EventName.GAME_DETAIL_CLICK)
                              .withAssetDetails(new Title(game.getTitleId()), Key.APP_ACTION_GAME_DETAIL.tag(), 0)
                              .post();
            }
        };

        holder.gameCell.setOnClickListener(clickListener);
    }
}
