/*
 * Connects ten views of the player layout to VideoPlayerViewController.onOverlayClick. inject
 * looks up each required view by id in the source and gives it a debouncing click listener that
 * forwards the clicked view to the target, which then branches on the view id. reset has nothing
 * to undo, since no fields of the target are assigned.
 */
package com.lanrofen.tv.player;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanrofen.tv.R;

/**
 * The type bound lets inject call onOverlayClick on any VideoPlayerViewController or subclass
 * without a cast.
 */
public class VideoPlayerViewController$$ViewInjector<T extends VideoPlayerViewController> implements ButterKnife.Injector<T>
{
    /**
     * Called through ButterKnife.inject(this, view) from the controller's constructor, so all ten
     * listeners exist as soon as the controller is built; the one local view variable is reused
     * for each lookup.
     */
    public void inject(final ButterKnife.Finder finder, final T target, Object source)
    {
        View view;
        // findRequiredView fails when the id is absent from the source, and the quoted text names
        // the bound method in that failure, so the layout must contain every one of these ids.
        view = finder.findRequiredView(source, R.id.video_player_container, "method 'onOverlayClick'");
        // DebouncingOnClickListener ignores further clicks until its re-enable step, posted to the
        // view, has run, so a quick double tap reaches onOverlayClick once.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            public
            void
            doClick(android.view.View view)
            {
                // Passing the view rather than a fixed id lets one controller method serve all ten
                // buttons by switching on view.getId().
                target.onOverlayClick(view);
            }
        });

        view = finder.findRequiredView(source, R.id.video_player_toggle, "method 'onOverlayClick'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            public
            void
            doClick(android.view.View view)
            {
                target.onOverlayClick(view);
            }
        });

        view = finder.findRequiredView(source, R.id.video_player_close, "method 'onOverlayClick'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            public
            void
            doClick(android.view.View view)
            {
                target.onOverlayClick(view);
            }
        });

        view = finder.findRequiredView(source, R.id.video_player_sendtv, "method 'onOverlayClick'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            public
            void
            doClick(android.view.View view)
            {
                target.onOverlayClick(view);
            }
        });

        view = finder.findRequiredView(source, R.id.video_player_sendtv_label, "method 'onOverlayClick'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            public
            void
            doClick(android.view.View view)
            {
                target.onOverlayClick(view);
            }
        });

        view = finder.findRequiredView(source, R.id.video_player_caption, "method 'onOverlayClick'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            public
            void
            doClick(android.view.View view)
            {
                target.onOverlayClick(view);
            }
        });

        view = finder.findRequiredView(source, R.id.video_player_view, "method 'onOverlayClick'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            public
            void
            doClick(android.view.View view)
            {
                target.onOverlayClick(view);
            }
        });

        view = finder.findRequiredView(source, R.id.mini_player_caption, "method 'onOverlayClick'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            public
            void
            doClick(android.view.View view)
            {
                target.onOverlayClick(view);
            }
        });

        view = finder.findRequiredView(source, R.id.video_player_sap, "method 'onOverlayClick'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            public
            void
            doClick(android.view.View view)
            {
                target.onOverlayClick(view);
            }
        });

        view = finder.findRequiredView(source, R.id.mini_player_sap, "method 'onOverlayClick'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            public
            void
            doClick(android.view.View view)
            {
                target.onOverlayClick(view);
            }
        });
    }

    /**
     * Empty because inject stores nothing on the target; the listeners stay attached to the views.
     */
    public void reset(T target)
    {

    }
}
