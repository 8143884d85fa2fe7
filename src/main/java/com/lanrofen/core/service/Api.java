package com.lanrofen.core.service;

/**
 * Simple interface to convey the set of API requests that sub classes are expected to implement and make available
 * to clients.
 */
public interface Api
{
    /**
     * Every implementation must expose the endpoints lookup; its result type is nested in
     * EndpointsRequest.
     */
    EndpointsRequest.EndpointsResult getEndpoints();
}
