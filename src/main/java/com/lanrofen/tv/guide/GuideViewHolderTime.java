/*
 * Binds one time column header: it formats the column's start time and fills a progress bar by how
 * far the current moment is through that time slot.
 */
package com.lanrofen.tv.guide;

import android.view.View;
import android.widget.ProgressBar;

import com.lanrofen.core.util.DateUtils;
import com.lanrofen.tv.R;
import com.lanrofen.tv.util.FormatTime;
import com.lanrofen.widget.font.CustomFontTextView;

import java.util.Date;

public class GuideViewHolderTime extends GuideViewHolder {
    public static final int LAYOUT_ID = R.layout.guide_time_title;

    private final CustomFontTextView mTime;
    private final ProgressBar mProgressBar;

    public GuideViewHolderTime(View itemView) {
        super(itemView, ViewType.TIME_VIEW);

        mTime = (CustomFontTextView) itemView.findViewById(R.id.time_text);
        mProgressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar_time);
    }

    public void setTime(GridModelTime time) {
        mTime.setText(FormatTime.format(new Date(time.getTime()), true));
        // The fraction is scaled by the bar's max, so with a max of 100 a value of 0.5 gives
        // progress 50. The current time is read only at bind time, so the bar changes only when
        // the header is bound again.
        float percentThrough = DateUtils.getPercentageThrough30MinFloor(time.getTime(), System.currentTimeMillis());
        mProgressBar.setProgress((int)(mProgressBar.getMax() * percentThrough));
    }
}
