/*
 * Carries no fields, so an instance conveys meaning only through its class.
 */
package com.lanrofen.tv.search.event;

public class SearchChangedEvent {
}
