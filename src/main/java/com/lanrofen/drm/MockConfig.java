/*
 * A single public compile-time boolean constant, MOCK, set to false.
 */
package com.lanrofen.drm;

public class MockConfig
{
   public static final boolean MOCK = false;
}
