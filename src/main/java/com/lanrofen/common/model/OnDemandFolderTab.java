/*
 * Names the four on-demand tabs and converts between a tab, its display text, a position and a
 * preference name. Each conversion compares display text, so toString, createFolderTab and the
 * static name list all depend on the same four strings.
 */
package com.lanrofen.common.model;

import com.lanrofen.common.services.GetUserPreferencesAsyncTask;

/**
 * Enum to define the tabs in OnDemand
 */
public enum OnDemandFolderTab {
	MOVIES("Movies"),
	TV("TV"),
	NETWORKS("Networks"),
	PREMIUMS("Premiums");

	/**
	 * Built from toString, so its order of Movies, TV, Networks, Premiums lines up with toIndex.
	 */
	public static String[] sDefaultTabNameList = {
			OnDemandFolderTab.MOVIES.toString(),
			OnDemandFolderTab.TV.toString(),
			OnDemandFolderTab.NETWORKS.toString(),
			OnDemandFolderTab.PREMIUMS.toString()
	};

	private final String mText;
	private OnDemandFolderTab(String text) {
		mText = text;
	}

	public String toString() {
		return mText;
	}
	/**
	 * Each constant's text matches exactly one branch, so the result equals the declaration order:
	 * MOVIES 0, TV 1, NETWORKS 2, PREMIUMS 3.
	 */
	public int toIndex() {
		return mText.equals(MOVIES.toString()) ? 0 :
				mText.equals(TV.toString()) ? 1 :
				mText.equals(NETWORKS.toString()) ? 2  :
				mText.equals(PREMIUMS.toString()) ? 3 : -1;

	}
	public GetUserPreferencesAsyncTask.PreferenceName toPreferenceName() {
		return mText.equals(MOVIES.toString()) ? GetUserPreferencesAsyncTask.PreferenceName.Movies :
				mText.equals(TV.toString()) ? GetUserPreferencesAsyncTask.PreferenceName.TV  :
				// Otherwise, we are in the 'Networks/Premiums' tab so we will use 'All' as the PrefName for preferences
				GetUserPreferencesAsyncTask.PreferenceName.All;
	}

	public boolean isNetworksOrPremium() {
		return mText.equals(OnDemandFolderTab.PREMIUMS.toString()) || mText.equals(OnDemandFolderTab.NETWORKS.toString());
	}

	/**
	 * Exact, case-sensitive match on the display text: "TV" gives TV, while "tv", an unknown name
	 * or null all give null, so callers must handle a null result.
	 */
	public static OnDemandFolderTab createFolderTab(String text) {
		OnDemandFolderTab onDemandNavigatorFolderTab = null;
		if(text != null) {
			if(text.equals(MOVIES.toString())) {
				onDemandNavigatorFolderTab = MOVIES;
			}
			else if(text.equals(TV.toString())) {
				onDemandNavigatorFolderTab = TV;
			}
			else if(text.equals(NETWORKS.toString())) {
				onDemandNavigatorFolderTab = NETWORKS;
			}
			else if(text.equals(PREMIUMS.toString())) {
				onDemandNavigatorFolderTab = PREMIUMS;
			}
		}
		return onDemandNavigatorFolderTab;
	}
}
