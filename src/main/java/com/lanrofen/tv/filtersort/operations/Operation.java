/*
 * Common contract giving the string resource id used to display a filter or sort.
 */
package com.lanrofen.tv.filtersort.operations;

public interface Operation {
	int getDisplayValueId();
}
