/*
 * A single public compile-time boolean constant, set to false.
 */
package com.lanrofen.drm;

public class EndpointDebug
{
   public static final boolean USE_ENG_PROD = false;
}
