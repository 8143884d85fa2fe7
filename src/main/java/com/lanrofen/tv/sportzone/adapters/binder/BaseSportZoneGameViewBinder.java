/*
 * Fills the team, score, logo, league and network-logo views shared by every game cell, whatever
 * the game's status. When hideScore is true, spoiler bars replace the scores. Each colour,
 * visibility and font touched here is set on every call, so a reused holder drops the previous
 * game's state. Status-specific binders run after this one and overwrite parts of its result, so
 * it must be called first.
 */
package com.lanrofen.tv.sportzone.adapters.binder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.lanrofen.core.model.SportsGame;
import com.lanrofen.core.model.SportsTeam;
import com.lanrofen.core.util.Utils;
import com.lanrofen.tv.R;
import com.lanrofen.tv.sportzone.adapters.SportZoneGameViewHolder;

class BaseSportZoneGameViewBinder {

    private BaseSportZoneGameViewBinder() {
        throw new UnsupportedOperationException("Cannot instantiate BaseSportZoneGameViewBinder");
    }

    public static void bind(Context context, SportZoneGameViewHolder holder, SportsGame game, boolean hideScore) {

        // Bind network logo
        holder.networkLogo.setImageUrl(game.getBestDelivery().getChannel().getLogoUri());

        // Show spoiler bars instead of scores when requested
        hideScores(holder, hideScore);

        // Bind away team
        SportsTeam awayTeam = game.getAwayTeam();
        // A team with no logos gets an INVISIBLE logo view rather than GONE, so the view keeps its
        // space and the cell's layout does not shift.
        if(!Utils.isEmpty(awayTeam.getLogos())) {
            holder.awayTeamLogo.setVisibility(View.VISIBLE);
            holder.awayTeamLogo.setImageUrl(awayTeam.getLogos().get(0).getImageUri().toString());
        } else {
            holder.awayTeamLogo.setVisibility(View.INVISIBLE);
        }

        holder.awayTeamName.setText(awayTeam.getShortName());
        holder.awayTeamScore.setText(String.valueOf(game.getAwayTeamScore()));
        // Scores are reset to gray4 here because the completed-game binder later turns the winner
        // green. Without this reset, a reused cell would keep an old green score.
        holder.awayTeamScore.setTextColor(ContextCompat.getColor(context, R.color.gray4));

        // Bind home team
        SportsTeam homeTeam = game.getHomeTeam();

        if(!Utils.isEmpty(homeTeam.getLogos())) {
            holder.homeTeamLogo.setVisibility(View.VISIBLE);
            holder.homeTeamLogo.setImageUrl(homeTeam.getLogos().get(0).getImageUri().toString());
        } else {
            holder.homeTeamLogo.setVisibility(View.INVISIBLE);
        }
        holder.homeTeamName.setText(homeTeam.getShortName());
        holder.homeTeamScore.setText(String.valueOf(game.getHomeTeamScore()));
        holder.homeTeamScore.setTextColor(ContextCompat.getColor(context, R.color.gray4));

        // Bind league
        holder.league.setText(game.getCompetition());

        // Hide progress bar
        holder.progressBar.setVisibility(View.INVISIBLE);

        // Set font
        holder.awayTeamName.setFont("RutledgeRegular");
        holder.awayTeamScore.setFont("RutledgeRegular");
        holder.homeTeamName.setFont("RutledgeRegular");
        holder.homeTeamScore.setFont("RutledgeRegular");
    }

    /**
     * Sets the score and spoiler views as opposites. With hideScore true, scores are GONE and
     * spoilers VISIBLE; with false it is the reverse. Exactly one of the two shows for each team.
     */
    private static void hideScores(SportZoneGameViewHolder holder, boolean hideScore) {
        int visibility;
        if (hideScore){
            visibility = View.GONE;
        }
        else {
            visibility = View.VISIBLE;
        }
        holder.awayTeamScore.setVisibility(visibility);
        holder.homeTeamScore.setVisibility(visibility);

        if (hideScore)
        {
            visibility = View.VISIBLE;
        }
        else {
            visibility = View.GONE;
        }
        holder.awayTeamSpoiler.setVisibility(visibility);
        holder.homeTeamSpoiler.setVisibility(visibility);
    }
}
