/*
 * Map from each channel to a single delivery, kept in channel insertion order.
 */
package com.lanrofen.core.model;

import java.util.LinkedHashMap;

public class PlayingNowLineup extends LinkedHashMap<Channel, Delivery> {

}
