/*
 * A LinearLayout that inflates the empty-shelf layout into itself and binds its text, image and
 * button views with ButterKnife. It wires four buttons to navigation: movies, TV shows, a
 * favorites browse event and a sign-in dialog. Callers fill in the title, messages and images
 * through the setters. setButtons then picks which buttons are visible. init must run before any
 * setter, because the setters use the injected fields, and every constructor calls it.
 */
package com.lanrofen.tv.mylibrary;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.lanrofen.common.Log;
import com.lanrofen.core.util.TextUtils;
import com.lanrofen.tv.R;
import com.lanrofen.tv.authentication.LoginModal;
import com.lanrofen.tv.contentimage.MyLibraryEmptyShelf;
import com.lanrofen.tv.event.BrowseAllEvent;
import com.lanrofen.tv.ondemand.OnDemandSortAndFilterFragment;
import com.lanrofen.tv.util.NavigationUtil;
import com.lanrofen.widget.font.CustomFontButton;
import com.lanrofen.widget.font.CustomFontTextView;

import de.greenrobot.event.EventBus;

public class EmptyShelf extends LinearLayout
{
    private static final String LOG_TAG = EmptyShelf.class.getSimpleName();

    @InjectView(R.id.my_library_empty_shelf_title)
    protected CustomFontTextView mTitle;

    @InjectView(R.id.my_library_empty_shelf_movies_button)
    protected CustomFontButton mMovies;

    @InjectView(R.id.my_library_empty_shelf_favorites_button)
    protected CustomFontButton mFavorites;

    @InjectView(R.id.my_library_empty_shelf_tv_shows_button)
    protected CustomFontButton mTvShows;

    @InjectView(R.id.my_library_empty_shelf_first_message)
    protected CustomFontTextView mFirstMessage;

    @InjectView(R.id.my_library_empty_shelf_second_message)
    protected CustomFontTextView mSecondMessage;

    @InjectView(R.id.my_library_empty_shelf_left_image)
    protected ImageView mLeftImage;

    @InjectView(R.id.my_library_empty_shelf_sign_in_button)
    protected CustomFontButton mSignIn;

    /**
     * This view may be missing from the inflated layout; if so, the field stays null and
     * setRightImage does nothing.
     */
    @InjectView(R.id.my_library_empty_shelf_right_image)
    @Optional
    protected ImageView mRightImage;

    public EmptyShelf(Context context)
    {
        super(context);
        init(context);
    }

    public EmptyShelf(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public EmptyShelf(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EmptyShelf(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Inflating with this as the root attaches the layout's views as children of this view.
     * ButterKnife.inject must come after inflation, because it looks the ids up among those
     * children. The listeners capture the constructor's context, not the view's, so whatever that
     * context is at construction time is what the clicks use.
     */
    protected void init(final Context context) {
        inflate(context, R.layout.my_library_empty_shelf, this);
        ButterKnife.inject(this);

        mMovies.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                NavigationUtil.navigateTo(context, OnDemandSortAndFilterFragment.Type.MOVIES);
            }

        });
        
        mTvShows.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                NavigationUtil.navigateTo(context, OnDemandSortAndFilterFragment.Type.TV_SHOWS);
            }

        });

        mFavorites.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v) {
                // Clicking favorites does not navigate directly; it posts a BrowseAllEvent of type
                // FAVORITES to the default EventBus, so nothing happens unless some subscriber is
                // registered for that event.
                EventBus.getDefault().post(new BrowseAllEvent(
                        context.getString(R.string.ml_favorites), "null", BrowseAllEvent.Type.FAVORITES
                ));
            }
        });
        
        mSignIn.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v) {
                // The context given to the constructor must be an Activity. Otherwise this cast
                // throws ClassCastException when the sign-in button is clicked.
                Activity activity = (Activity)context;
                LoginModal modal = LoginModal.newInstance();
                modal.show(activity.getFragmentManager(), LoginModal.FRAGMENT_TAG);
            }
        });
    }

    /**
     * When the title is null or empty the view is hidden with GONE, so it takes up no space. Any
     * other value shows the view again, which matters if it was hidden by an earlier call.
     */
    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            mTitle.setVisibility(View.GONE);
        }
        else {
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(title);
        }
    }
    
    public void setFirstMessage(String firstMessage)
    {
        mFirstMessage.setText(firstMessage);
    }

    public void setSecondMessage(String secondMessage)
    {
        mSecondMessage.setText(secondMessage);
    }

    /**
     * Changes text color as well as String.
     */
    public void setSecondMessage(String secondMessage, int color)
    {
        mSecondMessage.setTextColor(color);
        setSecondMessage(secondMessage);
    }

    public void setLeftImage(Drawable leftImage)
    {
        mLeftImage.setImageDrawable(leftImage);
    }

    /**
     * The null check covers layouts that have no right-image view; in that case the drawable is
     * ignored.
     */
    public void setRightImage(Drawable rightImage)
    {
        if (mRightImage != null) {
            mRightImage.setImageDrawable(rightImage);
        }
    }

    /**
     * Determine which button combo to display to the user on the page
     * @param type enum describing which button combo to show
     */
    public void setButtons(MyLibraryEmptyShelf.Type type)
    {
        // Each case sets all four buttons, so the result never depends on earlier calls.
        // NO_BUTTONS hides every button. ONE_BUTTON shows only favorites. TWO_BUTTONS shows movies
        // and TV shows. AUTO_AUTH shows only sign-in. A null type throws NullPointerException at
        // the switch.
        switch (type)
        {
            case NO_BUTTONS:
                mMovies.setVisibility(View.GONE);
                mTvShows.setVisibility(View.GONE);
                mFavorites.setVisibility(View.GONE);
                mSignIn.setVisibility(View.GONE);
                break;
            case ONE_BUTTON:
                mMovies.setVisibility(View.GONE);
                mTvShows.setVisibility(View.GONE);
                mFavorites.setVisibility(View.VISIBLE);
                mSignIn.setVisibility(View.GONE);
                break;
            case TWO_BUTTONS:
                mMovies.setVisibility(View.VISIBLE);
                mTvShows.setVisibility(View.VISIBLE);
                mFavorites.setVisibility(View.GONE);
                mSignIn.setVisibility(View.GONE);
                break;
            case AUTO_AUTH:
                mMovies.setVisibility(View.GONE);
                mTvShows.setVisibility(View.GONE);
                mFavorites.setVisibility(View.GONE);
                mSignIn.setVisibility(View.VISIBLE);
                break;
            // Any other enum value leaves each button's visibility as it was and only logs an
            // error.
            default:
                Log.e(LOG_TAG, String.format(
                        "Unexpected button type:" +
                        " '%s' encountered, UI may not be consistent with expectations",
                        type));
                break;
        }
    }
}
