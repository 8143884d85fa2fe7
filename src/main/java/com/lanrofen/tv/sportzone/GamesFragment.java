package com.lanrofen.tv.sportzone;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrofen.core.model.SportsGame;
import com.lanrofen.tv.R;
import com.lanrofen.tv.event.SportZoneGamesFilterEvent;
import com.lanrofen.tv.sportzone.adapters.SportZoneGamesAdapter;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * One day tab of SportZone. While resumed it asks SportZoneFragment for its day's games with a
 * REQUEST event and shows every RESPONSE for its tab position.
 */
public class GamesFragment extends Fragment {

    private static final String ARG_TAB_POSITION = "tab_position";

    private int mTabPosition;
    private RecyclerView mGamesList;
    private View mEmptyView;

    /**
     * @param tabPosition 0 is yesterday, 1 today and 2 to 7 the following days
     */
    public static GamesFragment newInstance(int tabPosition) {
        GamesFragment fragment = new GamesFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_TAB_POSITION, tabPosition);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTabPosition = getArguments().getInt(ARG_TAB_POSITION);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_games, container, false);
        mGamesList = (RecyclerView) rootView.findViewById(R.id.games_list);
        mGamesList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mEmptyView = rootView.findViewById(R.id.games_empty);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        // Answered at once when the games are loaded; otherwise the response comes after the load.
        EventBus.getDefault().post(new SportZoneGamesFilterEvent(mTabPosition));
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    /**
     * Requests from the other day tabs and responses for other positions are ignored.
     */
    public void onEvent(SportZoneGamesFilterEvent event) {
        if (event.getAction() == SportZoneGamesFilterEvent.Action.RESPONSE
                && event.getTabPosition() == mTabPosition) {
            List<SportsGame> games = event.getGames();
            // The hide-scores preference is read on each response, so a changed filter shows.
            mGamesList.setAdapter(new SportZoneGamesAdapter(getActivity(), games,
                    new SportZonePrefs(getActivity()).getHideScores()));
            mEmptyView.setVisibility(games.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
