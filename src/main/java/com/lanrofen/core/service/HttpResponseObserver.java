package com.lanrofen.core.service;

import retrofit2.Response;

/**
 * The HttpResponseObserver interface defines the contract to receive notifications when requests
 * are completed.  Interested listeners can register via {@link HttpResponseObservers#register
 * (HttpResponseObserver)}. An instance shall be created for each observed request according to
 * the {@link #create()} method.
 *
 */
public interface HttpResponseObserver
{
    /**
     * Return a new instance of a HttpResponseObserver. Called to create new instances so
     * multiple update() methods can be invoked at the same time.
     *
     * @return a new instance of the HttpResponseObserver.
     */
    HttpResponseObserver create();

    /**
     * Invoked when a request call ends successfully or with an error.
     *
     * @param request The initiating request
     * @param response The response from the request
     * @param result The result of the parse operation
     */
    public void update(BaseRequest request, Response<?> response, BaseResult result);
}
