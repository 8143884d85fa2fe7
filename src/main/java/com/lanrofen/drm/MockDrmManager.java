/*
 * A DrmManager that installs MockDrmVideoManager as its video manager. Its initialization reports
 * success at once with code 0, and its activation reports success directly once the manager is
 * initialized.
 */
package com.lanrofen.drm;

import android.content.Context;
import android.content.SharedPreferences;

public class MockDrmManager extends DrmManager
{
   @Deprecated
   protected MockDrmManager(Context context, SharedPreferences prefs)
   {
      super(prefs);
      setVideoManager(new MockDrmVideoManager(context));
   }

   protected MockDrmManager(Context context)
   {
      super(context);
      setVideoManager(new MockDrmVideoManager(context));
   }

   @Override
   public void initializeCisco(Context appContext)
   {
      checkAndFireInitListener(true, 0);
   }

   @Override
   public void activateDevice(Context context)
   {
      // An uninitialized manager runs the mock initialization, which reports init success in place
      // of the activation callback.
      if (!isInitialized())
      {
         initializeCisco(context);
      }
      else
      {
         fireDeviceActivationSuccessCallback();
      }
   }
}
