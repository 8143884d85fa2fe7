/*
 * Holds the views of one detailed episode row: the base row views plus buttons container, caption,
 * audio, quality, expiration, rating, advisory, content-flag, description and limitation views.
 * The constructor hands the row view to EpisodeRowHolder, whose ButterKnife.inject call picks the
 * injector by runtime class and so binds these fields as well. Fields stay package-private so the
 * injector in this package can assign them.
 */
package com.lanrofen.tv.detail.adapter;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.InjectView;

import com.lanrofen.tv.R;
import com.lanrofen.widget.font.CustomFontTextView;

public class EpisodeDetailHolder extends EpisodeRowHolder
{
    @InjectView(R.id.dynamic_buttons_container)
    LinearLayout buttonsContainer;
    @InjectView(R.id.episode_cc)
    CustomFontTextView closedCaptionText;
    @InjectView(R.id.episode_sap)
    CustomFontTextView sapText;
    @InjectView(R.id.episode_quality)
    CustomFontTextView videoQualityText;
    @InjectView(R.id.episode_expiration)
    CustomFontTextView expiresText;
    @InjectView(R.id.episode_tv_rating)
    CustomFontTextView tvRatings;
    @InjectView(R.id.episode_tv_advisory)
    CustomFontTextView tvAdvisory;
    @InjectView(R.id.episode_content_flags)
    CustomFontTextView contentFlagText;
    @InjectView(R.id.episode_description)
    CustomFontTextView description;
    @InjectView(R.id.episode_limitation_container)
    LinearLayout limitationContainer;
    @InjectView(R.id.episode_limitation_icon)
    CustomFontTextView limitationIcon;
    @InjectView(R.id.episode_limitation_description)
    CustomFontTextView limitationDescription;
    
    /**
     * All binding happens in the superclass constructor, so every field here is set once this
     * returns.
     */
    public EpisodeDetailHolder(View view)
    {
        super(view);
    }
}
