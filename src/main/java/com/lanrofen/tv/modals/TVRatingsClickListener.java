/*
 * Click listener that opens a TVRatingsModal showing the title name, rating and advisories
 * captured at construction.
 */
package com.lanrofen.tv.modals;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class TVRatingsClickListener implements View.OnClickListener {

    private Context mContext;
    private String mTitleName;
    private String mTitleRating;
    private String mTitleAdvisories;

    public TVRatingsClickListener(Context context, String titleName, String titleRating, String titleAdvisories) {
        mContext = context;
        mTitleName = titleName;
        mTitleRating = titleRating;
        mTitleAdvisories = titleAdvisories;
    }

    @Override
    public void onClick(View v) {
        TVRatingsModal modal = TVRatingsModal.newInstance();
        modal.setTitleName(mTitleName);
        modal.setMpaaRating(mTitleRating);
        modal.setAdvisory(mTitleAdvisories);
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        modal.show(((Activity)mContext).getFragmentManager(), "modalTag");
    }
}
