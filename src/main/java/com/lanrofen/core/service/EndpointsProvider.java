package com.lanrofen.core.service;

import com.lanrofen.core.model.Endpoint;

import java.util.Map;

/**
 * Client callback which returns the endpoints.json content
 * 
 */
public interface EndpointsProvider
{

   /**
    * Stores the local Endpoints object
    * 
    * @param endpoints A HashMap of Endpoint objects referenced by their ID
    */
   void setEndpoints(Map<String, Endpoint> endpoints);

   /**
    * Returns the locally cached Endpoints object
    * 
    * @return A HashMap of Endpoint objects referenced by their ID
    */
   Map<String, Endpoint> getEndpoints();
}
