/*
 * Wires the views inside an EmptyShelf to its fields after its layout has been inflated, and
 * clears those fields again on reset. Each view is found by id and cast to the field's type, and
 * the quoted field name is used in the error message if that view cannot be found.
 */
package com.lanrofen.tv.mylibrary;

import android.view.View;

import butterknife.ButterKnife;

import com.lanrofen.tv.R;

public class EmptyShelf$$ViewInjector<T extends EmptyShelf> implements ButterKnife.Injector<T> {
	  /**
	   * Eight views are looked up with findRequiredView, which in ButterKnife throws when the id
	   * is not found under source, so the inflated layout must contain all of them. The right
	   * image alone goes through findOptionalView, so a layout without that id still injects. The
	   * order of the lookups does not matter, because each pair of calls writes only its own
	   * field.
	   */
	  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
	    View view;
	    view = finder.findRequiredView(source, R.id.my_library_empty_shelf_title, "field 'mTitle'");
	    target.mTitle = finder.castView(view, R.id.my_library_empty_shelf_title, "field 'mTitle'");
	    view = finder.findRequiredView(source, R.id.my_library_empty_shelf_movies_button, "field 'mMovies'");
	    target.mMovies = finder.castView(view, R.id.my_library_empty_shelf_movies_button, "field 'mMovies'");
	    view = finder.findRequiredView(source, R.id.my_library_empty_shelf_favorites_button, "field 'mFavorites'");
	    target.mFavorites = finder.castView(view, R.id.my_library_empty_shelf_favorites_button, "field 'mFavorites'");
	    view = finder.findRequiredView(source, R.id.my_library_empty_shelf_tv_shows_button, "field 'mTvShows'");
	    target.mTvShows = finder.castView(view, R.id.my_library_empty_shelf_tv_shows_button, "field 'mTvShows'");
	    view = finder.findRequiredView(source, R.id.my_library_empty_shelf_first_message, "field 'mFirstMessage'");
	    target.mFirstMessage = finder.castView(view, R.id.my_library_empty_shelf_first_message, "field 'mFirstMessage'");
	    view = finder.findRequiredView(source, R.id.my_library_empty_shelf_second_message, "field 'mSecondMessage'");
	    target.mSecondMessage = finder.castView(view, R.id.my_library_empty_shelf_second_message, "field 'mSecondMessage'");
	    view = finder.findRequiredView(source, R.id.my_library_empty_shelf_left_image, "field 'mLeftImage'");
	    target.mLeftImage = finder.castView(view, R.id.my_library_empty_shelf_left_image, "field 'mLeftImage'");
	    view = finder.findRequiredView(source, R.id.my_library_empty_shelf_sign_in_button, "field 'mSignIn'");
	    target.mSignIn = finder.castView(view, R.id.my_library_empty_shelf_sign_in_button, "field 'mSignIn'");
	    // Passing null as the description marks this lookup as optional. EmptyShelf.setRightImage
	    // checks mRightImage for null before it uses the field.
	    view = finder.findOptionalView(source, R.id.my_library_empty_shelf_right_image, null);
	    target.mRightImage = finder.castView(view, R.id.my_library_empty_shelf_right_image, "field 'mRightImage'");
	  }

	  /**
	   * Clears exactly the nine fields that inject sets, so the target no longer holds any
	   * references to the views.
	   */
	  @Override public void reset(T target) {
	    target.mTitle = null;
	    target.mMovies = null;
	    target.mFavorites = null;
	    target.mTvShows = null;
	    target.mFirstMessage = null;
	    target.mSecondMessage = null;
	    target.mLeftImage = null;
	    target.mSignIn = null;
	    target.mRightImage = null;
	  }
	}
