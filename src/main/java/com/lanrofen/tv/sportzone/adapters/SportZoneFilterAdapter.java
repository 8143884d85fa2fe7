/*
 * Drives the sport zone filter list: nine fixed rows, two switches followed by seven single-choice
 * sport rows, each identified by its text string resource id. The constructor loads the saved
 * choices from SportZonePrefs into fields. Clicks change only those fields, and nothing is written
 * back until apply() or clear() is called. Every bound row carries its text id as a view tag,
 * which onClick reads to decide which field to change.
 */
package com.lanrofen.tv.sportzone.adapters;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.IntDef;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrofen.tv.R;
import com.lanrofen.tv.sportzone.SportZonePrefs;
import com.lanrofen.widget.font.CustomFontTextView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SportZoneFilterAdapter extends RecyclerView.Adapter<SportZoneFilterViewHolder> implements View.OnClickListener {

    private static final String LOG_TAG = "SportZoneFilterAdapter";

    public static final int TOGGLE = 0;
    public static final int RADIO_BUTTON = 1;
    private static final boolean DEFAULT_HIDE_SCORES = false;
    private static final boolean DEFAULT_SHOW_UNSUBSCRIBED = false;

    @StringRes
    private static final int DEFAULT_SPORT = R.string.sports_option_sport_all;

    @IntDef({TOGGLE, RADIO_BUTTON})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Option {
    }

    private Context mContext;
    /**
     * Row order fixes adapter positions and view types. Each row's text id is also its key in the
     * position map, in view tags and in mSelectedSport.
     */
    private Row[] mRows =
            {
                    new Row(R.string.sports_option_hide_scores, R.string.sports_option_hide_scores, TOGGLE),
                    new Row(R.string.sports_option_show_unsubscribed, R.string.sports_option_show_unsubscribed, TOGGLE),
                    new Row(R.string.sports_option_sport_all, R.string.sports_option_sport_all, RADIO_BUTTON),
                    new Row(R.string.sports_option_sport_nfl, R.string.sports_option_description_sport_nfl, RADIO_BUTTON),
                    new Row(R.string.sports_option_sport_ncaaf, R.string.sports_option_description_sport_ncaaf, RADIO_BUTTON),
                    new Row(R.string.sports_option_sport_nba, R.string.sports_option_description_sport_nba, RADIO_BUTTON),
                    new Row(R.string.sports_option_sport_ncaab, R.string.sports_option_description_sport_ncaab, RADIO_BUTTON),
                    new Row(R.string.sports_option_sport_mlb, R.string.sports_option_description_sport_mlb, RADIO_BUTTON),
                    new Row(R.string.sports_option_sport_nhl, R.string.sports_option_description_sport_nhl, RADIO_BUTTON)
            };

    private SportZonePrefs mPrefs;
    private LayoutInflater mLayoutInflater;
    private ViewGroup mParent;
    /**
     * Maps each sport text id to its row index. This relies on mRows being set first, which holds
     * because it is declared above. Example: the NFL row is at index 3 and maps to 3; the
     * all-sports row maps to 2.
     */
    private SparseIntArray mSportsPositions = new SparseIntArray() {{
        int i = 0;
        for (Row row : mRows) {
            switch (row.text) {
                case R.string.sports_option_sport_all:
                case R.string.sports_option_sport_mlb:
                case R.string.sports_option_sport_nba:
                case R.string.sports_option_sport_ncaab:
                case R.string.sports_option_sport_ncaaf:
                case R.string.sports_option_sport_nfl:
                case R.string.sports_option_sport_nhl:
                    put(row.text, i);
                    break;
            }
            i++;
        }
    }};

    private boolean mHideScores;
    @StringRes
    private int mSelectedSport;

    private boolean mShowUnsubscribed;


    /**
     * State starts from the saved prefs. The saved competition string is turned back into a text
     * id so rows can compare against it.
     */
    public SportZoneFilterAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mPrefs = new SportZonePrefs(context);
        mHideScores = mPrefs.getHideScores();
        mSelectedSport = findSelectedSport(mPrefs.getCompetitionFilter());
        mShowUnsubscribed = mPrefs.getShowUnsubscribed();
    }

    @Override
    public SportZoneFilterViewHolder onCreateViewHolder(ViewGroup viewGroup, @Option int viewType) {
        View view;
        switch (viewType) {
            case TOGGLE:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.modal_toggle_item, viewGroup, false);
                break;
            case RADIO_BUTTON:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.modal_sort_item, viewGroup, false);
                break;
            default:
                throw new IllegalArgumentException("unknown view type");
        }
        return new SportZoneFilterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SportZoneFilterViewHolder holder, int position) {

        int textId = mRows[position].text;
        int contentDescriptionId = mRows[position].contentDescription;
        holder.childTextView.setText(textId);
        holder.childTextView.setContentDescription(mContext.getResources().getText(contentDescriptionId));

        // The whole row is clickable, and the tag on the title is how onClick identifies the row,
        // so it is set on every bind.
        holder.root.setOnClickListener(this);
        holder.childTextView.setTag(textId);

        // Sport rows show a checked or unchecked indicator. The two switch rows instead get their
        // own click listener, tag and checked state from the current fields.
        if (isSport(textId)) {
            enforceSingleSelectSport(mRows[position].text, holder);

        } else if (textId == R.string.sports_option_hide_scores) {
            holder.toggleButton.setChecked(mHideScores);
            holder.toggleButton.setOnClickListener(this);
            holder.toggleButton.setTag(textId);
            holder.toggleButton.setContentDescription(mContext.getResources().getText(contentDescriptionId));

        } else if (textId == R.string.sports_option_show_unsubscribed) {
            holder.toggleButton.setChecked(mShowUnsubscribed);
            holder.toggleButton.setOnClickListener(this);
            holder.toggleButton.setTag(textId);
            holder.toggleButton.setContentDescription(mContext.getResources().getText(contentDescriptionId));
        }
    }

    private boolean isSport(@StringRes int item) {
        // SparseIntArray.get returns 0 for a missing key, so this test depends on no sport row
        // being at index 0. A sport placed first would be treated as not a sport.
        return mSportsPositions.get(item) != 0;
    }

    private void enforceSingleSelectSport(@StringRes int selectedSport, SportZoneFilterViewHolder holder) {

        // Only the row whose id equals mSelectedSport shows the checked view. Since every visible
        // row is rebound after a row click, one sport appears selected.
        boolean checkItem = selectedSport == mSelectedSport;
        holder.checked.setVisibility(checkItem ? View.VISIBLE : View.GONE);
        holder.checked.setSelected(checkItem);
        holder.unchecked.setVisibility(checkItem ? View.GONE : View.VISIBLE);

    }

    @Override
    public int getItemCount() {
        return mRows.length;
    }

    @Override
    @Option
    public int getItemViewType(int position) {
        return mRows[position].option;
    }

    private boolean isSwitchChecked(View view, @IdRes int toggleId) {
        SwitchCompat toggle = (SwitchCompat) view.findViewById(toggleId);
        return toggle.isChecked();
    }

    /**
     * Flips the switch with the given id inside the row and returns the new state, so the caller
     * can store it.
     */
    private boolean toggleSwitch(View view, @IdRes int toggleId) {
        SwitchCompat toggle = (SwitchCompat) view.findViewById(toggleId);
        boolean toggled = !toggle.isChecked();
        toggle.setChecked(toggled);
        return toggled;
    }

    @Override
    public void onClick(View v) {
        // A direct tap on a switch arrives after the switch has already changed itself, so its
        // checked state is copied as it is.
        if (v instanceof SwitchCompat) {
            int item = (int) v.getTag();
            if (item == R.string.sports_option_hide_scores) {
                mHideScores = ((SwitchCompat) v).isChecked();
            } else if (item == R.string.sports_option_show_unsubscribed) {
                mShowUnsubscribed = ((SwitchCompat) v).isChecked();
            }
        } else {
            // Any other click comes from a row root, and its title tag gives the row id. Tapping a
            // sport selects it; tapping a switch row flips that row's switch.
            CustomFontTextView childTextView = (CustomFontTextView) v.findViewById(R.id.sort_title);
            int item = (int) childTextView.getTag();

            if (isSport(item)) {
                mSelectedSport = (int) childTextView.getTag();
            } else if (item == R.string.sports_option_hide_scores) {
                mHideScores = toggleSwitch(v, R.id.toggleButton);
            } else if (item == R.string.sports_option_show_unsubscribed) {
                mShowUnsubscribed = toggleSwitch(v, R.id.toggleButton);
            }

            // Rebinding all rows moves the check mark off the previously selected sport. The
            // direct switch path above needs no rebind because the switch already shows its state.
            notifyDataSetChanged();
        }
    }

    @StringRes
    private int findSelectedSport(String competitionFilter) {
        // Matches the saved string against each sport row's display text in the current locale. A
        // null or unmatched value, such as text saved under another language, falls back to the
        // all-sports row.
        for (Row row : mRows) {
            if (isSport(row.text) && mContext.getString(row.text).equals(competitionFilter)) {
                return row.text;
            }
        }
        return DEFAULT_SPORT;
    }

    /**
     * Resets the three fields to their defaults and saves them at once, without waiting for
     * apply().
     */
    public void clear() {
        mPrefs.saveHideScores(mHideScores = DEFAULT_HIDE_SCORES);
        mPrefs.saveShowUnsubscribed(mShowUnsubscribed = DEFAULT_SHOW_UNSUBSCRIBED);
        mPrefs.saveCompetitionFilter(mContext.getString(mSelectedSport = DEFAULT_SPORT));
    }

    public void apply() {
        mPrefs.saveHideScores(mHideScores);
        mPrefs.saveShowUnsubscribed(mShowUnsubscribed);
        // The sport is saved as its display text, the form that getCompetitionFilter returns and
        // findSelectedSport expects.
        mPrefs.saveCompetitionFilter(mContext.getString(mSelectedSport));
    }

    private class Row {
        @Option
        public int option;
        @StringRes
        public int contentDescription;
        @StringRes
        public int text;

        public Row(@StringRes int text, @StringRes int contentDescription, @Option int option) {
            this.text = text;
            this.option = option;
            this.contentDescription = contentDescription;
        }
    }
}
