package com.lanrofen.core.service;

import com.lanrofen.core.model.Endpoint;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class UrlBuilder
{
    private Map<String, Endpoint> mEndpoints;
    private String mBaseUrl;

    public void setEndpoints(Map<String, Endpoint> endpoints) {
        mEndpoints = endpoints;
    }

    public Map<String, Endpoint> getEndpoints() {
        return mEndpoints;
    }

    public void setBaseUrl(String baseUrl)
    {
        mBaseUrl = baseUrl;
    }

    public String getBaseUrl()
    {
        return mBaseUrl;
    }

    /**
     * Creates a new UrlBuilder
     *
     * @param baseUrl Base Url
     */
    public UrlBuilder(String baseUrl)
    {
        mBaseUrl = baseUrl;
        mEndpoints = new HashMap<>();
    }

    /**
     * Gets the URL from the list of endpoints.  Will return the value for the endpoint.
     *
     * @param endpointName Name of the endpoint to build the url from.
     *
     * @return The endpoints url.
     */
    public String buildUri(String endpointName)
    {
        // An empty modifier returns the endpoint value as is.
        return buildUri(endpointName, "");
    }

    /**
     * Gets the URL from the list of endpoints.  Will return the value for the endpoint followed by any
     * modifier that might be passed into the method.
     *
     * @param endpointName Name of the endpoint to build the url from.
     * @param modifier Modifier to attach to the endpoint value.
     *
     * @return The endpoint url with the modifier appended.
     */
    public String buildUri(String endpointName, String modifier)
    {
        // An unknown endpointName makes get return null and this line throw NullPointerException.
        // A value "/v1/titles" with modifier "?id=5" gives "/v1/titles?id=5"; a null modifier
        // appends the text "null".
        String uri = mEndpoints.get(endpointName).getValue();
        return uri + modifier;
    }
}
