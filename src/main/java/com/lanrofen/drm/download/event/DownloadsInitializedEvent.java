/*
 * An empty type with no fields or behavior, so an instance conveys nothing beyond its class.
 */
package com.lanrofen.drm.download.event;

public class DownloadsInitializedEvent
{

   public DownloadsInitializedEvent()
   {
   }
}
