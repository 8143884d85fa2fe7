/*
 * Empty class with no fields or methods, so it carries no event data.
 */
package com.lanrofen.tv.analytics.event;

public class HeartbeatEvent {
}
