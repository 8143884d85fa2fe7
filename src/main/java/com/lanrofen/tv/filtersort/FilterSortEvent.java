package com.lanrofen.tv.filtersort;

/**
 * A Sort and Filter Event that is fired when the user performs
 * an action on the Sort and Filter UI.
 *
 */
public class FilterSortEvent {

    /**
     * The types of a user actions that are available to the Sort and Filter UI.
     */
    public enum Type {
        /**
         * APPLY stores the popup's selection. CLEAR removes visible filters and resets the sort.
         */
        APPLY, CLEAR
    }

    private Type mType;

    /**
     * Constructor.
     *
     * @param type The type of the event.
     */
    public FilterSortEvent(Type type) {
        mType = type;
    }

    public Type getType() {
        return mType;
    }

}
