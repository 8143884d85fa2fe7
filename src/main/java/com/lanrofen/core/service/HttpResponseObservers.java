package com.lanrofen.core.service;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit2.Response;

/**
 * The static registry for HttpResponseObservers. Observers are registered at application run time
 * and receive notifications when requests complete.
 *
 */
public class HttpResponseObservers
{
    /**
     * CopyOnWriteArrayList lets register run while updateAll iterates. Each notification round
     * works on a snapshot, so an observer added mid-round is first called on the next request.
     */
    private static final Collection<HttpResponseObserver> OBSERVERS = new CopyOnWriteArrayList<>();

    /**
     * Register a new observer with this Observable class.
     *
     * @param observer
     */
    public static void register(HttpResponseObserver observer)
    {
        // Duplicates are not rejected; an observer registered twice is notified twice.
        OBSERVERS.add(observer);
    }

    /**
     * Notifies each observer according to each {@link HttpResponseObserver#update(BaseRequest,
     * Response, BaseResult)}.
     *
     * @param request The initiating request
     * @param response The response from the request
     * @param result The result of the parse operation
     */
    public static void updateAll(BaseRequest request, Response<?> response, BaseResult result)
    {
        for (HttpResponseObserver obs : OBSERVERS)
        {
            // A fresh instance per notification, so concurrent requests never share observer
            // state.
            obs.create().update(request, response, result);
        }
    }
}
