/*
 * Names the shared-preferences file that DownloadToGoLrmChecker opens for its timestamps.
 */
package com.lanrofen.drm;

public class DrmConstants
{
   public static final String PERSISTENT_PREFS_KEY = "PersistentDRMPreferences";
}
