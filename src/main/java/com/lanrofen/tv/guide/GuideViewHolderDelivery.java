/*
 * Binds one program cell of the guide grid. The constructor looks up the cell's views and builds
 * three fixed text styles from resource colours. setGridModelDelivery then copies a
 * GridModelDelivery's title, subtitle and flags into those views. Each call sets every icon's
 * visibility, the detail row's visibility and one of the three styles (unentitled, streamable or
 * default). Because of that, a reused holder carries nothing over from its previous model.
 */
package com.lanrofen.tv.guide;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import com.lanrofen.core.util.TextUtils;
import com.lanrofen.tv.R;
import com.lanrofen.tv.util.UniversityUtil;
import com.lanrofen.widget.font.CustomFontTextView;

public class GuideViewHolderDelivery extends GuideViewHolder {
    public static final int LAYOUT_ID = R.layout.guide_delivery_item;
    private static final String LOG_TAG = GuideViewHolderDelivery.class.getSimpleName();

    private CustomFontTextView mTitle;
    private CustomFontTextView mSubtitle;
    private ImageView mReminderIcon;
    private CustomFontTextView mIsNewIcon;
    private ImageView mOnDemandIcon;
    private View mDeliveryDetailView;

    /**
     * The three styles are built once per holder, so binding only picks a reference instead of
     * reading colours from resources again.
     */
    private final TextStyle mUnentitleStyle;
    private final TextStyle mStreamableStyle;
    private final TextStyle mDefaultStyle;

    public GuideViewHolderDelivery(View itemView) {
        super(itemView, ViewType.DELIVERY_VIEW);
        mTitle = (CustomFontTextView) itemView.findViewById(R.id.guide_delivery_title_text);
        mSubtitle = (CustomFontTextView) itemView.findViewById(R.id.guide_delivery_detail_text);
        mReminderIcon = (ImageView) itemView.findViewById(R.id.guide_reminder_icon);
        mIsNewIcon = (CustomFontTextView) itemView.findViewById(R.id.guide_is_new);
        mOnDemandIcon = (ImageView) itemView.findViewById(R.id.guide_ondemand_icon);
        mDeliveryDetailView = itemView.findViewById(R.id.delivery_detail_row);

        Resources resources = itemView.getContext().getResources();
        // pre calculate the different types of text so we can easy swap them out
        int gray2Color = resources.getColor(R.color.gray2);
        int blue2Color = resources.getColor(R.color.blue2);
        int blackColor = resources.getColor(R.color.black);
        int gray1Color = resources.getColor(R.color.gray1);
        // The unentitled and streamable styles use one colour and one font for both lines, while
        // the default style puts a black bold title over a gray1 regular subtitle.
        mUnentitleStyle = new TextStyle(gray2Color, gray2Color, "RutledgeRegular");
        mStreamableStyle = new TextStyle(blue2Color, blue2Color, "RutledgeRegular");
        mDefaultStyle = new TextStyle(blackColor, gray1Color, "RutledgeBold", "RutledgeRegular");
    }

    public void setGridModelDelivery(GridModelDelivery deliveryModel) {
        mTitle.setText(deliveryModel.getTitle());
        mSubtitle.setText(deliveryModel.getSubtitle());
        toggleVisibility(mReminderIcon, deliveryModel.hasReminder());
        toggleVisibility(mIsNewIcon, deliveryModel.isNew());

        TextStyle ts;
        // When university login is in use, the on-demand icon is hidden whatever the model's
        // isOnDemand flag says.
        if(UniversityUtil.useUniversityLogin()) {
            toggleVisibility(mOnDemandIcon, false);
        }
        else {
            toggleVisibility(mOnDemandIcon, deliveryModel.isOnDemand());
        }

        // if there is no subtitle detail to show, then lets hide the row so the spacing is ok
        boolean hideDeliveryRow =
                (!deliveryModel.isEntitled() && !deliveryModel.isNew())
                        && TextUtils.isEmpty(deliveryModel.getSubtitle());
        // The row is hidden only when all three hold: not entitled, not new, and an empty
        // subtitle. For example, an entitled program with an empty subtitle still keeps its row.
        toggleVisibility(mDeliveryDetailView, !hideDeliveryRow);

        // Entitlement is checked first, so an unentitled program that is also streamable gets the
        // gray style, not the blue one.
        if (!deliveryModel.isEntitled()) {
            ts = mUnentitleStyle;
        }
        else if(deliveryModel.isStreamable()) {
            ts = mStreamableStyle;
        }
        else {
            ts = mDefaultStyle;
        }

        // set the text style based on what we determine it should be
        mTitle.setTextColor(ts.mColorTitle);
        mTitle.setFont(ts.mFont);

        mSubtitle.setTextColor(ts.mColorSubtitle);
        mSubtitle.setFont(ts.mSubFont);
    }

    /**
     * GONE rather than INVISIBLE, so hidden icons and the hidden detail row take no layout space.
     */
    private void toggleVisibility(View view, boolean visible){
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Pairs a title and subtitle colour with a title and subtitle font; the three-argument
     * constructor uses the same font for both lines.
     */
    private class TextStyle {
        private int mColorTitle;
        private int mColorSubtitle;

        private String mFont;
        private String mSubFont;

        private TextStyle(int colorTitle, int colorSubtitle, String font) {
            mColorTitle = colorTitle;
            mColorSubtitle = colorSubtitle;
            mFont = font;
            mSubFont = font;
        }

        private TextStyle(int colorTitle, int colorSubtitle, String fontTitle, String fontSubtitle) {
            mColorTitle = colorTitle;
            mColorSubtitle = colorSubtitle;
            mFont = fontTitle;
            mSubFont = fontSubtitle;
        }
    }
}
