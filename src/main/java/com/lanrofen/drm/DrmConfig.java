/*
 * Two public compile-time boolean constants, both set to false.
 */
package com.lanrofen.drm;

public class DrmConfig
{
   public static final boolean MOCK = false;

   public static final boolean CTVA = false;
}
