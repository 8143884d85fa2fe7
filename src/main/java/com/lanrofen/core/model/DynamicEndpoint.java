/*
 * Plain mutable holder pairing an endpoint key and value with a link-enabled flag.
 */
package com.lanrofen.core.model;

public class DynamicEndpoint {
    public String endpointKey;
    public String endpointValue;
    public boolean linkEnabled;
}
