package com.lanrofen.widget.view;

/**
 * Tile type shown by a shelf's loading animation
 */
public enum ShelfAnimationTileType {
	/**
	 * NETWORK makes ShelfAnimationRow resize its tiles; NORMAL keeps the layout sizes.
	 */
	NORMAL,
	NETWORK
}
