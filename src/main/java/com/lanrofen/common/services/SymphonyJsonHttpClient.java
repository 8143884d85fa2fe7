/*
 * JSON variant of the client: adds an Accept header for JSON and raises the read timeout to 150
 * seconds after the base constructor has run its own setup.
 */
package com.lanrofen.common.services;

public class SymphonyJsonHttpClient extends SymphonyHttpClient {
    private final static String LOGGING_TAG = "SymphonyJsonHttpClient";

    public static final String HTTP_REQUEST_HEADER_ACCEPT_JSON = "Application/json";

    private final static int READ_TIMEOUT = 150000;

    SymphonyJsonHttpClient() {
        init();
        extraHeaders();
    }

    private void init() {
        addHeader(HTTP_REQUEST_HEADER_ACCEPT, HTTP_REQUEST_HEADER_ACCEPT_JSON);

        // set timeouts
        setReadTimeout(READ_TIMEOUT);
    }
}
