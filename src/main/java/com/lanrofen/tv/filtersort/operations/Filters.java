package com.lanrofen.tv.filtersort.operations;

import com.lanrofen.core.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class Filters {

	/**
	 * Include t if it matches all the given boolean filters
	 */
	public static <T,F extends Enum<F> & Filter<T>> List<T> all(List<T> filterables, Collection<F> filters){
		List<T> filtered = new ArrayList<T>();
		for (T filterable : filterables) {
			if (all(filterable,filters)) {
				filtered.add(filterable);
			}
		}
		return filtered;
	}

	/**
	 * Include t if it matches any of the given boolean filters
	 */
	public static <T,F extends Enum<F> & Filter<T>> List<T> any(List<T> filterables, Collection<F> filters){
		// Returns the input list itself, not a copy, when either argument is empty.
		if (Utils.isEmpty(filterables) || Utils.isEmpty(filters)) {
			return filterables;
		}
		List<T> filtered = new ArrayList<T>();
		for (T filterable : filterables) {
			for (F filter : filters) {
				if (filter.filter(filterable)) {
					filtered.add(filterable);
					break;
				}
			}
		}
		return filtered;
	}

	/**
	 * @return the filters matched by at least one filterable, or all filters if there are no filterables
	 */
	public static <T,F extends Enum<F> & Filter<T>> List<F> eligible(Collection<T> filterables, List<F> filters){
		// With no filterables every filter counts as eligible, and the given list itself is
		// returned.
		if (Utils.isEmpty(filterables)) {
			return filters;
		}
		if (Utils.isEmpty(filters)) {
			return Collections.emptyList();
		}
		List<F> matchingFilters = new ArrayList<F>();
		for (F filter : filters) {
			for (T filterable : filterables) {
				if (filter.filter(filterable)) {
					matchingFilters.add(filter);
					break;
				}
			}
		}
		return matchingFilters;
	}
	
	/**
	 * Empty criteria match every filterable, so all() keeps each item.
	 */
	private static <T,F extends Enum<F> & Filter<T>> boolean all(T filterable, Collection<F> criteria) {
		for (F filter : criteria) {
			if (!filter.filter(filterable)) {
				return false;
			}
		}
		return true;
	}
}
