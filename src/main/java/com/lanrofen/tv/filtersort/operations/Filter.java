/*
 * A boolean test over items of type T, plus the shared label for the unsubscribed setting.
 */
package com.lanrofen.tv.filtersort.operations;

public interface Filter<T> extends Operation {

	String INCLUDE_UNSUBSCRIBED_TITLES = "Include Unsubscribed Titles";

	boolean filter(T t);
}
