/*
 * A dialog showing a title's name, MPAA rating and advisory text, each hidden when its value is
 * null. The values are set through the setters before the dialog is shown. They are written to the
 * saved-state bundle and read back in onCreateView, so a recreated fragment shows the same text.
 */
package com.lanrofen.tv.modals;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrofen.tv.R;
import com.lanrofen.tv.modals.core.Modal;
import com.lanrofen.widget.font.CustomFontTextView;

public class TVRatingsModal extends Modal {

    private String mTitleName;
    private String mMpaaRating;
    private String mAdvisory;

    /**
     * Bundle keys shared by onSaveInstanceState and onCreateView; they must stay identical in both
     * places.
     */
    private static final String KEY_TITLE_NAME = "tv_ratings_title_name";
    private static final String KEY_MPAA_RATING = "tv_ratings_mpaa_rating";
    private static final String KEY_ADVISORY = "tv_ratings_advisory";

    public static TVRatingsModal newInstance() {
        TVRatingsModal modal = new TVRatingsModal();
        modal.setStyle(STYLE_NO_TITLE, R.style.SpectrumModal);

        return modal;
    }

    public void setTitleName(String titleName) {
        this.mTitleName = titleName;
    }

    public void setMpaaRating(String mpaaRating) {
        this.mMpaaRating = mpaaRating;
    }

    public void setAdvisory(String advisory) {
        this.mAdvisory = advisory;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_TITLE_NAME, mTitleName);
        outState.putString(KEY_MPAA_RATING, mMpaaRating);
        outState.putString(KEY_ADVISORY, mAdvisory);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A recreated fragment is a new instance whose setters were never called, so its fields
        // come back only from this bundle. When a bundle is present, its values replace whatever
        // the setters stored.
        if (savedInstanceState != null) {
            mTitleName = savedInstanceState.getString(KEY_TITLE_NAME);
            mMpaaRating = savedInstanceState.getString(KEY_MPAA_RATING);
            mAdvisory = savedInstanceState.getString(KEY_ADVISORY);
        }
        View view = inflater.inflate(R.layout.tv_ratings_modal_layout, container);
        CustomFontTextView title = (CustomFontTextView)view.findViewById(R.id.rating_modal_asset_title);
        CustomFontTextView mpaa = (CustomFontTextView)view.findViewById(R.id.rating_modal_asset_mpaa);
        CustomFontTextView advisory = (CustomFontTextView)view.findViewById(R.id.rating_modal_asset_advisory);

        // GONE removes the view from layout so it takes no space; an empty but non-null string
        // still leaves the view visible.
        if (mTitleName != null){
            title.setVisibility(View.VISIBLE);
            title.setText(mTitleName);
        } else {
            title.setVisibility(View.GONE);
        }
        if(mMpaaRating != null){
            mpaa.setVisibility(View.VISIBLE);
            mpaa.setText(mMpaaRating);
        } else {
            mpaa.setVisibility(View.GONE);
        }
        if(mAdvisory != null) {
            advisory.setVisibility(View.VISIBLE);
            advisory.setText(mAdvisory);
        } else {
            advisory.setVisibility(View.GONE);
        }

        return view;
    }
}
