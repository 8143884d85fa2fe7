/*
 * Spinner adapter for feedback categories that uses the feedback_spinner_item layout for both the
 * closed spinner and its drop-down rows. Entry 0 acts as a hint: it is shown in a lighter color
 * when selected and squeezed to one pixel high in the drop-down so it can't be seen there. Both
 * view methods share init, which inflates a row only when there is no recycled view and keeps the
 * label in the view's tag.
 */
package com.lanrofen.tv.feedback;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import com.lanrofen.tv.R;
import com.lanrofen.widget.font.CustomFontTextView;

import java.util.List;

public class FeedbackCategoriesAdapter extends ArrayAdapter<String> {

    private Context mContext;
    private List<String> mCategories;

    public FeedbackCategoriesAdapter(Context context, List<String> categories) {
        super(context, R.layout.feedback_spinner_item, categories);
        mContext = context;
        mCategories = categories;
    }

    /**
     * Reuses convertView when given. Otherwise it inflates a new row and caches its label as the
     * tag, so later binds skip findViewById.
     */
    private View init(View view) {
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.feedback_spinner_item, null);
            CustomFontTextView label = (CustomFontTextView)view.findViewById(R.id.label);
            view.setTag(label);
        }
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = init(convertView);
        CustomFontTextView label = (CustomFontTextView) view.getTag();

        // The first entry is a hint and is collapsed in the drop-down list
        if (position == 0) {
            // Sets the height to 1 pixel rather than hiding the row, keeping positions aligned
            // with the list. The text is not updated here, so a recycled row may still hold an old
            // label while collapsed.
            label.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        } else {
            label.setText(mCategories.get(position));
            // Restores WRAP_CONTENT height because this view may be a recycled one that was
            // collapsed for position 0.
            label.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every style attribute is set again on each bind, because a recycled view may have been
        // styled for another position.
        View view = init(convertView);
        view.setPadding(0, 0, 0, 0);
        CustomFontTextView label = (CustomFontTextView) view.getTag();
        label.setText(mCategories.get(position));
        label.setTypeface(Typeface.DEFAULT);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mContext.getResources().getDimension(R.dimen.H3_text));
        // Position 0 (the hint) uses gray2 and real categories use gray0, so the selected value
        // looks different from the placeholder.
        label.setTextColor(ContextCompat.getColor(mContext,
                position == 0 ? R.color.gray2 : R.color.gray0));
        label.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.settings_feedback_background));
        return view;
    }
}
