/*
 * Supplies one game cell per SportsGame in the given list and leaves the cell content to
 * SportZoneGameViewBinders.bind, with a hide-scores choice fixed when the adapter is built. A
 * boolean resource, read once in the constructor, decides whether the footer text is hidden in
 * every cell.
 */
package com.lanrofen.tv.sportzone.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrofen.core.model.SportsGame;
import com.lanrofen.tv.R;
import com.lanrofen.tv.sportzone.adapters.binder.SportZoneGameViewBinders;

import java.util.List;

public class SportZoneGamesAdapter extends RecyclerView.Adapter<SportZoneGameViewHolder> {

    private Context mContext;
    private List<SportsGame> mGames;
    private final boolean mHideScores;
    private boolean mHideExtraText;

    public SportZoneGamesAdapter(Context context, List<SportsGame> games, boolean hideScores) {
        mContext = context;
        mGames = games;
        mHideScores = hideScores;
        mHideExtraText = mContext.getResources().getBoolean(R.bool.hide_extra_sportzone_text);
    }

    @Override
    public SportZoneGameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.sportzone_game_cell, parent, false);

        return new SportZoneGameViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(SportZoneGameViewHolder holder, int position) {
        SportsGame game = mGames.get(position);
        SportZoneGameViewBinders.bind(mContext, holder, game, mHideScores);

        // Runs after bind, so a hidden footer overrides whatever visibility bind set.
        if (mHideExtraText) {
            holder.footerText.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return mGames == null ? 0 : mGames.size();
    }
}
