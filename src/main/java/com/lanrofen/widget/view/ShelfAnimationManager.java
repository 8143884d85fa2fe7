package com.lanrofen.widget.view;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * ShelfAnimationManager is designed to help control the start and stop of all of the animation rows
 */
public class ShelfAnimationManager {

	/**
	 * LinkedHashMap keeps insertion order, which fixes each row's start position; putting an
	 * existing resourceId again replaces its shelf but keeps its original slot.
	 */
	private Map<String, HorizontalShelf> mRows = new LinkedHashMap<>();

	/**
	 * Constructor
	 */
	public ShelfAnimationManager() {
	}

	/**
	 * Adds a row from which we want to start animating
	 * 
	 * @param resourceId The tile's resourceId for this shelf
	 * @param shelf Represents a row who we want to animate
	 */
	public void addAnimationRows(final String resourceId, final HorizontalShelf shelf) {
		mRows.put(resourceId, shelf);
	}

	/**
	 * Starts all of the rows currently added to this manager
	 */
	public void startAnimatingRows() {

		// Positions start at 1, so even the first row waits one NEXT_ROW_OFFSET before animating.
		int position = 1;
		for(final HorizontalShelf row : mRows.values()) {
			row.getShelfAnimationRow().show(position,row.getShelfTileType());
			position++;
		}
	}

	/**
	 * Stops the row animation based on the resourceID
	 *
	 * @param resourceId The tile's resourceId for this shelf
	 */
	public void stopAnimatingRow(final String resourceId) {

		// Unknown resourceIds are ignored.
		if(mRows.get(resourceId) != null){
			final ShelfAnimationRow row = mRows.get(resourceId).getShelfAnimationRow();
			row.hide();
		}
	}

}
