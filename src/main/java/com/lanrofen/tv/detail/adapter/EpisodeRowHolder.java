/*
 * Holds the views of one episode row. The constructor binds every annotated field through
 * ButterKnife, and an indicator-less layout is allowed. Callers must null-check indicator before
 * using it.
 */
package com.lanrofen.tv.detail.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.lanrofen.tv.R;
import com.lanrofen.widget.font.CustomFontTextView;

public class EpisodeRowHolder
{
    @InjectView(R.id.episode_number)
    CustomFontTextView number;
    @InjectView(R.id.episode_name)
    CustomFontTextView name;
    @InjectView(R.id.episode_length)
    CustomFontTextView episodeLength;
    @InjectView(R.id.episode_indicator)
    @Optional
    CustomFontTextView indicator;
    @InjectView(R.id.episode_play)
    TextView episodePlay;

    public EpisodeRowHolder(View view)
    {
        // Injection picks the injector by runtime class, so a subclass such as EpisodeDetailHolder
        // gets its own fields bound here too.
        ButterKnife.inject(this, view);
    }
}
