/*
 * Fills the view fields of a SportZoneGameViewHolder from its item view, and clears them again.
 * ButterKnife.inject, called in that holder's constructor, reaches inject here: it looks up each
 * id inside source, converts the view to the field's type and assigns it. reset sets the same
 * fifteen fields back to null. Lookups run in field order, and the text passed with each one names
 * the field, so a failure points at it.
 */
package com.lanrofen.tv.sportzone.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.lanrofen.tv.R;
import com.lanrofen.widget.font.CustomFontTextView;
import com.lanrofen.widget.image.RemoteImageView;

@SuppressWarnings("unchecked")
public class SportZoneGameViewHolder$$ViewInjector<T extends SportZoneGameViewHolder> implements ButterKnife.Injector<T> {
  /**
   * Source is the view being searched. findRequiredView fails instead of returning null when an id
   * is missing, so a holder that finishes injection has every field set.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The game cell is kept as a plain View, so it needs no cast.
    view = (View) finder.findRequiredView(source, R.id.sportzone_game_cell, "field 'gameCell'");
    target.gameCell = view;
    view =
        (View) finder.findRequiredView(source, R.id.sportzone_game_cell_clock, "field 'gameClock'");
    // Each remaining field takes a second step, castView, which converts the found view to the
    // field's declared type.
    target.gameClock = (CustomFontTextView) finder.castView(view, R.id.sportzone_game_cell_clock,
        "field 'gameClock'");
    // The network and team logos are RemoteImageView, the type the holder's constructor needs in
    // order to call useNoStyleImage.
    view = (View) finder.findRequiredView(source, R.id.sportzone_game_cell_network,
        "field 'networkLogo'");
    target.networkLogo = (RemoteImageView) finder.castView(view, R.id.sportzone_game_cell_network,
        "field 'networkLogo'");
    view =
        (View) finder.findRequiredView(source, R.id.sportzone_away_team_logo, "field 'awayTeamLogo'");
    target.awayTeamLogo = (RemoteImageView) finder.castView(view, R.id.sportzone_away_team_logo,
        "field 'awayTeamLogo'");
    view =
        (View) finder.findRequiredView(source, R.id.sportzone_away_team_name, "field 'awayTeamName'");
    target.awayTeamName = (CustomFontTextView) finder.castView(view, R.id.sportzone_away_team_name,
        "field 'awayTeamName'");
    view =
        (View) finder.findRequiredView(source, R.id.sportzone_away_team_score, "field 'awayTeamScore'");
    target.awayTeamScore = (CustomFontTextView) finder.castView(view, R.id.sportzone_away_team_score,
        "field 'awayTeamScore'");
    view = (View) finder.findRequiredView(source, R.id.sportzone_away_team_spoiler,
        "field 'awayTeamSpoiler'");
    target.awayTeamSpoiler = (ImageView) finder.castView(view, R.id.sportzone_away_team_spoiler,
        "field 'awayTeamSpoiler'");
    view =
        (View) finder.findRequiredView(source, R.id.sportzone_home_team_logo, "field 'homeTeamLogo'");
    target.homeTeamLogo = (RemoteImageView) finder.castView(view, R.id.sportzone_home_team_logo,
        "field 'homeTeamLogo'");
    view =
        (View) finder.findRequiredView(source, R.id.sportzone_home_team_name, "field 'homeTeamName'");
    target.homeTeamName = (CustomFontTextView) finder.castView(view, R.id.sportzone_home_team_name,
        "field 'homeTeamName'");
    view =
        (View) finder.findRequiredView(source, R.id.sportzone_home_team_score, "field 'homeTeamScore'");
    target.homeTeamScore = (CustomFontTextView) finder.castView(view, R.id.sportzone_home_team_score,
        "field 'homeTeamScore'");
    view = (View) finder.findRequiredView(source, R.id.sportzone_home_team_spoiler,
        "field 'homeTeamSpoiler'");
    target.homeTeamSpoiler = (ImageView) finder.castView(view, R.id.sportzone_home_team_spoiler,
        "field 'homeTeamSpoiler'");
    view = (View) finder.findRequiredView(source, R.id.sportzone_game_cell_league, "field 'league'");
    target.league = (CustomFontTextView) finder.castView(view, R.id.sportzone_game_cell_league,
        "field 'league'");
    view =
        (View) finder.findRequiredView(source, R.id.sportzone_game_cell_footer_icon, "field 'footerIcon'");
    target.footerIcon = (CustomFontTextView) finder.castView(view, R.id.sportzone_game_cell_footer_icon,
        "field 'footerIcon'");
    view =
        (View) finder.findRequiredView(source, R.id.sportzone_game_cell_footer_text, "field 'footerText'");
    target.footerText = (CustomFontTextView) finder.castView(view, R.id.sportzone_game_cell_footer_text,
        "field 'footerText'");
    // The progress bar is the last lookup, so a failure at any earlier id stops injection before
    // this point.
    view =
        (View) finder.findRequiredView(source, R.id.sportzone_delivery_progress, "field 'progressBar'");
    target.progressBar = (ProgressBar) finder.castView(view, R.id.sportzone_delivery_progress,
        "field 'progressBar'");
  }

  /**
   * Drops every view reference taken in inject, one per field, so the holder no longer keeps the
   * views.
   */
  @Override public void reset(T target) {
    target.gameCell = null;
    target.gameClock = null;
    target.networkLogo = null;
    target.awayTeamLogo = null;
    target.awayTeamName = null;
    target.awayTeamScore = null;
    target.awayTeamSpoiler = null;
    target.homeTeamLogo = null;
    target.homeTeamName = null;
    target.homeTeamScore = null;
    target.homeTeamSpoiler = null;
    target.league = null;
    target.footerIcon = null;
    target.footerText = null;
    target.progressBar = null;
  }
}
