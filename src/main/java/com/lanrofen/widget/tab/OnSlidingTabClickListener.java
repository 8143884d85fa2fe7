package com.lanrofen.widget.tab;

/**
 * Invoked when the tab clicked through user interaction.
 */
public interface OnSlidingTabClickListener {
    /**
     * The clicked tab is passed as a String value rather than a View.
     */
    void onTabClick(String title);
}
