/*
 * Map from each channel to its delivery list, iterating in channel insertion order.
 */
package com.lanrofen.core.model;

import java.util.LinkedHashMap;
import java.util.List;

public class GuideLineup extends LinkedHashMap<Channel, List<Delivery>> {

}
