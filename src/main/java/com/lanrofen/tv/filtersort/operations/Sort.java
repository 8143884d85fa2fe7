/*
 * Marks sort options over T; it adds nothing beyond the display resource id.
 */
package com.lanrofen.tv.filtersort.operations;

public interface Sort<T> extends Operation {

}
