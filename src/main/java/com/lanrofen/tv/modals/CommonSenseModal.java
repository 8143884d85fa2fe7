/*
 * Shows a dialog of a title's or series' CommonSense data: a name, a target age, a
 * parents-need-to-know text and six ratings drawn as rows of five colored bubbles. A caller
 * creates it with newInstance and calls setTitle or setSeries before it is shown, because
 * onCreateView reads mName and mCommonSense directly. onSaveInstanceState writes both fields to
 * the bundle and onCreate reads them back when the fragment is recreated. setRating recolors each
 * row's existing bubbles from its rating value.
 */
package com.lanrofen.tv.modals;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrofen.core.model.CommonSense;
import com.lanrofen.core.model.Series;
import com.lanrofen.core.model.Title;
import com.lanrofen.tv.R;
import com.lanrofen.tv.modals.core.Modal;
import com.lanrofen.widget.font.CustomFontTextView;

public class CommonSenseModal extends Modal {

    /**
     * Bundle keys for the two fields that must survive recreation.
     */
    private static final String KEY_COMMONE_SENSE = "keyCommonSense";
    private static final String KEY_NAME = "keyCommonSenseName";
    
    /**
     * Set by setTitle or setSeries, or restored in onCreate; onCreateView needs mCommonSense to be
     * non-null.
     */
    private String mName;
    private CommonSense mCommonSense;


    public static CommonSenseModal newInstance() {
        CommonSenseModal modal = new CommonSenseModal();
        // Dialog with no title area; the layout shows the name itself.
        modal.setStyle(Modal.STYLE_NO_TITLE, Modal.STYLE_NORMAL);
        return modal;
    }

    public void setTitle(Title title) {
        mName = title.getName();
        // Only the name and CommonSense object are kept, not the Title.
        mCommonSense = title.getCommonSense();
    }

    public void setSeries(Series series) {
        mName = series.getName();
        mCommonSense = series.getCommonSense();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // The saved name is used unless the key is missing or holds null, in which case a
            // value already set by setTitle or setSeries stays.
            mName = savedInstanceState.getString(KEY_NAME, mName);
            // The reverse priority from the name: a CommonSense already set in memory is kept, and
            // the bundle is read only when none is.
            mCommonSense = mCommonSense != null ? mCommonSense : (CommonSense) savedInstanceState.getSerializable(KEY_COMMONE_SENSE);
            // Reapplies the style from newInstance, which does not run when the framework
            // recreates the fragment.
            setStyle(Modal.STYLE_NO_TITLE, Modal.STYLE_NORMAL);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle){
        super.onSaveInstanceState(bundle);
        if (bundle != null) {
            bundle.putSerializable(KEY_COMMONE_SENSE, mCommonSense);
            bundle.putString(KEY_NAME, mName);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_sense_modal_layout, container);
        CustomFontTextView assetTitle = (CustomFontTextView) view.findViewById(R.id.common_sense_asset_title);
        CustomFontTextView ageValue = (CustomFontTextView) view.findViewById(R.id.common_sense_age_value);
        CustomFontTextView parentsNeedToKnow = (CustomFontTextView) view.findViewById(R.id.common_sense_parents_need_to_know);
        View positiveMessages = view.findViewById(R.id.common_sense_positive_messages_rating);
        View positiveRoleModels = view.findViewById(R.id.common_sense_positive_role_models_rating);
        View violence = view.findViewById(R.id.common_sense_violence_rating);
        View sex = view.findViewById(R.id.common_sense_sex_rating);
        View language = view.findViewById(R.id.common_sense_language_rating);
        View drinkingDrugsSmoking = view.findViewById(R.id.common_sense_drinking_drugs_smoking_rating);

        assetTitle.setText(mName);
        // Fills the target age into the common_sense_age format string; mCommonSense must be set
        // by this point.
        ageValue.setText(String.format(getActivity().getString(R.string.common_sense_age), mCommonSense.getTargetAge()));
        parentsNeedToKnow.setText(mCommonSense.getParentsNeedToKnow());
        // Each rating view is a layout containing the five bubbles rating_1 through rating_5 that
        // setRating looks up.
        setRating(positiveMessages, mCommonSense.getPositiveMessages());
        setRating(positiveRoleModels, mCommonSense.getPositiveRoleModels());
        setRating(violence, mCommonSense.getViolence());
        setRating(sex, mCommonSense.getSex());
        setRating(language, mCommonSense.getLanguage());
        setRating(drinkingDrugsSmoking, mCommonSense.getDrinkingDrugsSmoking());

        setCancelable(true);
        // Back and touches outside the dialog both close it.
        getDialog().setCanceledOnTouchOutside(true);

        return view;
    }

    /**
     * The five backgrounds (representing the five possible rating bubbles) are already in the
     * given layout, so they just need to be recolored - blue if the rating is active, or light
     * gray if not.
     *
     * @param layout The rating layout whose bubbles are recolored.
     * @param rating As this number (1-5) goes up, a corresponding amount of bubbles change to blue.
     */
    public void setRating(View layout, int rating) {
        // Changes bubble color to blue
        for (int i = 1; i <= rating; i++) {
            // Example: rating 3 turns bubbles 1 to 3 blue here and 4 and 5 gray in the second
            // loop; a rating of 0 or below skips this loop and grays all five, and values above 5
            // match no case after 5.
            switch (i) {
                case 1:
                    // mutate() gives this view its own drawable state, so recoloring one bubble
                    // does not recolor other views that share the same background resource.
                    GradientDrawable background1 =
                            (GradientDrawable) layout.findViewById(R.id.rating_1).getBackground().mutate();
                    background1.setColor(ContextCompat.getColor(getActivity(), R.color.blue2));
                    break;
                case 2:
                    GradientDrawable background2 =
                            (GradientDrawable) layout.findViewById(R.id.rating_2).getBackground().mutate();
                    background2.setColor(ContextCompat.getColor(getActivity(), R.color.blue2));
                    break;
                case 3:
                    GradientDrawable background3 =
                            (GradientDrawable) layout.findViewById(R.id.rating_3).getBackground().mutate();
                    background3.setColor(ContextCompat.getColor(getActivity(), R.color.blue2));
                    break;
                case 4:
                    GradientDrawable background4 =
                            (GradientDrawable) layout.findViewById(R.id.rating_4).getBackground().mutate();
                    background4.setColor(ContextCompat.getColor(getActivity(), R.color.blue2));
                    break;
                case 5:
                    GradientDrawable background5 =
                            (GradientDrawable) layout.findViewById(R.id.rating_5).getBackground().mutate();
                    background5.setColor(ContextCompat.getColor(getActivity(), R.color.blue2));
                    break;
            }
        }

        // Changes bubble color to light gray
        for (int i = rating + 1; i <= 5; i++) {
            // Starting right after the last blue bubble means that, for ratings 0 to 5, each of
            // the five bubbles is set on every call and none keeps a color from an earlier call.
            switch (i) {
                case 1:
                    GradientDrawable background1 =
                            (GradientDrawable) layout.findViewById(R.id.rating_1).getBackground().mutate();
                    background1.setColor(ContextCompat.getColor(getActivity(), R.color.gray25));
                    break;
                case 2:
                    GradientDrawable background2 =
                            (GradientDrawable) layout.findViewById(R.id.rating_2).getBackground().mutate();
                    background2.setColor(ContextCompat.getColor(getActivity(), R.color.gray25));
                    break;
                case 3:
                    GradientDrawable background3 =
                            (GradientDrawable) layout.findViewById(R.id.rating_3).getBackground().mutate();
                    background3.setColor(ContextCompat.getColor(getActivity(), R.color.gray25));
                    break;
                case 4:
                    GradientDrawable background4 =
                            (GradientDrawable) layout.findViewById(R.id.rating_4).getBackground().mutate();
                    background4.setColor(ContextCompat.getColor(getActivity(), R.color.gray25));
                    break;
                case 5:
                    GradientDrawable background5 =
                            (GradientDrawable) layout.findViewById(R.id.rating_5).getBackground().mutate();
                    background5.setColor(ContextCompat.getColor(getActivity(), R.color.gray25));
                    break;
            }
        }
    }

}
